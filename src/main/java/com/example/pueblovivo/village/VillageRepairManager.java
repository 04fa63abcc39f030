/*
 * Turns the latest recorded attack on a village into one repair project, stored in
 * VillageProjectData with the village's storage as its deposit. It then sends players a message
 * naming the material to bring. Comparing the FLAG_ATTACKED day with the FLAG_REPAIR_PLANNED day
 * lets each newer attack day allow exactly one new plan.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public final class VillageRepairManager {
    /** Written by VillageThreatManager when pillagers attack. */
    static final String FLAG_ATTACKED = "village_attacked";
    private static final String FLAG_REPAIR_PLANNED = "repair_planned";

    private VillageRepairManager() {
    }

    /**
     * One repair per attack, planned once the village has a storage and no other repair is open.
     * The damage picks the type: weak security wants torches, low morale a path, else a house.
     */
    public static void tick(ServerLevel level, VillageMemory village, long day) {
        long attacked = village.historyFlagDay(FLAG_ATTACKED);
        // attacked <= 0 means no attack is recorded. A planned day at or after the attack day
        // means this attack already has its repair: an attack on day 7 that was planned on day 7
        // blocks until an attack is recorded on day 8 or later.
        if (village.abandoned() || attacked <= 0 || village.historyFlagDay(FLAG_REPAIR_PLANNED) >= attacked
                || village.storagePos() == null) {
            return;
        }
        VillageProjectData data = VillageProjectData.get(level);
        if (data.projectsForVillage(village.villageId()).stream()
                .anyMatch(project -> !project.completed() && project.type().startsWith("repair_"))) {
            return;
        }
        // For example, security 80 under fear 100 picks torches. Security 200, fear 100 and morale
        // 120 picks a path. Morale of 140 or more then picks a house.
        String type = village.security() < village.fear() ? "repair_torches"
                : village.morale() < 140 ? "repair_path" : "repair_house";
        BlockPos start = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, village.center().m_7918_(4, 0, 4));
        // The random UUID keeps the ids of repeated repairs apart. Only repair_path uses the end,
        // as a straight line five blocks east. repair_torches and repair_house are planned around
        // the start alone.
        VillageProject project = new VillageProject(type + "_" + UUID.randomUUID(), village.villageId(), type,
                start, start.m_7918_(5, 0, 0));
        project.setDeposit(village.storagePos());
        data.put(project);
        VillageChronicle.mark(village, day, FLAG_REPAIR_PLANNED, "Los aldeanos planearon reparar los daños del ataque.");
        String material = switch (type) {
            case "repair_torches" -> "antorchas";
            case "repair_path" -> "grava o tierra";
            default -> "tablones y troncos";
        };
        VillageThreatManager.notifyPlayers(level, village, "[Pueblo Vivo] La aldea necesita reparaciones: deja "
                + material + " en el almacén.");
    }
}
