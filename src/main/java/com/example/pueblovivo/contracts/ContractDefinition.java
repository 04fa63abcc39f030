/*
 * Fixed table of contract kinds, each with its id, earliest world stage, target formula and reward
 * multiplier. The target is baseTarget plus targetPerStage times the stage id: DELIVER_WHEAT at
 * stage 2 asks 16 + 8 × 2 = 32. byId maps a stored id back to a constant, or null when none
 * matches.
 */
package com.example.pueblovivo.contracts;

import com.example.pueblovivo.util.WorldStage;

/**
 * The contracts the Encargado hands out. The target grows with the world stage.
 */
public enum ContractDefinition {
    /**
     * A minStage of 0 makes these available from the first stage.
     */
    KILL_ZOMBIES("kill_zombies", 0, 5, 3, 2),
    DELIVER_WHEAT("deliver_wheat", 0, 16, 8, 1),
    DELIVER_IRON("deliver_iron", 1, 6, 3, 2),
    DELIVER_ROTTEN_FLESH("deliver_rotten_flesh", 0, 12, 6, 1),
    /**
     * Offered only from stage 2 on.
     */
    PROTECT_VILLAGE("protect_village", 2, 8, 4, 3);

    private final String id;
    private final int minStage;
    private final int baseTarget;
    private final int targetPerStage;
    private final int rewardMultiplier;

    ContractDefinition(String id, int minStage, int baseTarget, int targetPerStage, int rewardMultiplier) {
        this.id = id;
        this.minStage = minStage;
        this.baseTarget = baseTarget;
        this.targetPerStage = targetPerStage;
        this.rewardMultiplier = rewardMultiplier;
    }

    public String id() {
        return id;
    }

    /**
     * Translation key, for example contract.pueblovivo.kill_zombies.
     */
    public String descriptionKey() {
        return "contract.pueblovivo." + id;
    }

    public int rewardMultiplier() {
        return rewardMultiplier;
    }

    public boolean availableAtStage(WorldStage stage) {
        // Inclusive: stage 2 allows PROTECT_VILLAGE.
        return stage.id() >= minStage;
    }

    public int target(WorldStage stage) {
        return baseTarget + targetPerStage * stage.id();
    }

    static ContractDefinition byId(String id) {
        for (ContractDefinition definition : values()) {
            if (definition.id.equals(id)) return definition;
        }
        return null;
    }
}
