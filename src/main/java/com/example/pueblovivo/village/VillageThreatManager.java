/*
 * Advances a village's raider threat, with a one-day cooldown between changes. A scripted
 * first-threat story takes priority. While it runs, the regular logic is paused. After it, the
 * regular logic either lowers the threat level by one when preparation outweighs fear, or raises
 * it (capped at 3) when pressure passes a per-level threshold. Each step changes the shared
 * VillageMemory stats, records a chronicle entry or flag, and tells nearby players. Some steps
 * also spawn pillagers at the village edge. Every path that changes the threat writes
 * lastThreatDay, which the cooldown in tick then reads.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.PuebloAdvancements;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.levelgen.Heightmap;

public final class VillageThreatManager {
    /**
     * The cooldown check is day - lastThreatDay < 1, so with this value a village can act again on
     * the next day number: lastThreatDay 5 blocks day 5 and allows day 6.
     */
    private static final int THREAT_COOLDOWN_DAYS = 1;

    private VillageThreatManager() {
    }

    /**
     * At most one of the three branches acts per call. The story runs first, and reduction is
     * tested before escalation, so a village that qualifies for reduction never escalates in the
     * same pass.
     */
    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (village.abandoned() || village.population() <= 0 || day - village.lastThreatDay() < THREAT_COOLDOWN_DAYS) {
            return;
        }

        // A true result means the story is in progress or just acted, so neither reduction nor
        // escalation may run on this call.
        if (runFirstThreatStory(level, village, day)) {
            return;
        }

        if (shouldReduceThreat(village)) {
            village.setThreatLevel(village.threatLevel() - 1);
            village.setLastThreatDay(day);
            VillageChronicle.add(village, day, "La preparación defensiva redujo la amenaza.");
            return;
        }

        if (shouldEscalate(village)) {
            // Example: at threat level 2 this gives 3, and applyThreat then runs its level-3 night
            // with its attack check.
            int next = Math.min(3, village.threatLevel() + 1);
            village.setThreatLevel(next);
            village.setLastThreatDay(day);
            applyThreat(level, village, next);
        }
    }

    // Scripted first threat: a rumor, a scout from the second day, and a resolution on the third night.
    // Returns true while the story is in progress so the regular threat logic stays idle.
    private static boolean runFirstThreatStory(ServerLevel level, VillageMemory village, long day) {
        // History flag days count as set only when positive. Once the resolved flag is set, the
        // story never runs again and only the regular logic applies.
        if (village.historyFlagDay(VillageChronicle.FLAG_FIRST_THREAT_RESOLVED) > 0) {
            return false;
        }

        long startedDay = village.historyFlagDay(VillageChronicle.FLAG_FIRST_THREAT_STARTED);
        if (startedDay <= 0) {
            // A village that never meets the start conditions keeps returning false here, so the
            // regular logic runs for it instead.
            if (!shouldStartFirstThreat(village)) {
                return false;
            }
            startFirstThreat(level, village, day);
            return true;
        }

        // storyDay counts from 1 on the start day: starting on day 10 gives storyDay 2 on day 11
        // and 3 on day 12.
        long storyDay = day - startedDay + 1L;
        // The scout branch is tested before the night branch, so a missed day 2 is made up first.
        // Example: if the first call after the start falls on storyDay 3, the scout spawns then.
        // Because it sets lastThreatDay, the tick cooldown holds the night resolution back to a
        // later day.
        if (storyDay >= 2 && village.historyFlagDay(VillageChronicle.FLAG_FIRST_THREAT_SCOUT) <= 0) {
            spawnFirstScout(level, village, day);
            return true;
        }

        if (storyDay >= 3 && isNight(level)) {
            resolveFirstThreatNight(level, village, day);
            return true;
        }

        // Waiting cases end here, such as storyDay 1 or storyDay 3 or later before nightfall. They
        // leave lastThreatDay untouched, so later calls on the same day can still catch the night.
        return true;
    }

    /**
     * A recorded first wall keeps the story from ever starting. Stage, basic projects and a
     * population of at least two are all required.
     */
    private static boolean shouldStartFirstThreat(VillageMemory village) {
        return village.stage() >= 1
                && village.basicProjectsUnlocked()
                && village.population() >= 2
                && village.historyFlagDay(VillageChronicle.FLAG_FIRST_WALL) <= 0;
    }

    private static void startFirstThreat(ServerLevel level, VillageMemory village, long day) {
        // Math.max keeps a higher existing threat level instead of lowering it to 1.
        village.setThreatLevel(Math.max(village.threatLevel(), 1));
        village.setLastThreatDay(day);
        village.addFear(18);
        village.addMorale(-6);
        VillageChronicle.mark(village, day, VillageChronicle.FLAG_FIRST_THREAT_STARTED,
                "Un viajero dijo haber visto saqueadores cerca del camino.");
        notifyPlayers(level, village, "[Pueblo Vivo] Un viajero vio saqueadores cerca de "
                + shortId(village) + ". El Consejo recomienda preparar defensas.");
        level.m_5594_(null, village.center(), SoundEvents.f_12503_, SoundSource.NEUTRAL, 0.55F, 0.85F);
    }

    private static void spawnFirstScout(ServerLevel level, VillageMemory village, long day) {
        // Raises the threat to at least 2, leaving a level of 3 as it is.
        village.setThreatLevel(Math.max(village.threatLevel(), 2));
        village.setLastThreatDay(day);
        village.addFear(30);
        village.addSecurity(-8);
        village.addMorale(-12);
        VillageChronicle.mark(village, day, VillageChronicle.FLAG_FIRST_THREAT_SCOUT,
                "Un explorador saqueador observó la aldea desde los límites.");
        spawnPillagers(level, village, 1);
        notifyPlayers(level, village, "[Pueblo Vivo] Un explorador saqueador ronda "
                + shortId(village) + ". La tercera noche será peligrosa si la aldea no está preparada.");
    }

    /**
     * The night compares preparation against fear plus 120. Fear at this point already includes
     * the +18 and +30 added by the earlier story steps.
     */
    private static void resolveFirstThreatNight(ServerLevel level, VillageMemory village, long day) {
        village.setLastThreatDay(day);
        // Example: security 150, morale 400 and prosperity 300 give 150 + 100 + 50 = 300. Against
        // fear 200 (danger 320) that fails, but a first wall adds 90 for 390, and the village
        // survives.
        int preparation = preparationScore(village);
        int danger = village.fear() + 120;
        if (preparation >= danger) {
            village.setThreatLevel(0);
            village.reduceFear(80);
            village.addSecurity(35);
            village.addMorale(70);
            village.addTrust(20);
            VillageChronicle.mark(village, day, VillageChronicle.FLAG_SURVIVED_RAID,
                    "La aldea sobrevivió su primera noche peligrosa gracias a la preparación.");
            VillageChronicle.mark(village, day, VillageChronicle.FLAG_FIRST_THREAT_RESOLVED,
                    "El primer rumor de saqueadores terminó sin que la aldea cayera.");
            notifyPlayers(level, village, "[Pueblo Vivo] " + shortId(village)
                    + " sobrevivió la primera amenaza. La moral de la aldea subió.");
            grantNearby(level, village, PuebloAdvancements.FIRST_THREAT_SURVIVED);
            level.m_5594_(null, village.center(), SoundEvents.f_12504_, SoundSource.NEUTRAL, 0.8F, 1.1F);
            level.m_8767_(ParticleTypes.f_123748_, village.center().m_123341_() + 0.5,
                    village.center().m_123342_() + 1.2, village.center().m_123343_() + 0.5,
                    14, 1.8, 0.45, 1.8, 0.02);
        } else {
            // Both outcomes mark FLAG_FIRST_THREAT_RESOLVED, so the story ends either way. Failure
            // jumps the threat straight to 3.
            village.setThreatLevel(3);
            village.addFear(65);
            village.addSecurity(-25);
            village.addMorale(-35);
            village.addProsperity(-20);
            // This uses the same attacked flag as the regular level-3 attack in applyThreat.
            VillageChronicle.mark(village, day, VillageRepairManager.FLAG_ATTACKED, "La tercera noche trajo el primer ataque pequeño de saqueadores.");
            VillageChronicle.mark(village, day, VillageChronicle.FLAG_FIRST_THREAT_RESOLVED, "La primera amenaza terminó en combate.");
            spawnPillagers(level, village, 3);
            notifyPlayers(level, village, "[Pueblo Vivo] Primera amenaza: saqueadores atacan "
                    + shortId(village) + ". Defiende la aldea.");
        }
    }

    /**
     * Morale and prosperity are divided with integer division and clamped at zero, so negative
     * values add nothing. The three bonuses stack, adding up to 220.
     */
    private static int preparationScore(VillageMemory village) {
        int preparation = village.security()
                + Math.max(0, village.morale() / 4)
                + Math.max(0, village.prosperity() / 6);
        if (village.advancedDefenseUnlocked()) {
            preparation += 70;
        }
        if (village.specialization() == VillageSpecialization.DEFENSE) {
            preparation += 60;
        }
        if (village.historyFlagDay(VillageChronicle.FLAG_FIRST_WALL) > 0) {
            preparation += 90;
        }
        return preparation;
    }

    private static boolean isNight(ServerLevel level) {
        // The level time modulo 24000 gives the time of day. Values 13000 to 23000, both
        // inclusive, count as night.
        long time = level.m_46468_() % 24000L;
        return time >= 13000L && time <= 23000L;
    }

    private static boolean shouldEscalate(VillageMemory village) {
        // During the pillager rumors event, the pressure formula gives way: below threat level 3 the
        // village escalates while security is under fear + 120, the first-threat night's margin.
        if (village.activeEvent().equals(VillageDynamicEvent.PILLAGER_RUMORS.id())) {
            return village.threatLevel() < 3 && village.security() < village.fear() + 120;
        }

        // Example: fear 300 and security 100 give pressure 200. A FRONTIER trait adds 80 for 280,
        // which passes every threshold below.
        int pressure = village.fear() - village.security();
        if (village.emergency()) {
            pressure += 120;
        }
        // Low food and low morale together still add 45 only once.
        if (village.food() < 140 || village.morale() < 140) {
            pressure += 45;
        }
        if (village.trait() == VillageTrait.FRONTIER) {
            pressure += 80;
        }
        if (village.trait() == VillageTrait.FEARFUL) {
            pressure += 50;
        }

        // Thresholds grow with the level: more than 120 (and stage at least 1) at level 0, more
        // than 150 at 1, and more than 190 at 2.
        if (village.threatLevel() == 0) {
            return village.stage() >= 1 && pressure > 120;
        }
        if (village.threatLevel() == 1) {
            return pressure > 150;
        }
        if (village.threatLevel() == 2) {
            return pressure > 190;
        }
        // Level 3 or higher never escalates through the pressure formula.
        return false;
    }

    /**
     * This uses different weights from preparationScore (prosperity / 5, morale / 6, larger
     * bonuses) and a much higher bar. Example: fear 100 needs more than 360. Security 200,
     * prosperity 500 and morale 300 give 200 + 100 + 50 = 350, which is not enough, but a DEFENSE
     * specialization adds 70 for 420.
     */
    private static boolean shouldReduceThreat(VillageMemory village) {
        if (village.threatLevel() <= 0) {
            return false;
        }
        int preparation = village.security() + Math.max(0, village.prosperity() / 5)
                + Math.max(0, village.morale() / 6);
        if (village.advancedDefenseUnlocked()) {
            preparation += 80;
        }
        if (village.specialization() == VillageSpecialization.DEFENSE) {
            preparation += 70;
        }
        return preparation > village.fear() + 260;
    }

    /**
     * Chronicle days here come from the level time, not the tick's day argument: time / 24000 + 1,
     * at least 1. For example, time 30000 gives day 2.
     */
    private static void applyThreat(ServerLevel level, VillageMemory village, int threatLevel) {
        switch (threatLevel) {
            case 1 -> {
                village.addFear(25);
                village.addTrust(-4);
                village.addMorale(-10);
                VillageChronicle.add(village, Math.max(1L, level.m_46468_() / 24000L + 1L),
                        "Comenzaron rumores de saqueadores.");
                notifyPlayers(level, village, "[Pueblo Vivo] Se oyen rumores de saqueadores cerca de "
                        + shortId(village) + ".");
            }
            case 2 -> {
                village.addFear(45);
                village.addSecurity(-15);
                village.addMorale(-22);
                VillageChronicle.add(village, Math.max(1L, level.m_46468_() / 24000L + 1L),
                        "Un explorador saqueador rondó los límites.");
                spawnPillagers(level, village, 1);
                notifyPlayers(level, village, "[Pueblo Vivo] Un explorador saqueador ronda la aldea "
                        + shortId(village) + ".");
            }
            case 3 -> {
                village.addFear(65);
                village.addSecurity(-25);
                village.addMorale(-35);
                VillageChronicle.add(village, Math.max(1L, level.m_46468_() / 24000L + 1L),
                        "La aldea pasó una noche peligrosa.");
                notifyPlayers(level, village, "[Pueblo Vivo] Noche peligrosa en "
                        + shortId(village) + ": prepara murallas, antorchas o atalaya.");
                // The check reads stats after this case's own penalties. Example: fear 100,
                // security 200 and morale 200 become 165, 175 and 165. That gives 175 + 41 = 216
                // against 325, so the attack happens.
                if (village.security() + village.morale() / 4 < village.fear() + 160) {
                    village.addProsperity(-20);
                    VillageChronicle.mark(village, Math.max(1L, level.m_46468_() / 24000L + 1L),
                            VillageRepairManager.FLAG_ATTACKED, "La noche peligrosa terminó en un ataque pequeño.");
                    spawnPillagers(level, village, 3);
                    notifyPlayers(level, village, "[Pueblo Vivo] Ataque pequeño: saqueadores entran por los límites de "
                            + shortId(village) + ".");
                } else {
                    VillageChronicle.mark(village, Math.max(1L, level.m_46468_() / 24000L + 1L),
                            VillageChronicle.FLAG_SURVIVED_RAID, "La aldea sobrevivió una noche peligrosa gracias a su preparación.");
                }
            }
            // tick only passes 1 to 3, so other values do nothing.
            default -> {
            }
        }
    }

    /**
     * All pillagers share one edge base. Each gets its own random x and z offset of -3 to 3, and
     * is then snapped to the surface heightmap.
     */
    private static void spawnPillagers(ServerLevel level, VillageMemory village, int count) {
        BlockPos base = edgeSpawn(level, village);
        for (int i = 0; i < count; i++) {
            BlockPos pos = base.m_7918_(level.f_46441_.m_188503_(7) - 3, 0,
                    level.f_46441_.m_188503_(7) - 3);
            pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            Pillager pillager = EntityType.f_20513_.m_20615_(level);
            // A failed entity creation is skipped, so fewer than count pillagers can appear.
            if (pillager == null) {
                continue;
            }
            // Placed at the block center, one block above the heightmap position, with a random
            // yaw.
            pillager.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                    level.f_46441_.m_188501_() * 360.0F, 0.0F);
            // Spawn setup runs with the EVENT spawn type before the entity is added to the level.
            pillager.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
            level.m_7967_(pillager);
            level.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0,
                    pos.m_123343_() + 0.5, 8, 0.35, 0.2, 0.35, 0.0);
        }
        // The sound plays once per call at the base, even if no pillager was created.
        level.m_5594_(null, base, SoundEvents.f_12355_.get(), SoundSource.HOSTILE, 0.7F, 1.25F);
    }

    // Picks a surface position on a random side just outside the village radius.
    private static BlockPos edgeSpawn(ServerLevel level, VillageMemory village) {
        // The edge lies at least 24 blocks out: a radius of 20 gives 36, while a radius of 5 gives
        // max(24, 21) = 24.
        int radius = Math.max(24, village.radius() + 16);
        // Sides 0 to 3 map to +x, -x, +z and -z. The other coordinate spreads from -radius to
        // +radius, for example -24 to 24.
        int side = level.f_46441_.m_188503_(4);
        int x = village.center().m_123341_();
        int z = village.center().m_123343_();
        if (side == 0) {
            x += radius;
            z += level.f_46441_.m_188503_(radius * 2 + 1) - radius;
        } else if (side == 1) {
            x -= radius;
            z += level.f_46441_.m_188503_(radius * 2 + 1) - radius;
        } else if (side == 2) {
            z += radius;
            x += level.f_46441_.m_188503_(radius * 2 + 1) - radius;
        } else {
            z -= radius;
            x += level.f_46441_.m_188503_(radius * 2 + 1) - radius;
        }
        // Starts at the center's height, then snaps to the surface at that column.
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new BlockPos(x, village.center().m_123342_(), z));
    }

    /**
     * Reaches players within radius + 96 blocks of the center, comparing squared distances. A
     * radius of 40 reaches 136 blocks out.
     */
    static void notifyPlayers(ServerLevel level, VillageMemory village, String message) {
        level.m_6907_().stream()
                .filter(player -> player.m_20183_().m_123331_(village.center()) <= (village.radius() + 96.0)
                        * (village.radius() + 96.0))
                .forEach(player -> player.m_213846_(Component.m_237113_(message)));
    }

    /**
     * Uses the same radius + 96 range as notifyPlayers.
     */
    private static void grantNearby(ServerLevel level, VillageMemory village, ResourceLocation advancementId) {
        level.m_6907_().stream()
                .filter(player -> player.m_20183_().m_123331_(village.center()) <= (village.radius() + 96.0)
                        * (village.radius() + 96.0))
                .forEach(player -> PuebloAdvancements.grantIfPossible(player, advancementId));
    }

    /**
     * Takes the first 8 characters of the village id, or the whole id when it is shorter.
     */
    private static String shortId(VillageMemory village) {
        return village.villageId().length() <= 8 ? village.villageId() : village.villageId().substring(0, 8);
    }
}
