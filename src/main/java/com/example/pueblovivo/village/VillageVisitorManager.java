/*
 * Spawns a wandering trader beside a village that has enough trust and prosperity. The visit is
 * recorded in the chronicle under FLAG_VISITOR, and the next check reads that day.
 */
package com.example.pueblovivo.village;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.level.levelgen.Heightmap;

public final class VillageVisitorManager {
    private static final String FLAG_VISITOR = "visitor_arrived";

    private VillageVisitorManager() {
    }

    /**
     * A trusted, prosperous village gets a wandering trader near its center, at most every five
     * days; it leaves again after one day.
     */
    public static void tick(ServerLevel level, VillageMemory village, long day) {
        // Trust must reach 350 and prosperity 400. An abandoned village gets no visitors.
        if (village.abandoned() || village.trust() < 350 || village.prosperity() < 400
                || VillageChronicle.happenedWithin(village, FLAG_VISITOR, day, 4)) {
            return;
        }
        // A null trader returns before the chronicle mark, so the visit is tried again on a later
        // tick.
        WanderingTrader trader = EntityType.f_20494_.m_20615_(level);
        if (trader == null) {
            return;
        }
        // The offset (-3, 0, 3) from the center, taken at the surface, lies on the opposite x side
        // from the newcomer spot (2, 0, 2) used by VillagePopulationGrowth.
        BlockPos pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, village.center().m_7918_(-3, 0, 3));
        trader.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // 24000 ticks is one in-game day.
        trader.m_35891_(24000);
        level.m_7967_(trader);
        VillageChronicle.mark(village, day, FLAG_VISITOR, "Un mercader ambulante visitó la aldea.");
    }
}
