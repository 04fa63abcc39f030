/*
 * Shows a village's mood through up to eight villagers nearest its center. On each pass one mood
 * branch runs (hunger first, then fear, then prosperity, otherwise clearing). It writes a mood
 * line into villagers' persistent data and adds particles or a sound. The fear branch also walks
 * villagers toward a bell or bed, and the prosperity branch may run a decoration pass. Then every
 * selected villager is given the active event's story line, and both lines go to nearby players in
 * a VillagerBubblePacket. Hunger and prosperity rewrite only a random share of villagers, so the
 * rest keep their earlier line until the clearing branch runs.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.network.VillagerBubblePacket;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public final class VillageVisibleStateManager {
    public static final String VISIBLE_BUBBLE_KEY = "PuebloVivoVisibleBubble";
    private static final String STORY_BUBBLE_KEY = "PuebloVivoStoryBubble";
    /**
     * Caps how many villagers one pass touches; the nearest ones are chosen.
     */
    private static final int MAX_VILLAGERS_PER_PASS = 8;

    private VillageVisibleStateManager() {
    }

    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (village.abandoned() || village.population() <= 0) {
            return;
        }

        // The sort measures distance at each villager's own height, so only the horizontal
        // distance to the center decides which eight are kept.
        List<Villager> villagers = level.m_6443_(Villager.class,
                        new AABB(village.center()).m_82400_(village.radius()),
                        villager -> !villager.m_213877_() && !villager.m_21525_())
                .stream()
                .sorted(Comparator.comparingDouble(villager -> villager.m_20275_(
                        village.center().m_123341_() + 0.5,
                        villager.m_20186_(),
                        village.center().m_123343_() + 0.5)))
                .limit(MAX_VILLAGERS_PER_PASS)
                .toList();

        if (villagers.isEmpty()) {
            return;
        }

        // Hunger outranks fear. With food 100 and fear 700, the hunger branch runs. Prosperity
        // needs all three of its conditions at once.
        if (village.food() < 140) {
            showHunger(level, villagers, village);
        } else if (village.fear() > 560 || village.emergency()) {
            showFear(level, villagers, village);
        } else if (village.prosperity() > 520 && village.morale() > 320 && village.fear() < 420) {
            showProsperity(level, villagers, village, day);
        } else {
            clearVisibleBubbles(villagers);
        }
        // The story bubble carries the active event's line ("" clears it). Persistent data is not
        // synced, so each pass sends the pair to the players near that villager, late comers too.
        for (Villager villager : villagers) {
            villager.getPersistentData().m_128359_(STORY_BUBBLE_KEY, VillageDynamicEvents.storyLine(village));
            VillagerBubblePacket packet = bubbles(villager);
            level.m_6907_().stream().filter(player -> player.m_20280_(villager) <= 64.0 * 64.0)
                    .forEach(player -> PuebloNetwork.sendTo(player, packet));
        }
    }

    /**
     * A missing key reads as an empty string from the compound tag, so an unset line is sent as
     * "".
     */
    private static VillagerBubblePacket bubbles(Villager villager) {
        return new VillagerBubblePacket(villager.m_19879_(), villager.getPersistentData().m_128461_(VISIBLE_BUBBLE_KEY),
                villager.getPersistentData().m_128461_(STORY_BUBBLE_KEY));
    }

    private static void showHunger(ServerLevel level, List<Villager> villagers, VillageMemory village) {
        for (Villager villager : villagers) {
            // Each villager has a one-in-three chance per pass to get a hunger line and particles.
            if (level.f_46441_.m_188503_(3) == 0) {
                villager.getPersistentData().m_128359_(VISIBLE_BUBBLE_KEY,
                        level.f_46441_.m_188499_() ? "Necesitamos comida..." : "¿Hay pan?");
                level.m_8767_(new ItemParticleOption(
                                ParticleTypes.f_123752_, new ItemStack(Items.f_42406_)),
                        villager.m_20185_(), villager.m_20186_() + 1.35, villager.m_20189_(),
                        2, 0.15, 0.15, 0.15, 0.01);
            }
        }
        // The hunger sound has a one-in-four chance per pass.
        if (level.f_46441_.m_188503_(4) == 0) {
            level.m_5594_(null, village.center(), SoundEvents.f_12507_, SoundSource.NEUTRAL, 0.35F, 0.85F);
        }
    }

    private static void showFear(ServerLevel level, List<Villager> villagers, VillageMemory village) {
        // With no refuge found, the fallback is the storage position, or the center when storage
        // is null.
        BlockPos refuge = findRefuge(level, village).orElse(village.storagePos() == null
                ? village.center() : village.storagePos());
        for (Villager villager : villagers) {
            villager.getPersistentData().m_128359_(VISIBLE_BUBBLE_KEY,
                    level.f_46441_.m_188499_() ? "Tengo miedo..." : "A la campana...");
            level.m_8767_(ParticleTypes.f_123792_, villager.m_20185_(), villager.m_20186_() + 1.45,
                    villager.m_20189_(), 1, 0.18, 0.18, 0.18, 0.0);
            // Each villager has an even chance per pass of being sent toward the refuge.
            if (level.f_46441_.m_188503_(2) == 0) {
                moveToward(villager, refuge);
            }
        }
        if (level.f_46441_.m_188503_(3) == 0) {
            level.m_5594_(null, refuge, SoundEvents.f_11699_, SoundSource.BLOCKS, 0.35F, 1.25F);
        }
    }

    private static void showProsperity(ServerLevel level, List<Villager> villagers,
                                       VillageMemory village, long day) {
        for (Villager villager : villagers) {
            // Each villager has a one-in-four chance per pass to get a prosperity line.
            if (level.f_46441_.m_188503_(4) == 0) {
                villager.getPersistentData().m_128359_(VISIBLE_BUBBLE_KEY,
                        level.f_46441_.m_188499_() ? "La aldea crece." : "Buen día.");
                level.m_8767_(ParticleTypes.f_123748_, villager.m_20185_(), villager.m_20186_() + 1.35,
                        villager.m_20189_(), 2, 0.25, 0.2, 0.25, 0.0);
            }
        }
        // A decoration pass needs at least one day since the last one, plus a one-in-three chance.
        if (day - village.lastDecorationDay() >= 1 && level.f_46441_.m_188503_(3) == 0) {
            VillageDecorationManager.tick(level, village, day);
        }
    }

    // Nearest bell or bed around the center; the scan is capped to keep the cost bounded.
    private static Optional<BlockPos> findRefuge(ServerLevel level, VillageMemory village) {
        // The radius is clamped to 10–24, which makes the box between 21x21x17 (7497) and 49x49x17
        // (40817) positions. The scan walks outward from the center, so the 5000 cap leaves out
        // only the farthest positions.
        int radius = Math.min(24, Math.max(10, village.radius()));
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        int scanned = 0;
        int maxScan = 5000;
        for (BlockPos pos : BlockPos.m_121925_(village.center(), radius, 8, radius)) {
            if (++scanned > maxScan) {
                break;
            }
            if (!level.m_8055_(pos).m_60713_(Blocks.f_50680_)
                    && !(level.m_8055_(pos).m_60734_() instanceof BedBlock)) {
                continue;
            }
            double distance = pos.m_123331_(village.center());
            if (distance < bestDistance) {
                // The iterated position object is reused by the loop, so it is copied before being
                // kept.
                best = pos.m_7949_();
                bestDistance = distance;
            }
        }
        return Optional.ofNullable(best);
    }

    private static void moveToward(Villager villager, BlockPos target) {
        PathNavigation navigation = villager.m_21573_();
        // A villager already within 3 blocks (squared distance 9) gets no new path, so it is not
        // sent back and forth near the refuge.
        if (navigation == null
                || villager.m_20275_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5) < 9.0) {
            return;
        }
        navigation.m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 0.55);
    }

    /**
     * Only the mood line is removed; the story line is rewritten right after in tick.
     */
    private static void clearVisibleBubbles(List<Villager> villagers) {
        for (Villager villager : villagers) {
            villager.getPersistentData().m_128473_(VISIBLE_BUBBLE_KEY);
        }
    }
}
