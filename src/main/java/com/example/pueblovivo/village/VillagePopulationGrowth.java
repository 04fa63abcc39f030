/*
 * Adds at most one villager to a village per call, spawning it at the surface near the center and
 * taking FOOD_PER_VILLAGER from the village's food. FLAG_FAMILY_ARRIVED in the chronicle records
 * the day of the arrival.
 */
package com.example.pueblovivo.village;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.levelgen.Heightmap;

public final class VillagePopulationGrowth {
    private static final int FOOD_PER_VILLAGER = 120;

    private VillagePopulationGrowth() {
    }

    /**
     * At most one newcomer a day, once growth is unlocked, while a bed is free and the food left
     * after feeding them stays above the hunger line (140).
     */
    public static void tick(ServerLevel level, VillageMemory village, long day) {
        // Food must be at least 260: 260 - 120 = 140 passes, while 259 fails. A flag day equal to
        // today means a family already came today.
        if (!village.populationGrowthUnlocked() || village.abandoned()
                || village.bedCount() <= village.population() || village.food() - FOOD_PER_VILLAGER < 140
                || village.historyFlagDay(VillageChronicle.FLAG_FAMILY_ARRIVED) >= day) {
            return;
        }
        // A null entity ends the tick before any food is charged or the flag is set, so a later
        // tick tries again.
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return;
        }
        BlockPos pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, village.center().m_7918_(2, 0, 2));
        villager.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        level.m_7967_(villager);
        village.addFood(-FOOD_PER_VILLAGER);
        village.setPopulation(village.population() + 1);
        VillageChronicle.mark(village, day, VillageChronicle.FLAG_FAMILY_ARRIVED, "Una familia nueva llegó a la aldea.");
    }
}
