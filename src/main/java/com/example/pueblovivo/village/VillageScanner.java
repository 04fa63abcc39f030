package com.example.pueblovivo.village;

import com.example.pueblovivo.util.WorldStage;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;

public final class VillageScanner {
    /** Blocks searched above and below the origin: a scan from far above or below finds nothing. */
    private static final int VERTICAL_REACH = 12;
    /** Lectern, barrel and composter. */
    private static final Set<Block> WORKSTATIONS = Set.of(Blocks.f_50624_, Blocks.f_50618_, Blocks.f_50715_);

    private VillageScanner() {
    }

    /** What lies around a point: counts, the nearest bell and the middle of the villagers and beds. */
    record Survey(int population, int golems, int beds, int workstations, BlockPos bell, BlockPos middle) {
    }

    static Survey survey(ServerLevel level, BlockPos origin, int radius) {
        AABB box = new AABB(origin).m_82377_(radius, VERTICAL_REACH, radius);
        List<Villager> villagers = level.m_6443_(Villager.class, box, v -> !v.m_213877_());
        int golems = level.m_6443_(IronGolem.class, box, g -> true).size();
        long sx = 0, sy = 0, sz = 0;
        for (Villager villager : villagers) {
            BlockPos pos = villager.m_20183_();
            sx += pos.m_123341_(); sy += pos.m_123342_(); sz += pos.m_123343_();
        }
        int beds = 0, workstations = 0;
        BlockPos bell = null;
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -VERTICAL_REACH, -radius), origin.m_7918_(radius, VERTICAL_REACH, radius))) {
            BlockState state = level.m_8055_(pos);
            Block block = state.m_60734_();
            if (block instanceof BedBlock && state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
                beds++;
                sx += pos.m_123341_(); sy += pos.m_123342_(); sz += pos.m_123343_();
            } else if (WORKSTATIONS.contains(block)) {
                workstations++;
            } else if (block == Blocks.f_50680_ && (bell == null || pos.m_123331_(origin) < bell.m_123331_(origin))) {
                bell = pos.m_7949_();
            }
        }
        int found = villagers.size() + beds;
        BlockPos middle = found == 0 ? null : new BlockPos((int) Math.round((double) sx / found), (int) Math.round((double) sy / found), (int) Math.round((double) sz / found));
        return new Survey(villagers.size(), golems, beds, workstations, bell, middle);
    }

    /**
     * A village is a bell, or villagers together with beds, within the radius of the origin. The
     * center is the bell, else the middle of the villagers and beds.
     */
    public static Optional<VillageMemory> findOrCreate(ServerLevel level, BlockPos origin, int radius) {
        Survey survey = survey(level, origin, radius);
        if (survey.bell() == null && (survey.population() == 0 || survey.beds() == 0)) {
            return Optional.empty();
        }
        BlockPos center = survey.bell() != null ? survey.bell() : survey.middle();
        long day = WorldStage.dayNumber(level);
        VillageMemory village = new VillageMemory(UUID.randomUUID().toString(), level.m_46472_().m_135782_().toString(), center, radius,
                VillageTrait.pick(center, survey), VillageBiomeEconomy.fromLevel(level, center));
        village.setFood(300 + 20 * survey.population());
        village.setSecurity(150 + 100 * survey.golems());
        village.setProsperity(100 + 25 * survey.workstations());
        village.setFear(5);
        village.setMorale(500);
        village.setPopulation(survey.population());
        village.setGolemCount(survey.golems());
        village.setBedCount(survey.beds());
        village.setWorkstationCount(survey.workstations());
        // A new village counts as lived in on the day of the scan, so two empty days abandon it.
        village.setLastUpdatedDay(day);
        return Optional.of(village);
    }
}
