/*
 * Turns player actions around villages into reputation changes through
 * ReputationUtil.addReputation, each tagged with a reason string, and forwards the same events to
 * VillageMemoryManager and ContractManager. Hitting a villager or iron golem costs reputation, and
 * killing a villager costs the base amount again and is reported as a villager death. Killing a
 * listed mob near a villager earns reputation and feeds contract progress. Using one of two items
 * on a zombie villager rewards the attempt, and opening one of three container blocks near
 * villagers counts as theft, limited by a per-player cooldown kept in PlayerVillageData.
 */
package com.example.pueblovivo.events;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.contracts.ContractManager;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.util.ReputationUtil;
import com.example.pueblovivo.village.VillageMemoryManager;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ReputationEvents {
    /**
     * Compared against level.m_46467_() values stored per player in PlayerVillageData; see
     * onPlayerOpenContainer.
     */
    private static final int CHEST_PENALTY_COOLDOWN_TICKS = 600; // 30 sec
    // Mobs whose death near a village earns reputation.
    private static final Set<EntityType<?>> POSITIVE_MOBS = Set.of(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20513_, EntityType.f_20495_);

    private ReputationEvents() {
    }

    @SubscribeEvent
    public static void onPlayerAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Entity target = event.getTarget();
        // Math.abs makes the penalty non-negative whatever sign the config holds, and it is
        // negated below, so a hit never adds reputation.
        int penalty = Math.abs(PuebloConfig.reputationLossBase.get());

        if (target instanceof Villager) {
            ReputationUtil.addReputation(player, -penalty, "villager_hit");
            player.m_213846_(Component.m_237115_("message.pueblovivo.reputation_penalty_warning").m_130940_(ChatFormatting.RED));
        }

        // Golem hits cost half the base, rounded down, with a floor of 1. A base of 5 gives 2, and
        // a base of 1 gives max(1, 0) = 1.
        if (target instanceof IronGolem) {
            ReputationUtil.addReputation(player, -Math.max(1, penalty / 2), "golem_hit");
            player.m_213846_(Component.m_237115_("message.pueblovivo.reputation_penalty_warning").m_130940_(ChatFormatting.RED));
        }
    }

    @SubscribeEvent
    public static void onPlayerKilledEntity(LivingDeathEvent event) {
        // Only deaths whose source m_7639_ entity is a server player count; any other death
        // returns here.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }

        LivingEntity victim = event.getEntity();
        Level level = victim.m_9236_();

        // The early return keeps a villager kill from ever reaching the mob reward below.
        if (victim instanceof Villager) {
            ReputationUtil.addReputation(player, -Math.abs(PuebloConfig.reputationLossBase.get()), "villager_kill");
            VillageMemoryManager.onVillagerDeath(player);
            return;
        }

        // The reward needs both a listed mob type and a villager within 24 blocks of the victim,
        // not of the player.
        if (POSITIVE_MOBS.contains(victim.m_6095_()) && PlayerVillageData.isNearVillager(level, victim, 24.0D)) {
            int gain = Math.abs(PuebloConfig.reputationGainBase.get());
            ReputationUtil.addReputation(player, gain, "mob_near_village");
            // The monster-kill record needs a ServerLevel, while the reputation gain and contract
            // progress are applied either way.
            if (level instanceof ServerLevel serverLevel) {
                VillageMemoryManager.onMonsterKill(serverLevel, player);
            }
            ContractManager.onMobKilled(player, victim);
        }
    }

    @SubscribeEvent
    public static void onInteractWithZombieVillager(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (event.getLevel().f_46443_) {
            return;
        }

        if (!(event.getTarget() instanceof ZombieVillager)) {
            return;
        }

        // A missing or empty stack ends here, before the item checks.
        if (event.getItemStack() == null || event.getItemStack().m_41619_()) {
            return;
        }

        // Only Items.f_42436_ and Items.f_42437_ qualify; any other held item returns.
        if (!event.getItemStack().m_150930_(Items.f_42436_) && !event.getItemStack().m_150930_(Items.f_42437_)) {
            return;
        }

        // The reward is double the gain base with a floor of 1: a base of 3 gives 6, and a base of
        // 0 gives 1. No cooldown applies here, so each qualifying interaction adds it again and
        // retries the advancement.
        int reward = Math.max(1, PuebloConfig.reputationGainBase.get() * 2);
        ReputationUtil.addReputation(player, reward, "zombie_villager_attempted");
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.CURE_ZOMBIE_VILLAGER);
        player.m_213846_(Component.m_237115_("message.pueblovivo.cure_zombie_villager").m_130940_(ChatFormatting.GREEN));
    }

    @SubscribeEvent
    public static void onPlayerOpenContainer(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Level level = event.getLevel();
        if (level.f_46443_) {
            return;
        }

        // Players for whom m_20310_(2) holds are exempt from the theft penalty.
        if (player.m_20310_(2)) {
            return;
        }

        if (!PuebloConfig.enableChestTheftSystem.get()) {
            return;
        }

        BlockPos pos = event.getPos();
        // isVillageChest inspects the clicked block, so clicks on any other block never cost
        // reputation.
        if (!isVillageChest(level, pos)) {
            return;
        }

        // The 24-block villager check is centred on the player, so containers far from villagers
        // carry no penalty.
        if (!PlayerVillageData.isNearVillager(level, player, 24.0D)) {
            return;
        }

        long now = level.m_46467_();
        // If the last penalty was at 1000 and now is 1500, the gap of 500 < 600 means no penalty.
        // At 1600 the gap of 600 passes.
        if (now - PlayerVillageData.getLastChestPenaltyTick(player) < CHEST_PENALTY_COOLDOWN_TICKS) {
            return;
        }

        // Recording the tick first starts the cooldown from this penalty. The theft config value
        // is passed without Math.abs or negation, so its own sign sets the direction of the
        // change.
        PlayerVillageData.updateLastChestPenaltyTick(player, now);
        ReputationUtil.addReputation(player, PuebloConfig.reputationLossTheft.get(), "chest_open");
        VillageMemoryManager.onChestTheft(player);
    }

    /**
     * Matches any of three block types, looking up the block state again for each comparison.
     */
    private static boolean isVillageChest(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(Blocks.f_50087_)
                || level.m_8055_(pos).m_60713_(Blocks.f_50325_)
                || level.m_8055_(pos).m_60713_(Blocks.f_50618_);
    }
}
