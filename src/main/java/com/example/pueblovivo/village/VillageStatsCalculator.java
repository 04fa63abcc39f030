package com.example.pueblovivo.village;

import net.minecraft.server.level.ServerLevel;

public final class VillageStatsCalculator {
    private VillageStatsCalculator() {
    }

    /**
     * Recounts the village. lastUpdatedDay moves only while villagers are present, and the day's
     * drift lands once per such day. The stage never goes down.
     */
    public static void recalc(VillageMemory village, ServerLevel level, long day) {
        VillageScanner.Survey survey = VillageScanner.survey(level, village.center(), village.radius());
        village.setPopulation(survey.population());
        village.setGolemCount(survey.golems());
        village.setBedCount(survey.beds());
        village.setWorkstationCount(survey.workstations());
        if (survey.population() > 0 && day != village.lastUpdatedDay()) {
            village.addFood(8 + 4 * survey.workstations() - 2 * survey.population());
            village.addSecurity(6 * survey.golems() - 2);
            village.addProsperity(1 + 2 * survey.workstations());
            village.reduceFear(3 + 5 * survey.golems());
            // Homeless villagers lose heart; housed ones slowly gain it.
            village.addMorale(survey.beds() >= survey.population() ? 3 : -4);
            village.setLastUpdatedDay(day);
        }
        village.setStage(Math.max(village.stage(), VillageAgeEvaluator.reachedStage(village)));
    }

    public static void onTrade(VillageMemory village) {
        village.addProsperity(3);
        village.addTrust(1);
    }

    public static void onMonsterKilled(VillageMemory village) {
        village.addSecurity(2);
        village.reduceFear(3);
    }
}
