/*
 * Tracks world progression by in-game day for each server player. checkWorldProgress maps the day
 * to a WorldStage, grants the stage advancements the player has not yet received, and grants the
 * day-50 advancement once, storing progress in PlayerVillageData. It runs on login and every 80
 * player ticks, and the tick path also drives VillageMemoryManager.tick. The last computed stage
 * is cached in a static field that getCurrentStage exposes, and mod keys in persistent data are
 * copied onto the respawned player.
 */
package com.example.pueblovivo.events;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.VillageMemoryManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldProgressEvents {
    /**
     * Shared by all players and overwritten by whichever player was checked last; it holds 0 until
     * the first check.
     */
    private static int currentWorldStage = 0;

    private WorldProgressEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.player.m_9236_().f_46443_ || event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // The interval follows this player's own counter. With several players online,
        // VillageMemoryManager.tick runs once for each player that hits the interval, each time
        // with that player's level and its m_46467_ value.
        if (event.player.f_19797_ % 80 != 0) {
            return;
        }

        checkWorldProgress(player);
        VillageMemoryManager.tick(player.m_284548_(), player.m_284548_().m_46467_());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        checkWorldProgress(player);
    }

    /**
     * Forge copies no persistent data to the respawned player, so every key of the mod (all start
     * with PuebloVivo or pueblovivo: tutorial, onboarding, reputation, contract, projects) is copied.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag from = event.getOriginal().getPersistentData();
        for (String key : from.m_128431_()) {
            // Lowercasing before the prefix test matches any capitalisation, and keys without the
            // prefix stay with the old player.
            if (key.toLowerCase().startsWith("pueblovivo")) event.getEntity().getPersistentData().m_128365_(key, from.m_128423_(key).m_6426_());
        }
    }

    public static void checkWorldProgress(ServerPlayer player) {
        long day = WorldStage.dayNumber(player.m_284548_());
        WorldStage stage = WorldStage.fromDay(day);
        currentWorldStage = stage.id();

        int lastGrantedStage = PlayerVillageData.getLastKnownDayStage(player);
        if (stage.id() > lastGrantedStage) {
            // Grants every stage from the one after the stored stage up to the current one, but
            // never stage 0. Stored 0 with stage 3 grants 1, 2 and 3, while stored 1 with stage 2
            // grants only 2. Ids above 3 hit the empty default.
            for (int i = Math.max(1, lastGrantedStage + 1); i <= stage.id(); i++) {
                switch (i) {
                    case 1 -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.STAGE1);
                    case 2 -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.STAGE2);
                    case 3 -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.STAGE3);
                    default -> {
                    }
                }
            }
            // Stored only when the stage rises, so a lower stage later never lowers the record.
            PlayerVillageData.setLastKnownDayStage(player, stage.id());
        }

        // Any day from 50 on grants the advancement, and the stored flag stops it from being
        // granted again.
        if (day >= 50L && !PlayerVillageData.hasSurvivedDay50(player)) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.SURVIVE_DAY_50);
            PlayerVillageData.setSurvivedDay50(player, true);
        }
    }

    public static WorldStage getCurrentStage() {
        // Clamps to 0..3 before mapping: 5 gives STAGE_3, and -1 gives STAGE_0.
        return switch (Math.max(0, Math.min(3, currentWorldStage))) {
            case 1 -> WorldStage.STAGE_1;
            case 2 -> WorldStage.STAGE_2;
            case 3 -> WorldStage.STAGE_3;
            default -> WorldStage.STAGE_0;
        };
    }
}
