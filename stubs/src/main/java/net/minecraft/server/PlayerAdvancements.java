// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.server;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
            String kind = switch (advancement.frame) {
                case "goal" -> "Goal";
                case "challenge" -> "Challenge";
                default -> "Advancement";
            };
            // The announcement here is literal English text sent to every online player, unlike
            // Minecraft, which sends a translatable message and also checks the
            // announceAdvancements game rule.
            Component message = Component.m_237113_(kind + " for " + player.m_7755_().getString() + ": [" + advancement.title.getString() + "]");
            for (ServerPlayer p2 : player.f_8924_.m_6846_().m_11314_()) p2.m_213846_(message);
        }
        return true;
    }

    /** Host: the done criteria by advancement id, as the player's save file keeps them. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((advancement, p) -> {
            List<String> left = new ArrayList<>();
            p.m_8219_().forEach(left::add);
            ListTag done = new ListTag();
            for (String criterion : advancement.criteria) if (!left.contains(criterion)) done.add(StringTag.m_129297_(criterion));
            tag.m_128365_(advancement.id.toString(), done);
        });
        return tag;
    }

    /** Host: grants what save() kept, announcing nothing. */
    public void load(CompoundTag tag) {
        for (String id : tag.m_128431_()) {
            Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
            ListTag done = tag.m_128437_(id, 8);
            for (int i = 0; advancement != null && i < done.size(); i++) m_135996_(advancement).m_8196_(done.m_128778_(i));
        }
    }
}
