/*
 * Runs the per-village daily systems for one level when village events are enabled in config. For
 * each stored village it calls the emergency, dynamic-event, threat, repair, visible-state,
 * decoration and visitor managers in that order. It then applies a weekly reward and a fear-driven
 * trust loss, and finally marks the saved data once for the whole pass.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;

import net.minecraft.server.level.ServerLevel;

public final class VillageEventManager {
    private VillageEventManager() {
    }

    public static void tick(ServerLevel level, long day) {
        if (!PuebloConfig.enableVillageEvents.get()) {
            return;
        }
        VillageMemoryData data = VillageMemoryData.get(level);
        for (VillageMemory village : data.all()) {
            VillageEmergencyManager.tick(level, village, day);
            VillageDynamicEvents.evaluate(village, day);
            VillageThreatManager.tick(level, village, day);
            VillageRepairManager.tick(level, village, day);
            VillageVisibleStateManager.tick(level, village, day);
            VillageDecorationManager.tick(level, village, day);
            VillageVisitorManager.tick(level, village, day);

            // Weekly bonus for trusted, prosperous villages, once on that day
            if (village.trust() > 650 && village.prosperity() > 500 && day % 7 == 0 && village.historyFlagDay("weekly_bonus") < day) {
                // The flag is stamped before the rewards, so a second pass on the same day finds
                // historyFlagDay equal to day and skips. For example, a flag at day 7 allows the
                // bonus on day 14.
                village.setHistoryFlag("weekly_bonus", day);
                village.setEmergency(false);
                village.addProsperity(8);
                village.addTrust(5);
            }
            // The check depends on the level's tick value at the moment this pass runs, so the
            // trust loss applies on some passes and not others.
            if (village.fear() > 600 && level.m_46467_() % 4 == 0) {
                village.addTrust(-2);
            }
        }
        data.m_77762_();
    }
}
