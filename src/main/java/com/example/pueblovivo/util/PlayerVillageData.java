/*
 * Reads and writes one player's reputation, last chest-penalty tick, last seen day stage and
 * day-50 flag in the player's persistent CompoundTag. Each accessor is static and takes the
 * player. Missing keys read as the tag defaults (0 or false), except the chest tick, which has its
 * own fallback. setReputation clamps to the config bound on every write. isNearVillager is a
 * separate world query for a villager near an entity.
 */
package com.example.pueblovivo.util;

import com.example.pueblovivo.config.PuebloConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Per-player village data, kept as top-level keys of the player's persistent data.
 */
public final class PlayerVillageData {
    /**
     * Key names must stay as they are, or values already saved under them stop being read.
     */
    private static final String REPUTATION = "PuebloVivoReputation";
    private static final String LAST_CHEST_PENALTY = "PuebloVivoLastChestPenalty";
    private static final String DAY_STAGE = "PuebloVivoDayStage";
    private static final String SURVIVED_DAY_50 = "PuebloVivoSurvivedDay50";

    private PlayerVillageData() {
    }

    public static int getReputation(ServerPlayer player) {
        // A player never given reputation has no key and reads 0.
        return player.getPersistentData().m_128451_(REPUTATION);
    }

    /** Stored within plus or minus maxReputation. */
    public static void setReputation(ServerPlayer player, int value) {
        int max = PuebloConfig.maxReputation.get();
        // Clamps on write: with maxReputation 100, a value of 130 is stored as 100 and -150 as
        // -100, so getReputation only ever returns values in range.
        player.getPersistentData().m_128405_(REPUTATION, Math.max(-max, Math.min(max, value)));
    }

    /** A player never penalised reads as long ago, so the first opening is never in the cooldown. */
    public static long getLastChestPenaltyTick(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // The fallback Integer.MIN_VALUE is widened to long, so a non-negative current tick minus
        // it is more than two billion ticks.
        return data.m_128441_(LAST_CHEST_PENALTY) ? data.m_128454_(LAST_CHEST_PENALTY) : Integer.MIN_VALUE;
    }

    public static void updateLastChestPenaltyTick(ServerPlayer player, long tick) {
        player.getPersistentData().m_128356_(LAST_CHEST_PENALTY, tick);
    }

    public static int getLastKnownDayStage(ServerPlayer player) {
        // Reads 0 until a stage is first stored.
        return player.getPersistentData().m_128451_(DAY_STAGE);
    }

    public static void setLastKnownDayStage(ServerPlayer player, int stage) {
        player.getPersistentData().m_128405_(DAY_STAGE, stage);
    }

    public static boolean hasSurvivedDay50(ServerPlayer player) {
        // Reads false until set.
        return player.getPersistentData().m_128471_(SURVIVED_DAY_50);
    }

    public static void setSurvivedDay50(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_(SURVIVED_DAY_50, value);
    }

    /** True when a living villager stands within radius blocks of the entity. */
    public static boolean isNearVillager(Level level, Entity entity, double radius) {
        // The box is the entity's block inflated by radius on every side, a cheap first cut. The
        // predicate then keeps only villagers whose squared distance is at most radius squared,
        // which drops those in the box's corners; with radius 8 the limit is 64.
        return !level.m_6443_(Villager.class, new AABB(entity.m_20183_()).m_82400_(radius),
                villager -> villager.m_20280_(entity) <= radius * radius).isEmpty();
    }
}
