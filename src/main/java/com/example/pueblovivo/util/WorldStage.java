package com.example.pueblovivo.util;

import net.minecraft.world.level.Level;

/**
 * World stage by day number: 0 from day 1, 1 from day 10, 2 from day 25, 3 from day 50.
 */
public enum WorldStage {
    STAGE_0(0, 1),
    STAGE_1(1, 10),
    STAGE_2(2, 25),
    STAGE_3(3, 50);

    private final int id;
    private final long firstDay;

    WorldStage(int id, long firstDay) {
        this.id = id;
        this.firstDay = firstDay;
    }

    public int id() {
        return id;
    }

    /** Day time / 24000 + 1, at least 1: the formula the village code inlines. */
    public static long dayNumber(Level level) {
        return Math.max(1L, level.m_46468_() / 24000L + 1L);
    }

    public static WorldStage fromDay(long day) {
        WorldStage result = STAGE_0;
        for (WorldStage stage : values()) {
            if (day >= stage.firstDay) result = stage;
        }
        return result;
    }

    public static WorldStage fromLevel(Level level) {
        return fromDay(dayNumber(level));
    }
}
