// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data of one level by name, read lazily from and written to <folder>/<name>.dat. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File folder;

    public DimensionDataStorage(File folder) {
        this.folder = folder;
    }

    /** computeIfAbsent: loaded (from memory or the file) or made by factory and kept. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File file = new File(folder, name + ".dat");
            try {
                data = file.exists() ? load.apply(NbtIo.m_128937_(file).m_128469_("data")) : factory.get();
            } catch (IOException e) {
                throw new UncheckedIOException("Could not load data " + file, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** save: writes every dirty entry. */
    public void m_78151_() {
        folder.mkdirs();
        cache.forEach((name, data) -> data.m_77757_(new File(folder, name + ".dat")));
    }
}
