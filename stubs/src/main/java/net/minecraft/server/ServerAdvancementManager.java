// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** Loads every data/<namespace>/advancements/**.json found on the classpath (folders and jars). */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        try {
            // Advancements are read once here, from the classpath, while Minecraft loads them from
            // data packs on each reload.
            Enumeration<URL> roots = getClass().getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                Path root = Paths.get(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) load(root.relativize(file), file);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(Path relative, Path file) throws IOException {
        if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals("advancements")) return;
        String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
        ResourceLocation id = new ResourceLocation(relative.getName(0).toString(), path.substring(0, path.length() - 5));
        JsonObject json;
        try (Reader reader = Files.newBufferedReader(file)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<String> criteria = new ArrayList<>(json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : List.of());
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : (JsonArray) group) names.add(name.getAsString());
                requirements.add(names);
            }
        } else {
            for (String criterion : criteria) requirements.add(List.of(criterion));
        }
        JsonObject display = json.has("display") ? json.getAsJsonObject("display") : null;
        Component title = display == null ? null : text(display.get("title"));
        String frame = display != null && display.has("frame") ? display.get("frame").getAsString() : "task";
        boolean announce = display == null || !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean();
        advancements.put(id, new Advancement(id, criteria, requirements, title, frame, announce));
    }

    /** A JSON text component: a plain string, {"text": ...} or {"translate": ...}. */
    private static Component text(JsonElement json) {
        // A missing title gives empty text in this stub, where Minecraft rejects a display that
        // lacks a title or description.
        if (json == null) return Component.m_237113_("");
        if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
        JsonObject o = json.getAsJsonObject();
        // Only the plain, text and translate forms are read here, and translation arguments, extra
        // parts and styling are dropped, all of which Minecraft's text parser keeps.
        return o.has("translate") ? Component.m_237115_(o.get("translate").getAsString()) : Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
    }

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
