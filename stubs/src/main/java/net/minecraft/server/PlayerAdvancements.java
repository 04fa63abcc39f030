// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.server;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import java.util.HashMap;
import java.util.Map;

/** A player's progress per advancement; completing one with a display announces it in chat. */
public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
    private ServerPlayer player;

    public void m_135979_(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.m_8196_(criterion)) return false;
        if (!wasDone && p.m_8193_() && advancement.title != null && advancement.announceToChat) {
            String verb = switch (advancement.frame) {
                case "goal" -> " has reached the goal [";
                case "challenge" -> " has completed the challenge [";
                default -> " has made the advancement [";
            };
            Component message = Component.m_237113_(player.m_7755_().getString() + verb + advancement.title.getString() + "]");
            for (ServerPlayer p2 : player.f_8924_.m_6846_().m_11314_()) p2.m_213846_(message);
        }
        return true;
    }
}
