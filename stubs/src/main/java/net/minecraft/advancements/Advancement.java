// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.List;

/** An advancement as loaded from data/<namespace>/advancements/<path>.json. */
public class Advancement {
    public final ResourceLocation id;
    public final List<String> criteria;
    /** Groups of criteria: each group needs one done criterion (default: one group per criterion). */
    public final List<List<String>> requirements;
    /** Display title, null when the advancement has no display (then it is never announced). */
    public final Component title;
    public final String frame;
    public final boolean announceToChat;

    public Advancement(ResourceLocation id, List<String> criteria, List<List<String>> requirements,
                       Component title, String frame, boolean announceToChat) {
        this.id = id;
        this.criteria = criteria;
        this.requirements = requirements;
        this.title = title;
        this.frame = frame;
        this.announceToChat = announceToChat;
    }
}
