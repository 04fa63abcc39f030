// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

/**
 * Literal text or a translation key with arguments. getString() translates
 * keys with the mod's lang file (assets/pueblovivo/lang/en_us.json on the classpath), else shows the key.
 */
public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> lang;

    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * The formatting argument is ignored in this stub and the text stays unstyled, unlike
     * Minecraft, which applies it to the component's style.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        return text != null ? text : translate();
    }

    private String translate() {
        String pattern = lang().get(key);
        if (pattern == null) return key;
        StringBuilder sb = new StringBuilder();
        Matcher m = ARG.matcher(pattern);
        int next = 0, end = 0;
        while (m.find()) {
            sb.append(pattern, end, m.start());
            end = m.end();
            if (m.group(2).equals("%")) {
                sb.append('%');
                continue;
            }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object a = i >= 0 && i < args.length ? args[i] : "";
            sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
        }
        return sb.append(pattern.substring(end)).toString();
    }

    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = MutableComponent.class.getClassLoader();
            try (InputStream in = loader.getResourceAsStream("assets/pueblovivo/lang/en_us.json")) {
                if (in != null) {
                    JsonObject json = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                    json.entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return lang;
    }
}
