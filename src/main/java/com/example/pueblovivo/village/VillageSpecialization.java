/*
 * Lists the directions a village can specialize in, each with a stored id, a Spanish label and a
 * description for display. byId turns a stored id back into a constant.
 */
package com.example.pueblovivo.village;

public enum VillageSpecialization {
    NONE("none", "Sin especialización", "La aldea aún no eligió un rumbo."),
    FOOD("food", "Comida", "Granjas y corrales: el campo de trigo pide una edad menos."),
    MINING("mining", "Minería", "Piedra y mineral para las obras de la aldea."),
    TRADE("trade", "Comercio", "Mercaderes y tratos con los viajeros."),
    DEFENSE("defense", "Defensa", "Mejor preparación ante amenazas: la atalaya pide una edad menos.");

    private final String id;
    private final String label;
    private final String description;

    VillageSpecialization(String id, String label, String description) {
        this.id = id;
        this.label = label;
        this.description = description;
    }

    /** "food", "mining", "trade" or "defense"; anything else is NONE. */
    public static VillageSpecialization byId(String id) {
        for (VillageSpecialization value : values()) {
            // A null or unrecognized id matches no constant and falls through to NONE, so a
            // missing or unknown saved value reads as no specialization instead of throwing.
            // "none" also gives NONE, by matching it directly.
            if (value.id.equals(id)) return value;
        }
        return NONE;
    }

    public String label() {
        return label;
    }

    public String description() {
        return description;
    }
}
