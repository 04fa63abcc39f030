// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One player's done criteria of one advancement. */
public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** isDone: every requirement group has a done criterion. */
    public boolean m_8193_() {
        if (advancement.requirements.isEmpty()) return false;
        for (List<String> group : advancement.requirements) {
            if (group.stream().noneMatch(done::contains)) return false;
        }
        return true;
    }

    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        for (String criterion : advancement.criteria) if (!done.contains(criterion)) remaining.add(criterion);
        return remaining;
    }

    /** grantProgress: false for an unknown or already done criterion. */
    public boolean m_8196_(String criterion) {
        return advancement.criteria.contains(criterion) && done.add(criterion);
    }
}
