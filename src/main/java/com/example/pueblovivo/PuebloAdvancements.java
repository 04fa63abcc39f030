/*
 * Defines the namespaced ids of the mod's advancements and grants one of them to a server-side
 * player. The ids fall into three groups: stages, contracts and the tutorial progression for
 * modpacks. grantIfPossible looks the id up on the player's server, stops quietly at any missing
 * step, and otherwise awards every remaining criterion so the advancement completes at once.
 */
package com.example.pueblovivo;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;

public final class PuebloAdvancements {
    // Etapas del mod.
    public static final ResourceLocation STAGE1 = new ResourceLocation("pueblovivo", "stages/stage_1");
    public static final ResourceLocation STAGE2 = new ResourceLocation("pueblovivo", "stages/stage_2");
    public static final ResourceLocation STAGE3 = new ResourceLocation("pueblovivo", "stages/stage_3");

    // Contratos clásicos.
    public static final ResourceLocation FIRST_CONTRACT = new ResourceLocation("pueblovivo", "contracts/first_contract");
    public static final ResourceLocation POSITIVE_REPUTATION = new ResourceLocation("pueblovivo", "contracts/positive_reputation");
    public static final ResourceLocation MAX_REPUTATION = new ResourceLocation("pueblovivo", "contracts/max_reputation");
    public static final ResourceLocation SAVE_VILLAGE = new ResourceLocation("pueblovivo", "contracts/save_village");
    public static final ResourceLocation CURE_ZOMBIE_VILLAGER = new ResourceLocation("pueblovivo", "contracts/cure_zombie_villager");
    public static final ResourceLocation SURVIVE_DAY_50 = new ResourceLocation("pueblovivo", "contracts/survive_day_50");

    // Progresión y tutorial pensado para modpack.
    public static final ResourceLocation COUNCIL_HOUSE_CREATED = new ResourceLocation("pueblovivo", "modpack/council_house_created");
    public static final ResourceLocation TUTORIAL_FEED_VILLAGE = new ResourceLocation("pueblovivo", "modpack/tutorial_feed_village");
    public static final ResourceLocation WAREHOUSE_MARKED = new ResourceLocation("pueblovivo", "modpack/warehouse_marked");
    public static final ResourceLocation FIRST_DEFENSE_BUILT = new ResourceLocation("pueblovivo", "modpack/first_defense_built");
    public static final ResourceLocation HOUSE_BUILT = new ResourceLocation("pueblovivo", "modpack/house_built");
    public static final ResourceLocation SPECIALIZATION_CHOSEN = new ResourceLocation("pueblovivo", "modpack/specialization_chosen");
    public static final ResourceLocation COUNCIL_TUTORIAL_COMPLETE = new ResourceLocation("pueblovivo", "modpack/council_tutorial_complete");
    public static final ResourceLocation PROJECT_COMPLETED = new ResourceLocation("pueblovivo", "modpack/project_completed");
    public static final ResourceLocation FIRST_THREAT_SURVIVED = new ResourceLocation("pueblovivo", "modpack/first_threat_survived");

    /**
     * The private constructor keeps this a holder of constants and static helpers only.
     */
    private PuebloAdvancements() {
    }

    /**
     * Callers may pass any id, including unknown ones; every failure path returns without error,
     * so the call can be made repeatedly and from any event.
     */
    public static void grantIfPossible(ServerPlayer player, ResourceLocation advancementId) {
        MinecraftServer server = player.m_20194_();
        // Without a server there is no advancement manager to ask, so nothing is granted.
        if (server == null) return;

        ServerAdvancementManager manager = server.m_129889_();
        Advancement advancement = manager.m_136041_(advancementId);
        // An id with no loaded advancement, such as a typo or a removed datapack entry, is ignored
        // rather than thrown.
        if (advancement == null) return;

        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // If m_8193_ reports true on the progress, the loop is skipped, so granting twice has no
        // further effect.
        if (progress.m_8193_()) return;

        // Every criterion name from the progress is passed to m_135988_, so an advancement with
        // several criteria is finished in one call rather than needing each trigger.
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }
}
