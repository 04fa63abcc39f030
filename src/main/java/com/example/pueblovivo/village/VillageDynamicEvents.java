/*
 * Starts, ends and resolves per-village events. evaluate takes the current day, ends an active
 * event whose cause is gone, then starts the first event whose cause is present. Players resolve
 * events by handing bread to the contract master or by completing a defensive project. Either way,
 * stat rewards are applied and the id is cleared. Each start and end writes a chronicle entry.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.project.VillageProject;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * At most one event runs per village; its id lives in VillageMemory.activeEvent() ("" when none).
 */
public final class VillageDynamicEvents {
    /**
     * Package-visible so VillageDynamicEvent can quote the same count in its objective text.
     */
    static final int SHORTAGE_BREAD = 6;
    /**
     * Chronicle flag whose recent presence keeps rumors from starting again.
     */
    private static final String RUMORS_CALMED = "rumors_calmed";

    private VillageDynamicEvents() {
    }

    public static void evaluate(VillageMemory village, long day) {
        VillageDynamicEvent active = VillageDynamicEvent.byId(village.activeEvent());
        // Ending first lets a new event start in the same call. If the threat drops to 0 while
        // food is under 140, rumors end and the shortage begins at once.
        if (active != null && !causePresent(village, active)) {
            end(village, day, "Terminó el evento: " + active.title() + ".");
            active = null;
        }
        // An abandoned village still has a finished event ended, but no new one starts.
        if (active != null || village.abandoned()) {
            return;
        }
        // Threat comes before hunger when both are present. Rumors calmed by a defence stay quiet
        // for two days even if some threat is left.
        for (VillageDynamicEvent event : VillageDynamicEvent.values()) {
            if (causePresent(village, event) && !(event == VillageDynamicEvent.PILLAGER_RUMORS
                    && VillageChronicle.happenedWithin(village, RUMORS_CALMED, day, 2))) {
                village.setActiveEvent(event.id());
                VillageChronicle.add(village, day, "Comenzó el evento: " + event.title() + ".");
                return;
            }
        }
    }

    private static boolean causePresent(VillageMemory village, VillageDynamicEvent event) {
        // Rumors need any threat above 0. Shortage uses food under 140, the same bound as the
        // hunger test in VillageEmergencyManager.
        return event == VillageDynamicEvent.PILLAGER_RUMORS ? village.threatLevel() > 0 : village.food() < 140;
    }

    public static String activeTitle(VillageMemory village) {
        VillageDynamicEvent active = VillageDynamicEvent.byId(village.activeEvent());
        return active == null ? "Sin evento activo" : active.title();
    }

    public static String activeObjective(VillageMemory village) {
        VillageDynamicEvent active = VillageDynamicEvent.byId(village.activeEvent());
        return active == null ? "La aldea está estable por ahora." : active.objective();
    }

    /**
     * Short line for the villagers' story bubble, "" when no event is active.
     */
    public static String storyLine(VillageMemory village) {
        VillageDynamicEvent active = VillageDynamicEvent.byId(village.activeEvent());
        return active == null ? "" : active.storyLine();
    }

    /**
     * The shortage asks for bread held in the main hand; without enough of it the click falls
     * through to the contracts.
     */
    public static boolean handleContractMasterInteract(ServerPlayer player, VillageMemory village) {
        ItemStack held = player.m_21205_();
        // Requires an active shortage and a main-hand stack of bread with at least six items; a
        // smaller stack or other item changes nothing.
        if (!VillageDynamicEvent.FOOD_SHORTAGE.id().equals(village.activeEvent())
                || !held.m_150930_(Items.f_42406_) || held.m_41613_() < SHORTAGE_BREAD) {
            return false;
        }
        // Takes exactly SHORTAGE_BREAD from the held stack, and any extra bread stays. With
        // maxFood of at least 250, food 100 becomes 250, above 140, so the next evaluate does not
        // restart the shortage.
        held.m_41774_(SHORTAGE_BREAD);
        village.addFood(150);
        village.addTrust(20);
        village.addMorale(30);
        // The day number is computed from the player's level to date the chronicle entry.
        end(village, WorldStage.dayNumber(player.m_284548_()), "El pan entregado al Encargado acabó con la escasez de comida.");
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Evento resuelto: Escasez de comida. La aldea te lo agradece.").m_130940_(ChatFormatting.GREEN));
        return true;
    }

    public static void onProjectCompleted(ServerPlayer player, VillageMemory village, VillageProject project) {
        String type = project.type();
        // Only wall_line, watchtower or torch_zone completions count, and only while rumors are
        // active.
        if (!VillageDynamicEvent.PILLAGER_RUMORS.id().equals(village.activeEvent())
                || !("wall_line".equals(type) || "watchtower".equals(type) || "torch_zone".equals(type))) {
            return;
        }
        village.reduceFear(40);
        village.addMorale(20);
        village.addSecurity(20);
        // Clears the id here instead of through end, so the chronicle entry goes through mark with
        // RUMORS_CALMED. That is the flag evaluate checks to hold rumors off for two days.
        village.setActiveEvent("");
        VillageChronicle.mark(village, WorldStage.dayNumber(player.m_284548_()), RUMORS_CALMED, "Las defensas nuevas calmaron los rumores de saqueadores.");
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Evento resuelto: Rumores de saqueadores. La aldea se siente más segura.").m_130940_(ChatFormatting.GREEN));
    }

    private static void end(VillageMemory village, long day, String text) {
        // Clears the id before logging, so a later evaluate sees no active event.
        village.setActiveEvent("");
        VillageChronicle.add(village, day, text);
    }
}
