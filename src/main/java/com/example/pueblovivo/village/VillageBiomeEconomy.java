/*
 * Picks a village's economy by matching substrings of the biome's registry path at a position
 * against each kind's words. The label and description are display text.
 */
package com.example.pueblovivo.village;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The economy a village's biome favours; MIXED when the biome has no kind of its own. */
public enum VillageBiomeEconomy {
    FARMLAND("Agrícola", "Llanuras fértiles: buena comida y ganado.", "plains", "meadow", "sunflower"),
    DESERT("Desértica", "Poca agua: la comida escasea, el comercio de arena y cactus compensa.", "desert", "badlands"),
    SAVANNA("Ganadera", "Sabana abierta: ganado y madera de acacia.", "savanna"),
    FOREST("Maderera", "Bosques y taiga: madera abundante para las obras.", "taiga", "forest", "grove"),
    SNOWY("Invernal", "Nieve y frío: la comida cuesta más y la defensa importa.", "snowy", "frozen", "ice"),
    MIXED("Mixta", "Sin recurso dominante: un poco de todo.");

    private final String label;
    private final String description;
    private final String[] biomeWords;

    VillageBiomeEconomy(String label, String description, String... biomeWords) {
        this.label = label;
        this.description = description;
        this.biomeWords = biomeWords;
    }

    public static VillageBiomeEconomy fromLevel(ServerLevel level, BlockPos pos) {
        // The path is the id without its namespace, such as snowy_taiga. A biome without a
        // registry key gives the empty string, which contains no word and so ends at MIXED.
        String biome = level.m_204166_(pos).m_203543_().map(key -> key.m_135782_().m_135815_()).orElse("");
        // Snow is checked first so that snowy_plains and snowy_taiga read as snowy.
        for (VillageBiomeEconomy economy : new VillageBiomeEconomy[]{SNOWY, DESERT, SAVANNA, FOREST, FARMLAND}) {
            // Matching is by substring, so sunflower_plains hits FARMLAND and eroded_badlands hits
            // DESERT, and frozen_ocean hits SNOWY.
            for (String word : economy.biomeWords) {
                if (biome.contains(word)) return economy;
            }
        }
        // Reached by biomes matching no word, such as ocean or nether_wastes.
        return MIXED;
    }

    public String label() {
        return label;
    }

    public String description() {
        return description;
    }
}
