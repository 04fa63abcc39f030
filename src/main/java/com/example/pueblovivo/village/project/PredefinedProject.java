/*
 * Describes each project type the panel offers: its id, which is also the plan type in
 * VillageProject, the panel label, the lowest village stage allowed to start it, and cost and
 * benefit texts for display. byId looks a type up by its id.
 */
package com.example.pueblovivo.village.project;

/**
 * The projects offered by the village panel. Labels are VillageBlueprint's; minStage matches the
 * panel buttons; costs count VillageProject's plans.
 */
public enum PredefinedProject {
    /**
     * The cost text matches the plan. Four log corners on five layers give 20 logs. Four side
     * middles on two layers plus the center give 9 cobblestone. Four corners on top hold the
     * torches.
     */
    WATCHTOWER("watchtower", "Atalaya", 2, "20 troncos, 9 cobblestone y 4 antorchas", "mejora defensa y vigilancia, baja la amenaza"),
    WHEAT_FIELD("wheat_field", "Campo de trigo", 1, "20 vallas y 16 semillas", "produce comida comunitaria y abre el plano del corral"),
    TORCH_ZONE("torch_zone", "Zona de antorchas", 1, "8 antorchas", "ilumina límites y baja la amenaza"),
    /**
     * The plan gives a 5x5 floor of 25 cobblestone and eight corner logs on two layers. Plank
     * layers of 11, 11, 15 and 12 make 49, and two torches go inside.
     */
    SMALL_HOUSE("small_house", "Casa pequeña", 1, "25 cobblestone, 8 troncos, 49 tablones y 2 antorchas", "aumenta capacidad de población y abre el plano de la plaza"),
    CORRAL("corral", "Corral", 1, "24 vallas y 4 antorchas", "+comida, +prosperidad, +moral"),
    WELL("well", "Pozo", 2, "9 cobblestone, 12 troncos, 9 tablones y 4 antorchas", "+comida, +moral, +confianza"),
    PLAZA("plaza", "Plaza", 3, "49 cobblestone y 4 antorchas", "+prosperidad, +confianza, +moral, -miedo");

    private final String id;
    private final String label;
    private final int minStage;
    private final String costSummary;
    private final String benefit;

    PredefinedProject(String id, String label, int minStage, String costSummary, String benefit) {
        this.id = id;
        this.label = label;
        this.minStage = minStage;
        this.costSummary = costSummary;
        this.benefit = benefit;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public int minStage() {
        return minStage;
    }

    public String costSummary() {
        return costSummary;
    }

    public String benefit() {
        return benefit;
    }

    /** Null for an unknown id. */
    public static PredefinedProject byId(String id) {
        for (PredefinedProject project : values()) {
            if (project.id.equals(id)) {
                return project;
            }
        }
        // An unknown id gives null, unlike VillageSpecialization.byId, so callers must check the
        // result before use.
        return null;
    }
}
