/*
 * Gives a village one character trait, chosen from its center and a survey, with a Spanish label
 * and a description for display.
 */
package com.example.pueblovivo.village;

import net.minecraft.core.BlockPos;

public enum VillageTrait {
    FRONTIER("Fronteriza", "Lejos del origen del mundo: las amenazas llegan antes y con más fuerza."),
    FEARFUL("Temerosa", "Pocos vecinos y sin gólems: el miedo pesa más en cada amenaza."),
    CALM("Tranquila", "Una aldea corriente, sin rasgos que la marquen.");

    private final String label;
    private final String description;

    VillageTrait(String label, String description) {
        this.label = label;
        this.description = description;
    }

    public String label() {
        return label;
    }

    public String description() {
        return description;
    }

    /** Frontier beyond 2000 blocks from the world origin, else fearful with fewer than 3 villagers and no golem. */
    static VillageTrait pick(BlockPos center, VillageScanner.Survey survey) {
        // Uses the larger of |x| and |z|, so a square, not a circle, bounds the non-frontier area.
        // A center at x -2500, z 100 gives 2500 and is FRONTIER; exactly 2000 is not.
        if (Math.max(Math.abs(center.m_123341_()), Math.abs(center.m_123343_())) > 2000) return FRONTIER;
        // Two villagers and no golem give FEARFUL. Three villagers, or any golem, give CALM.
        return survey.golems() == 0 && survey.population() < 3 ? FEARFUL : CALM;
    }
}
