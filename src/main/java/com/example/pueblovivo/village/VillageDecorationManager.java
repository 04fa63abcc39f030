package com.example.pueblovivo.village;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

public final class VillageDecorationManager {
    private VillageDecorationManager() {
    }

    /**
     * Called by VillageEventManager every cycle and by the prosperity mood, so it throttles itself
     * through lastDecorationDay: at most one flower a day, on grass 3 to 7 blocks from the center.
     */
    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (village.abandoned() || day <= village.lastDecorationDay()
                || village.prosperity() <= 520 || village.fear() >= 420) {
            return;
        }
        int dx = (3 + level.f_46441_.m_188503_(5)) * (level.f_46441_.m_188499_() ? 1 : -1);
        int dz = level.f_46441_.m_188503_(15) - 7;
        BlockPos pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, village.center().m_7918_(dx, 0, dz));
        // A spot that is not bare grass is skipped; a later call tries another one.
        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50440_)) {
            return;
        }
        level.m_7731_(pos, (level.f_46441_.m_188499_() ? Blocks.f_50111_ : Blocks.f_50112_).m_49966_(), 3);
        village.setLastDecorationDay(day);
    }
}
