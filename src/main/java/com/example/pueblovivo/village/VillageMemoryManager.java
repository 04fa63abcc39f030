/*
 * Keeps the per-level store of remembered villages in step with the world. tick throttles two jobs
 * by configured intervals. The first scans around players, builds candidate villages through
 * VillageScanner, and merges each into the closest entry within reach or stores it as new. The
 * second recalculates stats, grows population, flags villages abandoned or recovered, then runs
 * VillageEventManager. The remaining public methods apply stat changes for trades, monster kills,
 * villager deaths and chest theft to the matching village, and mark the data dirty right away.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class VillageMemoryManager {
    /**
     * Each dimension keeps its own scan and update timers. Both start at 0, so the first run
     * happens once the tick reaches the interval; a tick below the last run (another world) runs at once.
     */
    private static final Map<ResourceKey<Level>, TickSchedule> SCHEDULES = new HashMap<>();

    private VillageMemoryManager() {
    }

    /**
     * When village memory is disabled, neither timer advances. The scan runs before the update, so
     * entries merged on this tick are recalculated in the same call once the update interval is
     * also due. With an interval of 200 and a last scan at 0, tick 150 skips and tick 200 scans.
     */
    public static void tick(ServerLevel level, long tick) {
        if (!PuebloConfig.enableVillageMemory.get()) {
            return;
        }

        TickSchedule schedule = SCHEDULES.computeIfAbsent(level.m_46472_(), ignored -> new TickSchedule());
        if (tick - schedule.lastScanTick >= PuebloConfig.villageScanIntervalTicks.get() || tick < schedule.lastScanTick) {
            scanAroundPlayers(level);
            schedule.lastScanTick = tick;
        }

        if (tick - schedule.lastUpdateTick >= PuebloConfig.villageUpdateIntervalTicks.get() || tick < schedule.lastUpdateTick) {
            updateVillages(level);
            schedule.lastUpdateTick = tick;
            markAbandoned(level);
            // The day number is floored at 1 and computed as in the other methods. For example, a
            // value of 50000 gives 50000/24000 = 2, plus 1, which is day 3. markAbandoned runs
            // before the events, so event managers see the updated abandoned flags.
            VillageEventManager.tick(level, Math.max(1L, level.m_46468_() / 24000L + 1L));
        }
    }

    private static final class TickSchedule {
        private long lastScanTick;
        private long lastUpdateTick;
    }

    /**
     * Every server player counts toward the per-cycle cap, including those skipped because they
     * already stand in a known village. Entries for non-server players are skipped without
     * counting.
     */
    private static void scanAroundPlayers(ServerLevel level) {
        VillageMemoryData data = VillageMemoryData.get(level);
        int processed = 0;

        for (Player player : level.m_6907_()) {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                continue;
            }
            if (processed >= PuebloConfig.maxVillagesUpdatedPerCycle.get()) {
                break;
            }
            processed++;

            BlockPos pos = serverPlayer.m_20183_();
            Optional<VillageMemory> nearest = data.findNearest(level, pos.m_123341_(), pos.m_123343_());
            // Abandoned villages are not skipped, so a player standing in one triggers a rescan.
            if (nearest.isPresent() && nearest.get().isAt(pos) && !nearest.get().abandoned()) {
                continue;
            }

            VillageScanner.findOrCreate(level, pos, PuebloConfig.villageRadius.get())
                    .ifPresent(candidate -> {
                        VillageMemory merged = upsert(level, candidate);
                        serverPlayer.m_213846_(Component.m_237113_("[Pueblo Vivo] Aldea escaneada: " + merged.villageId()));
                    });
        }

        data.markDirtyNow();
    }

    /**
     * Returns the instance that ends up stored: either the existing village updated in place or
     * the candidate itself.
     */
    public static VillageMemory upsert(ServerLevel level, VillageMemory candidate) {
        VillageMemoryData data = VillageMemoryData.get(level);
        VillageMemory merged = mergeOrAdd(data, candidate);
        data.put(merged);
        data.markDirtyNow();
        return merged;
    }

    /**
     * Picks the closest village in the same dimension within merge reach; comparing squared
     * distances gives the same order as real distances. Counts take the larger value, while each
     * merge raises security by 5, prosperity by 3 and trust by 1 (clamped to ±1000). Fear rises by
     * 8 minus the candidate's fear when that is positive: a candidate with fear 0 adds 8, and one
     * with fear 8 or more adds nothing.
     */
    private static VillageMemory mergeOrAdd(VillageMemoryData data, VillageMemory candidate) {
        Optional<VillageMemory> candidateMerge = data.all().stream()
                .filter(v -> v.dimension().equals(candidate.dimension()))
                .filter(v -> shouldMerge(v, candidate))
                .min(Comparator.comparingDouble(v -> v.center().m_123331_(candidate.center())));

        if (candidateMerge.isPresent()) {
            VillageMemory existing = candidateMerge.get();
            BlockPos mergedCenter = mergedCenter(existing, candidate);
            int mergedRadius = mergedRadius(mergedCenter, existing, candidate);
            existing.setCenter(mergedCenter);
            existing.setRadius(mergedRadius);
            existing.setFood(Math.max(existing.food(), candidate.food()));
            existing.setSecurity(Math.max(existing.security(), candidate.security()) + 5);
            existing.setProsperity(Math.max(existing.prosperity(), candidate.prosperity()) + 3);
            existing.setFear(existing.fear() + Math.max(0, 8 - candidate.fear()));
            existing.setTrust(Math.max(-1000, Math.min(1000, existing.trust() + 1)));
            existing.setPopulation(Math.max(existing.population(), candidate.population()));
            existing.setGolemCount(Math.max(existing.golemCount(), candidate.golemCount()));
            existing.setBedCount(Math.max(existing.bedCount(), candidate.bedCount()));
            existing.setWorkstationCount(Math.max(existing.workstationCount(), candidate.workstationCount()));
            // A candidate without villagers leaves the day alone, so a rescan never puts off abandonment.
            existing.setLastUpdatedDay(Math.max(existing.lastUpdatedDay(), candidate.population() > 0 ? candidate.lastUpdatedDay() : 0L));
            // abandoned stays set: markAbandoned clears it, with the recovery trust bonus.
            return existing;
        }

        return candidate;
    }

    private static boolean shouldMerge(VillageMemory existing, VillageMemory candidate) {
        // For example, radii of 48 and 40 give a limit of 120 blocks, so centers 100 blocks apart
        // merge.
        double distance = Math.sqrt(existing.center().m_123331_(candidate.center()));
        double mergedLimit = existing.radius() + candidate.radius() + 32.0D;
        return distance <= mergedLimit;
    }

    /**
     * Each side's weight is its beds plus population, at least 1. An existing center at x=0 with
     * weight 30 and a candidate at x=100 with weight 10 give round(1000/40) = 25. The sum is cast
     * to float before dividing, so the result rounds rather than truncates.
     */
    private static BlockPos mergedCenter(VillageMemory existing, VillageMemory candidate) {
        int existingWeight = Math.max(1, existing.bedCount() + existing.population());
        int candidateWeight = Math.max(1, candidate.bedCount() + candidate.population());
        int total = existingWeight + candidateWeight;
        int x = Math.round((float) (existing.center().m_123341_() * existingWeight + candidate.center().m_123341_() * candidateWeight) / total);
        int y = Math.round((float) (existing.center().m_123342_() * existingWeight + candidate.center().m_123342_() * candidateWeight) / total);
        int z = Math.round((float) (existing.center().m_123343_() * existingWeight + candidate.center().m_123343_() * candidateWeight) / total);
        return new BlockPos(x, y, z);
    }

    /**
     * Each reach is that side's distance to the merged center plus its own radius, and the larger
     * reach is clamped to the range 16 to 192. Continuing the example, 25+48=73 and 75+40=115,
     * giving 115.
     */
    private static int mergedRadius(BlockPos mergedCenter, VillageMemory existing, VillageMemory candidate) {
        double existingReach = Math.sqrt(mergedCenter.m_123331_(existing.center())) + existing.radius();
        double candidateReach = Math.sqrt(mergedCenter.m_123331_(candidate.center())) + candidate.radius();
        return Math.max(16, Math.min(192, (int) Math.ceil(Math.max(existingReach, candidateReach))));
    }

    /**
     * The loop runs over a copy because data.remove may drop entries during iteration. The stage
     * is captured before recalc so the chronicle logs each advance once.
     */
    private static void updateVillages(ServerLevel level) {
        VillageMemoryData data = VillageMemoryData.get(level);
        long day = Math.max(1L, level.m_46468_() / 24000L + 1L);
        for (VillageMemory village : new ArrayList<>(data.all())) {
            int previousStage = village.stage();
            village.setBiomeEconomy(VillageBiomeEconomy.fromLevel(level, village.center()));
            VillageStatsCalculator.recalc(village, level, day);
            if (village.stage() > previousStage) {
                VillageChronicle.add(village, day, "La aldea avanzó a Edad " + village.stage() + ": " + VillageAge.fromStage(village.stage()).label() + ".");
            }
            VillagePopulationGrowth.tick(level, village, day);
            if (village.abandoned() && !PuebloConfig.enableAbandonedVillages.get()) {
                data.remove(village.villageId());
            }
        }
        data.markDirtyNow();
    }

    /**
     * A village with no population is flagged abandoned once at least 2 days have passed since
     * lastUpdatedDay, for example last updated on day 5 and checked on day 7. Its fear is raised
     * to at least 600 on every such pass. A populated village that was abandoned is cleared and
     * gains 30 trust, which happens once per recovery.
     */
    private static void markAbandoned(ServerLevel level) {
        VillageMemoryData data = VillageMemoryData.get(level);
        long day = Math.max(1L, level.m_46468_() / 24000L + 1L);
        for (VillageMemory village : data.all()) {
            if (village.population() == 0) {
                long daysWithoutVillagers = day - village.lastUpdatedDay();
                if (daysWithoutVillagers >= 2L) {
                    village.setAbandoned(true);
                    village.setFear(Math.max(village.fear(), 600));
                }
            } else if (village.abandoned()) {
                village.setAbandoned(false);
                village.setTrust(village.trust() + 30);
            }
        }
        data.markDirtyNow();
    }

    public static Optional<VillageMemory> findNearest(ServerLevel level, BlockPos pos) {
        return VillageMemoryData.get(level).findNearest(level, pos.m_123341_(), pos.m_123343_());
    }

    public static Optional<VillageMemory> byId(ServerLevel level, String villageId) {
        return VillageMemoryData.get(level).get(villageId);
    }

    public static VillageMemoryData data(ServerLevel level) {
        return VillageMemoryData.get(level);
    }

    /**
     * An unknown id is ignored. Otherwise the village stats change and the trading player's own
     * trust rises by 2.
     */
    public static void onVillagerTrade(ServerPlayer player, String villageId) {
        Optional<VillageMemory> found = byId(player.m_284548_(), villageId);
        if (found.isEmpty()) return;
        VillageStatsCalculator.onTrade(found.get());
        found.get().addPlayerTrust(player.m_20148_(), 2);
        VillageMemoryData.get(player.m_284548_()).markDirtyNow();
    }

    public static void onMonsterKill(ServerLevel level, ServerPlayer player) {
        findNearest(level, player.m_20183_()).ifPresent(village -> {
            VillageStatsCalculator.onMonsterKilled(village);
            village.addMorale(3);
            VillageMemoryData.get(level).markDirtyNow();
        });
    }

    /**
     * The village is looked up from the player's position, not from the villager's.
     */
    public static void onVillagerDeath(ServerPlayer player) {
        findNearest(player.m_284548_(), player.m_20183_()).ifPresent(village -> {
            long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
            village.addFear(22);
            village.addTrust(-PuebloConfig.trustLossVillagerDeath.get());
            village.addMorale(-80);
            village.addFood(-6);
            VillageChronicle.mark(village, day, VillageChronicle.FLAG_VILLAGER_DEATH, "Murió un aldeano y la comunidad quedó de luto.");
            VillageMemoryData.get(player.m_284548_()).markDirtyNow();
        });
    }

    /**
     * Besides the stat losses, this marks the village as in emergency and lowers the thief's
     * personal trust by 12.
     */
    public static void onChestTheft(ServerPlayer player) {
        findNearest(player.m_284548_(), player.m_20183_()).ifPresent(village -> {
            village.addFear(12);
            village.addTrust(-8);
            village.setEmergency(true);
            village.addFood(-8);
            village.addSecurity(-10);
            village.addProsperity(-5);
            village.addMorale(-25);
            village.addPlayerTrust(player.m_20148_(), -12);
            VillageMemoryData.get(player.m_284548_()).markDirtyNow();
        });
    }
}
