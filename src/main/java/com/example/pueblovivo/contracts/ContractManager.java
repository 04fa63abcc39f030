/*
 * Server-side contract flow on top of ContractData. assignRandom picks a kind the world stage
 * allows and starts it for five days. onMobKilled and onItemDeliveryAttempt feed progress, and the
 * delivery call also hands in a completed contract of any kind. Both of those entry points first
 * call touch, which drops unknown or guard-failed contracts and applies expiry before anything
 * else reads the data. Reward figures come from PuebloPanelService.
 */
package com.example.pueblovivo.contracts;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.server.PuebloPanelService;
import com.example.pueblovivo.util.ReputationUtil;
import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Contracts from assignment to reward. A contract past its expiry day fails the next time it is
 * touched here; a failed protection stays once, flagged guardFailed, and the following touch drops it.
 */
public final class ContractManager {
    /**
     * A contract started on day 10 expires on day 15. It is still valid on day 15 and fails on day
     * 16.
     */
    private static final long CONTRACT_DAYS = 5L;
    private static final String ISSUER = "Encargado de Contratos";

    private ContractManager() {
    }

    /**
     * Overwrites any active contract without asking, because ContractData.start replaces the whole
     * tag.
     */
    public static void assignRandom(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        WorldStage stage = WorldStage.fromLevel(level);
        List<ContractDefinition> available = new ArrayList<>();
        for (ContractDefinition definition : ContractDefinition.values()) {
            if (definition.availableAtStage(stage)) available.add(definition);
        }
        // Chosen uniformly among the kinds the current stage allows.
        ContractDefinition definition = available.get(level.f_46441_.m_188503_(available.size()));
        long day = WorldStage.dayNumber(level);
        // Blank when no village is remembered nearby. insideContractVillage then counts kills
        // anywhere.
        String villageId = VillageMemoryManager.findNearest(level, player.m_20183_()).map(VillageMemory::villageId).orElse("");
        ContractData.start(player, definition, definition.target(stage), day, day + CONTRACT_DAYS, villageId, ISSUER);
        player.m_213846_(Component.m_237110_("message.pueblovivo.contract_assigned",
                Component.m_237115_(definition.descriptionKey()), definition.target(stage), day + CONTRACT_DAYS).m_130940_(ChatFormatting.GOLD));
    }

    /** KILL_ZOMBIES counts zombies; PROTECT_VILLAGE counts hostile kills inside the contract's village. */
    public static void onMobKilled(ServerPlayer player, LivingEntity victim) {
        ContractDefinition definition = touch(player);
        // Once completed, kills stop counting until the contract is handed in through a delivery
        // attempt.
        if (definition == null || ContractData.isCompleted(player)) return;
        boolean counts = switch (definition) {
            // An exact entity type match.
            case KILL_ZOMBIES -> victim.m_6095_() == EntityType.f_20501_;
            // Counts whatever victim this is called with, provided it is inside the contract's
            // village.
            case PROTECT_VILLAGE -> insideContractVillage(player, victim);
            default -> false;
        };
        if (counts) addProgress(player, 1);
    }

    /**
     * DELIVER_* takes the goods from the inventory, up to the target. A contract at its target is
     * handed in: reward item, reputation, advancements, and the contract is cleared.
     */
    public static void onItemDeliveryAttempt(ServerPlayer player) {
        ContractDefinition definition = touch(player);
        if (definition == null) return;
        // For a kind without goods the array is empty and nothing is taken. The progress line is
        // then sent in yellow.
        if (!ContractData.isCompleted(player)) {
            Item[] goods = switch (definition) {
                case DELIVER_WHEAT -> new Item[]{Items.f_42405_, Items.f_42406_};
                case DELIVER_IRON -> new Item[]{Items.f_42416_};
                case DELIVER_ROTTEN_FLESH -> new Item[]{Items.f_42583_};
                default -> new Item[0];
            };
            // Takes at most what remains: target 16 with progress 10 takes up to 6.
            int taken = take(player, goods, ContractData.getTarget(player) - ContractData.getProgress(player));
            if (taken > 0) ContractData.setProgress(player, ContractData.getProgress(player) + taken);
            player.m_213846_(Component.m_237110_("message.pueblovivo.contract_progress",
                    Component.m_237115_(definition.descriptionKey()), ContractData.getProgress(player), ContractData.getTarget(player)).m_130940_(taken > 0 ? ChatFormatting.GOLD : ChatFormatting.YELLOW));
            // Returns unless this delivery just completed the contract, so finishing and rewarding
            // can happen in one call.
            if (!ContractData.isCompleted(player)) return;
        }

        // The same figures the contract panel shows.
        Item item = PuebloPanelService.contractRewardItem(definition);
        int amount = PuebloPanelService.contractRewardAmount(definition);
        int reputation = PuebloPanelService.contractReputationReward(definition);
        // Cleared before the reward is given, so the contract is gone even if a later step fails.
        ContractData.clear(player);
        ItemStack reward = new ItemStack(item, amount);
        player.m_213846_(Component.m_237110_("message.pueblovivo.contract_reward",
                Component.m_237115_(definition.descriptionKey()), amount, reward.m_41786_()).m_130940_(ChatFormatting.GREEN));
        // Whatever does not fit in the inventory is dropped at the player's position.
        if (!player.m_150109_().m_36054_(reward)) player.m_5552_(reward, 0.0F);
        ReputationUtil.addReputation(player, reputation, "contract_reward");
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.FIRST_CONTRACT);
        if (definition == ContractDefinition.PROTECT_VILLAGE) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.SAVE_VILLAGE);
        }
    }

    /** The active definition, or null once no contract is left after the expiry check. */
    private static ContractDefinition touch(ServerPlayer player) {
        if (!ContractData.hasActive(player)) return null;
        ContractDefinition definition = ContractData.getActive(player);
        // An unknown id, or a protection already flagged failed, is cleared without a message.
        if (definition == null || ContractData.isGuardFailed(player)) {
            ContractData.clear(player);
            return null;
        }
        // Day numbers up to and including the expiry day keep the contract alive.
        if (WorldStage.dayNumber(player.m_284548_()) <= ContractData.getExpiresDay(player)) return definition;

        if (definition == ContractDefinition.PROTECT_VILLAGE) {
            // Protection is flagged rather than cleared, so the failure message shows once and the
            // next touch removes it.
            ContractData.setGuardFailed(player);
            player.m_213846_(Component.m_237115_("message.pueblovivo.contract_guard_failed").m_130940_(ChatFormatting.RED));
        } else {
            ContractData.clear(player);
            player.m_213846_(Component.m_237110_("message.pueblovivo.contract_expired", Component.m_237115_(definition.descriptionKey())).m_130940_(ChatFormatting.RED));
        }
        return null;
    }

    private static void addProgress(ServerPlayer player, int amount) {
        // Clamped at the target: progress 4 of 5 plus 1 gives 5, which also marks the contract
        // completed.
        ContractData.setProgress(player, Math.min(ContractData.getTarget(player), ContractData.getProgress(player) + amount));
        String key = ContractData.isCompleted(player) ? "message.pueblovivo.contract_completed" : "message.pueblovivo.contract_progress";
        // getActive is non-null here, since touch has just resolved the same id.
        player.m_213846_(Component.m_237110_(key, Component.m_237115_(ContractData.getActive(player).descriptionKey()),
                ContractData.getProgress(player), ContractData.getTarget(player)).m_130940_(ChatFormatting.GOLD));
    }

    /** Without a registered village the kill counts, since it happened near villagers. */
    private static boolean insideContractVillage(ServerPlayer player, LivingEntity victim) {
        String villageId = ContractData.getVillageId(player);
        // A blank village id counts the kill anywhere.
        if (villageId.isBlank()) return true;
        // A village id that no longer resolves never counts.
        return VillageMemoryManager.byId(player.m_284548_(), villageId).map(village -> village.isAt(victim.m_20183_())).orElse(false);
    }

    private static int take(ServerPlayer player, Item[] goods, int wanted) {
        int taken = 0;
        // Walks the main inventory list. Each matching item counts one, whichever of the goods it
        // is.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            for (Item item : goods) {
                // With wanted at zero or below nothing is taken. Once the count is reached, later
                // stacks are left alone.
                if (taken < wanted && stack.m_150930_(item)) {
                    int count = Math.min(wanted - taken, stack.m_41613_());
                    stack.m_41774_(count);
                    taken += count;
                }
            }
        }
        return taken;
    }
}
