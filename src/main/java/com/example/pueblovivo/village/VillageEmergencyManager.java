package com.example.pueblovivo.village;

import net.minecraft.server.level.ServerLevel;

public final class VillageEmergencyManager {
    private VillageEmergencyManager() {
    }

    /**
     * Trouble is hunger (the hunger mood's food < 140), panic (the fear mood's fear > 560) or a
     * threatened village with weak security.
     */
    public static void tick(ServerLevel level, VillageMemory village, long day) {
        if (village.abandoned()) {
            return;
        }
        boolean trouble = village.food() < 140 || village.fear() > 560
                || (village.threatLevel() > 0 && village.security() < 50);
        if (trouble) {
            village.setEmergency(true);
        } else if (village.emergency()) {
            village.setEmergency(false);
            VillageChronicle.mark(village, day, VillageChronicle.FLAG_EMERGENCY_RECOVERED,
                    "La aldea se recuperó de la emergencia.");
        }
    }
}
