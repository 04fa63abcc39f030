/*
 * Holds, per stage, the stat thresholds a village must meet to advance. Turns them into panel
 * lines, a short hint and the highest stage the stats currently reach. Each Requirement reads one
 * VillageMemory stat and compares it with its limit, as a minimum or, when atMost, a maximum.
 */
package com.example.pueblovivo.village;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/** Requirements to leave each age, in the order the village panel names them. */
public final class VillageAgeEvaluator {
    /**
     * atMost flips the test: fear 250 meets a 300 maximum, while trust 25 fails a 30 minimum.
     */
    private record Requirement(String label, ToIntFunction<VillageMemory> value, int limit, boolean atMost) {
        boolean met(VillageMemory village) {
            int current = value.applyAsInt(village);
            return atMost ? current <= limit : current >= limit;
        }
    }

    /**
     * The index is the current stage. Four lists cover stages 0 to 3, so stage 4 (CITY) has no
     * next age.
     */
    private static final List<List<Requirement>> NEXT_AGE_REQUIREMENTS = List.of(
            List.of(new Requirement("Confianza", VillageMemory::trust, 30, false), new Requirement("Miedo", VillageMemory::fear, 300, true)),
            List.of(new Requirement("Comida", VillageMemory::food, 500, false)),
            List.of(new Requirement("Seguridad", VillageMemory::security, 500, false), new Requirement("Miedo", VillageMemory::fear, 200, true)),
            List.of(new Requirement("Comida", VillageMemory::food, 700, false), new Requirement("Seguridad", VillageMemory::security, 650, false),
                    new Requirement("Prosperidad", VillageMemory::prosperity, 600, false), new Requirement("Confianza", VillageMemory::trust, 600, false)));
    /**
     * One hint per index of NEXT_AGE_REQUIREMENTS; both lists must keep the same length and order.
     */
    private static final List<String> HINTS = List.of("más confianza y menos miedo", "comida alta para llegar a Villa",
            "seguridad fuerte y miedo controlado", "comida, seguridad, prosperidad y confianza altas");

    private VillageAgeEvaluator() {
    }

    /** One line per requirement of the next age; met lines start with "[OK]". */
    public static List<String> nextAgeRequirementLines(VillageMemory village) {
        // Stage 4 or above gets the single max-age line instead of requirement lines.
        if (village.stage() >= NEXT_AGE_REQUIREMENTS.size()) return List.of("[OK] Edad máxima alcanzada.");
        List<String> lines = new ArrayList<>();
        for (Requirement r : NEXT_AGE_REQUIREMENTS.get(village.stage())) {
            // A stage-1 village with food 320 yields "[--] Comida mín. 500 (ahora 320)".
            lines.add((r.met(village) ? "[OK] " : "[--] ") + r.label() + (r.atMost() ? " máx. " : " mín. ") + r.limit()
                    + " (ahora " + r.value().applyAsInt(village) + ")");
        }
        return lines;
    }

    public static String nextAgeShortHint(VillageMemory village) {
        return village.stage() >= HINTS.size() ? "ninguna, edad máxima alcanzada." : HINTS.get(village.stage()) + ".";
    }

    /** The highest age whose way up the stats meet, age by age from 0. */
    public static int reachedStage(VillageMemory village) {
        int stage = 0;
        while (stage < NEXT_AGE_REQUIREMENTS.size() && NEXT_AGE_REQUIREMENTS.get(stage).stream().allMatch(r -> r.met(village))) stage++;
        return stage;
    }
}
