/*
 * Keeps the remembered villages of one level in a map keyed by village id, in insertion order, and
 * stores them in the level's saved data under NAME. get passes the level's data storage the load
 * method, the constructor and NAME. load rebuilds the map from the "Villages" compound, with one
 * child tag per village, and m_7176_ writes the same shape back. put and remove change only the
 * map and never call m_77762_, so callers that change villages follow up with markDirtyNow.
 */
package com.example.pueblovivo.village;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** The villages of one level, saved in that level's data storage. */
public final class VillageMemoryData extends SavedData {
    private static final String NAME = "pueblovivo_villages";
    private final Map<String, VillageMemory> villages = new LinkedHashMap<>();

    public static VillageMemoryData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageMemoryData::load, VillageMemoryData::new, NAME);
    }

    private static VillageMemoryData load(CompoundTag tag) {
        VillageMemoryData data = new VillageMemoryData();
        CompoundTag villages = tag.m_128469_("Villages");
        for (String id : villages.m_128431_()) {
            // The entry is keyed by the loaded villageId, not by the child tag's name. A second
            // village with the same id replaces the first.
            data.put(VillageMemory.load(villages.m_128469_(id)));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag list = new CompoundTag();
        villages.forEach((id, village) -> list.m_128365_(id, village.save()));
        tag.m_128365_("Villages", list);
        return tag;
    }

    /** The live view: callers that add or remove while iterating must copy it first. */
    public Collection<VillageMemory> all() {
        return villages.values();
    }

    public Optional<VillageMemory> get(String villageId) {
        return Optional.ofNullable(villages.get(villageId));
    }

    public void put(VillageMemory village) {
        villages.put(village.villageId(), village);
    }

    public void remove(String villageId) {
        villages.remove(villageId);
    }

    /** Nearest center in this level, horizontally and whatever the distance. */
    public Optional<VillageMemory> findNearest(ServerLevel level, int x, int z) {
        // Compares squared horizontal distance, which orders centers the same way as the true
        // distance. For example, a center at x 10, z 0 against x 13, z 4 scores 9 + 16 = 25. An
        // empty map gives an empty Optional.
        return villages.values().stream().min(Comparator.comparingDouble(v -> {
            double dx = v.center().m_123341_() - x;
            double dz = v.center().m_123343_() - z;
            return dx * dx + dz * dz;
        }));
    }

    public void markDirtyNow() {
        m_77762_();
    }
}
