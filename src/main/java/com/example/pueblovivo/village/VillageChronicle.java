/*
 * Keeps a village's rolling log of dated lines and a map of named history flags, each holding the
 * day an event last happened. add formats "Día N: text" and trims the log to the newest 12
 * entries. mark does the same and also stamps a flag, which happenedWithin later compares with the
 * current day. read and write convert the log to and from list tags, and write likewise keeps only
 * the last 12.
 */
package com.example.pueblovivo.village;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public final class VillageChronicle {
    /**
     * The cap is enforced both when adding in memory and when writing to a tag.
     */
    private static final int MAX_ENTRIES = 12;

    public static final String FLAG_SURVIVED_RAID = "survived_raid";
    public static final String FLAG_VILLAGER_DEATH = "villager_death";
    public static final String FLAG_FAMILY_ARRIVED = "family_arrived";
    public static final String FLAG_FIRST_WALL = "first_wall";

    public static final String FLAG_EMERGENCY_RECOVERED = "emergency_recovered";

    public static final String FLAG_FIRST_THREAT_STARTED = "first_threat_started";
    public static final String FLAG_FIRST_THREAT_SCOUT = "first_threat_scout";
    public static final String FLAG_FIRST_THREAT_RESOLVED = "first_threat_resolved";

    private VillageChronicle() {
    }

    public static void add(VillageMemory village, long day, String text) {
        if (text == null || text.isBlank()) {
            return;
        }
        village.chronicleEntries().add("Día " + day + ": " + text);
        // Index 0 holds the oldest entry, so trimming drops the oldest lines first.
        while (village.chronicleEntries().size() > MAX_ENTRIES) {
            village.chronicleEntries().remove(0);
        }
    }

    /**
     * A blank text skips the log line, but the flag is still stamped with the day.
     */
    public static void mark(VillageMemory village, long day, String flag, String text) {
        add(village, day, text);
        village.setHistoryFlag(flag, day);
    }

    /**
     * A stored day of 0 or less counts as never. With a flag day of 10 and a window of 3 days, day
     * 13 gives 3 <= 3, which is true, and day 14 gives false.
     */
    public static boolean happenedWithin(VillageMemory village, String flag, long currentDay, int days) {
        long day = village.historyFlagDay(flag);
        return day > 0L && currentDay - day <= days;
    }

    public static List<String> read(CompoundTag tag, String key) {
        List<String> entries = new ArrayList<>();
        ListTag list = tag.m_128437_(key, 8);
        for (int i = 0; i < list.size(); i++) {
            entries.add(list.m_128778_(i));
        }
        return entries;
    }

    /**
     * A null list yields an empty tag. With 15 entries, start is 3, so indices 3 to 14 are
     * written.
     */
    public static ListTag write(List<String> entries) {
        ListTag list = new ListTag();
        if (entries == null) {
            return list;
        }
        int start = Math.max(0, entries.size() - MAX_ENTRIES);
        for (int i = start; i < entries.size(); i++) {
            list.add(StringTag.m_129297_(entries.get(i)));
        }
        return list;
    }
}
