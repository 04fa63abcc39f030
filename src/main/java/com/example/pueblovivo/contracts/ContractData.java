/*
 * Reads and writes the player's single active contract as a CompoundTag under one key of the
 * player's persistent data. start replaces the whole tag, dropping any earlier contract's progress
 * and flags, and clear removes it. Missing keys read as 0, false or the empty string, so the
 * getters mean something only after hasActive is true.
 */
package com.example.pueblovivo.contracts;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * The player's one active contract, kept in the sub-tag "PuebloVivoContract" of the persistent data.
 */
public final class ContractData {
    /**
     * The only key this class writes directly into the persistent data. Every field lives inside
     * this sub-tag.
     */
    private static final String ROOT = "PuebloVivoContract";

    private ContractData() {
    }

    public static boolean hasActive(ServerPlayer player) {
        return player.getPersistentData().m_128441_(ROOT);
    }

    /** Null when there is no contract or its id no longer resolves. */
    public static ContractDefinition getActive(ServerPlayer player) {
        // byId returns null for an id that matches no definition, and that null is returned as it
        // is.
        return hasActive(player) ? ContractDefinition.byId(tag(player).m_128461_("Id")) : null;
    }

    public static int getProgress(ServerPlayer player) {
        return tag(player).m_128451_("Progress");
    }

    public static int getTarget(ServerPlayer player) {
        return tag(player).m_128451_("Target");
    }

    public static long getStartDay(ServerPlayer player) {
        return tag(player).m_128454_("StartDay");
    }

    public static long getExpiresDay(ServerPlayer player) {
        return tag(player).m_128454_("ExpiresDay");
    }

    public static String getVillageId(ServerPlayer player) {
        return tag(player).m_128461_("VillageId");
    }

    public static String getIssuedBy(ServerPlayer player) {
        return tag(player).m_128461_("IssuedBy");
    }

    public static boolean isAccepted(ServerPlayer player) {
        return tag(player).m_128471_("Accepted");
    }

    public static boolean isCompleted(ServerPlayer player) {
        return tag(player).m_128471_("Completed");
    }

    public static boolean isGuardFailed(ServerPlayer player) {
        return tag(player).m_128471_("GuardFailed");
    }

    /**
     * Progress, Completed and GuardFailed are not written here. They read as 0 and false until
     * set.
     */
    static void start(ServerPlayer player, ContractDefinition definition, int target, long startDay, long expiresDay, String villageId, String issuedBy) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", definition.id());
        tag.m_128405_("Target", target);
        tag.m_128356_("StartDay", startDay);
        tag.m_128356_("ExpiresDay", expiresDay);
        tag.m_128359_("VillageId", villageId);
        tag.m_128359_("IssuedBy", issuedBy);
        // Always true from start, and nothing in this class sets it false.
        tag.m_128379_("Accepted", true);
        player.getPersistentData().m_128365_(ROOT, tag);
    }

    /** Stores the progress; reaching the target marks the contract completed. */
    static void setProgress(ServerPlayer player, int progress) {
        tag(player).m_128405_("Progress", progress);
        // Recomputed on every call: progress 5 against target 5 sets true, and lowering the
        // progress to 4 sets it back to false.
        tag(player).m_128379_("Completed", progress >= getTarget(player));
    }

    static void setGuardFailed(ServerPlayer player) {
        tag(player).m_128379_("GuardFailed", true);
    }

    static void clear(ServerPlayer player) {
        // Removes the sub-tag entirely, so hasActive turns false and every getter falls back to
        // its default.
        player.getPersistentData().m_128473_(ROOT);
    }

    private static CompoundTag tag(ServerPlayer player) {
        // With no stored contract this is an empty tag, which is why the getters return defaults.
        return player.getPersistentData().m_128469_(ROOT);
    }
}
