/*
 * Tracks which building plans each village has unlocked and turns that into permission checks and
 * panel status lines. Each constant pairs a blueprint id, stored in the village's unlocked set,
 * with the project type that construction code uses. WAREHOUSE has a blank project type, so
 * byProjectType, unlockedProjectIds and firstProject never match it. canUse, unlockedProjectIds
 * and panelLines first call ensureLegacyDefaults, so villages with older unlock flags set get the
 * matching blueprints before the set is read. onProjectCompleted grants follow-up blueprints and
 * logs them to the chronicle.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.village.project.PredefinedProject;
import com.example.pueblovivo.village.project.VillageProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum VillageBlueprint {
    WAREHOUSE("warehouse", "", "Almacén", "Marca un cofre como almacén comunitario."),
    WALL("wall_line", "wall_line", "Muralla", "Levanta una primera defensa lineal."),
    WHEAT_FIELD("wheat_field", "wheat_field", "Campo de trigo", "Produce comida comunitaria."),
    TORCH_ZONE("torch_zone", "torch_zone", "Zona de antorchas", "Ilumina límites y baja miedo nocturno."),
    SMALL_HOUSE("small_house", "small_house", "Casa pequeña", "Aumenta capacidad de población."),
    WATCHTOWER("watchtower", "watchtower", "Atalaya", "Mejora defensa y vigilancia."),
    CORRAL("corral", "corral", "Corral", "Apoya comida y seguridad rural."),
    WELL("well", "well", "Pozo", "Estabiliza comida y moral."),
    PLAZA("plaza", "plaza", "Plaza", "Mejora moral, confianza y visitantes.");

    private final String id;
    /**
     * A blank value means the blueprint has no construction project; only WAREHOUSE uses it.
     */
    private final String projectType;
    private final String label;
    private final String description;

    VillageBlueprint(String id, String projectType, String label, String description) {
        this.id = id;
        this.projectType = projectType;
        this.label = label;
        this.description = description;
    }

    /**
     * Returns the first constant whose non-blank project type equals the argument, for example
     * "wall_line" gives WALL. Null, blank or unknown input returns null.
     */
    public static VillageBlueprint byProjectType(String projectType) {
        for (VillageBlueprint blueprint : values()) {
            if (!blueprint.projectType.isBlank() && blueprint.projectType.equals(projectType)) {
                return blueprint;
            }
        }
        return null;
    }

    /**
     * Grants blueprints implied by the village's existing state or flags, always with day 0 and
     * chronicle off, so these grants never write a chronicle entry. A marked storage position
     * alone is enough for WAREHOUSE. CORRAL has no flag here and is granted only through
     * onProjectCompleted.
     */
    public static void ensureLegacyDefaults(VillageMemory village) {
        if (village.storagePos() != null || village.basicProjectsUnlocked()) {
            unlock(village, WAREHOUSE, 0L, false);
        }
        if (village.basicProjectsUnlocked()) {
            unlock(village, WALL, 0L, false);
            unlock(village, WHEAT_FIELD, 0L, false);
            unlock(village, TORCH_ZONE, 0L, false);
            unlock(village, SMALL_HOUSE, 0L, false);
        }
        if (village.advancedDefenseUnlocked()) {
            unlock(village, WATCHTOWER, 0L, false);
            unlock(village, WELL, 0L, false);
        }
        if (village.populationGrowthUnlocked()) {
            unlock(village, PLAZA, 0L, false);
        }
    }

    /**
     * False for unknown types and for the blank warehouse type, because byProjectType returns null
     * for both.
     */
    public static boolean canUse(VillageMemory village, String projectType) {
        ensureLegacyDefaults(village);
        VillageBlueprint blueprint = byProjectType(projectType);
        return blueprint != null && village.hasBlueprint(blueprint.id);
    }

    /**
     * Uses only the enum label and does not check the village, so callers decide first whether the
     * type is actually locked.
     */
    public static String lockedReason(String projectType) {
        VillageBlueprint blueprint = byProjectType(projectType);
        return blueprint == null ? "Plano desconocido." : "Falta plano: " + blueprint.label + ".";
    }

    public static void unlock(VillageMemory village, VillageBlueprint blueprint, long day, boolean chronicle) {
        // unlockBlueprint runs first and grants the blueprint whatever the other two conditions
        // are. An entry is written only when that call reports true, a chronicle entry is
        // requested and the day is positive.
        if (village.unlockBlueprint(blueprint.id) && chronicle && day > 0L) {
            VillageChronicle.add(village, day, "Nuevo plano desbloqueado: " + blueprint.label + ".");
        }
    }

    /**
     * Completing wheat_field grants CORRAL, wall_line grants WATCHTOWER and WELL, and small_house
     * grants PLAZA. Any other type changes nothing.
     */
    public static void onProjectCompleted(VillageMemory village, String projectType, long day) {
        if ("wheat_field".equals(projectType)) {
            unlock(village, CORRAL, day, true);
        } else if ("wall_line".equals(projectType)) {
            unlock(village, WATCHTOWER, day, true);
            unlock(village, WELL, day, true);
        } else if ("small_house".equals(projectType)) {
            unlock(village, PLAZA, day, true);
        }
    }

    /**
     * Returns project types, not blueprint ids, in enum declaration order. WAREHOUSE is never
     * included.
     */
    public static List<String> unlockedProjectIds(VillageMemory village) {
        ensureLegacyDefaults(village);
        List<String> ids = new ArrayList<>();
        for (VillageBlueprint blueprint : values()) {
            if (!blueprint.projectType.isBlank() && village.hasBlueprint(blueprint.id)) {
                ids.add(blueprint.projectType);
            }
        }
        return ids;
    }

    /**
     * With no projects, each state comes only from unlocks, stage and storage position.
     */
    public static List<String> panelLines(VillageMemory village) {
        return panelLines(village, List.of());
    }

    /**
     * Produces one line per constant in declaration order, in the form "[state] label - hint", for
     * example "[bloqueado] Corral - Apoya comida y seguridad rural.".
     */
    public static List<String> panelLines(VillageMemory village, Collection<VillageProject> projects) {
        ensureLegacyDefaults(village);
        List<String> lines = new ArrayList<>();
        for (VillageBlueprint blueprint : values()) {
            String state = stateLabel(village, blueprint, projects);
            lines.add("[" + state + "] " + blueprint.label + " - " + progressHint(village, blueprint, projects));
        }
        return lines;
    }

    /**
     * Checks in priority order: a completed project, then an active project, then a missing
     * blueprint, then age, then storage. For example, an unlocked WALL with no projects reads
     * "desbloqueado" while the stage is below minStage or no storage is marked, and "construible"
     * otherwise. WAREHOUSE counts as completed as soon as storage is marked, whether or not its
     * blueprint is held.
     */
    private static String stateLabel(VillageMemory village, VillageBlueprint blueprint, Collection<VillageProject> projects) {
        if (WAREHOUSE == blueprint) {
            if (village.storagePos() != null) return "completado";
            return village.hasBlueprint(blueprint.id) ? "construible" : "bloqueado";
        }
        if (hasProject(projects, blueprint.projectType, true)) return "completado";
        if (hasProject(projects, blueprint.projectType, false)) return "en construcción";
        if (!village.hasBlueprint(blueprint.id)) return "bloqueado";
        PredefinedProject predefined = PredefinedProject.byId(blueprint.projectType);
        if (predefined != null && village.stage() < predefined.minStage()) return "desbloqueado";
        return village.storagePos() == null ? "desbloqueado" : "construible";
    }

    /**
     * Follows the same order as stateLabel, except that the active-project check comes first. A
     * locked blueprint shows its description instead of a requirement.
     */
    private static String progressHint(VillageMemory village, VillageBlueprint blueprint, Collection<VillageProject> projects) {
        if (WAREHOUSE == blueprint) {
            return village.storagePos() == null ? "marca un cofre comunitario" : "almacén marcado";
        }
        VillageProject active = firstProject(projects, blueprint.projectType, false);
        if (active != null) {
            // The floor of 1 keeps the divisor shown non-zero when a plan has no positions. With 5
            // placed of 20 planned, the hint is "5/20 bloques colocados".
            int total = Math.max(1, active.plannedPositions().size());
            return active.progress() + "/" + total + " bloques colocados";
        }
        if (hasProject(projects, blueprint.projectType, true)) return "obra terminada";
        if (!village.hasBlueprint(blueprint.id)) return blueprint.description;
        PredefinedProject predefined = PredefinedProject.byId(blueprint.projectType);
        if (predefined != null && village.stage() < predefined.minStage()) return "requiere Edad " + predefined.minStage();
        if (village.storagePos() == null) return "requiere almacén";
        return predefined != null ? "listo: " + predefined.costSummary() : "listo para construir";
    }

    private static boolean hasProject(Collection<VillageProject> projects, String projectType, boolean completed) {
        return firstProject(projects, projectType, completed) != null;
    }

    /**
     * Returns the first project, in the collection's iteration order, whose type matches and whose
     * completed flag equals the one requested. A null or blank type returns null before iterating.
     */
    private static VillageProject firstProject(Collection<VillageProject> projects, String projectType, boolean completed) {
        if (projectType == null || projectType.isBlank()) return null;
        for (VillageProject project : projects) {
            if (projectType.equals(project.type()) && project.completed() == completed) return project;
        }
        return null;
    }
}
