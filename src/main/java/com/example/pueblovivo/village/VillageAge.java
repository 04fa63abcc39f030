/*
 * Names the five village ages, indexed by stage, each with a display label and a text of what it
 * unlocks.
 */
package com.example.pueblovivo.village;

/** Village ages 0..4 (the village's stage); also used on the client. */
public enum VillageAge {
    CAMP("Campamento", "almacén y muralla"),
    HAMLET("Aldea", "campo de trigo, antorchas, casa pequeña y corral"),
    VILLA("Villa", "atalaya y pozo"),
    TOWN("Pueblo", "plaza"),
    CITY("Ciudad", "todas las obras; edad máxima");

    private final String label;
    private final String unlocks;

    VillageAge(String label, String unlocks) {
        this.label = label;
        this.unlocks = unlocks;
    }

    public static VillageAge fromStage(int stage) {
        // Clamps out-of-range stages, so 7 gives CITY and -1 gives CAMP.
        return values()[Math.max(0, Math.min(values().length - 1, stage))];
    }

    public String label() {
        return label;
    }

    public String unlocks() {
        return unlocks;
    }
}
