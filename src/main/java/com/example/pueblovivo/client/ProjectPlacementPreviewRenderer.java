/*
 * Holds the pending project type in static state from start until the next right-click on a block.
 * While a type is pending, every tenth client tick builds a throwaway VillageProject anchored at
 * the targeted block and puts one particle over each planned position. The next main-hand
 * right-click on a block sends a PlaceProjectPacket and clears the pending type, which also ends
 * the preview.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.PlaceProjectPacket;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.village.project.VillageProject;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remembers the project chosen in the village panel, outlines its plan with particles at the
 * block looked at, and places it with the next use on a block.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ProjectPlacementPreviewRenderer {
    /**
     * Null means nothing is pending. start sets it, and a placement clears it.
     */
    private static String projectType;
    /**
     * Incremented only on END-phase ticks while a type is pending, since the earlier checks
     * short-circuit. It is never reset, so the first preview can come sooner than ten ticks after
     * start.
     */
    private static int ticks;

    private ProjectPlacementPreviewRenderer() {
    }

    /**
     * A second call replaces the pending type. The chat hint is skipped when there is no local
     * player.
     */
    public static void start(String type, String label) {
        projectType = type;
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_213846_(Component.m_237113_("[Pueblo Vivo] " + label + ": clic derecho sobre un bloque para ubicar la obra."));
        }
    }

    // The client copy of the click is taken (SUCCESS), so the held item is not also used in the air.
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the client-side copy of the event and only the main hand are handled, so one click
        // sends one packet.
        if (projectType == null || !event.getLevel().f_46443_ || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        PuebloNetwork.sendToServer(new PlaceProjectPacket(projectType, event.getPos()));
        // Cleared at once, so further clicks place nothing until start is called again.
        projectType = null;
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The preview refreshes every 10 ticks, twice a second at 20 ticks per second, and only
        // while the crosshair's hit result is a block hit.
        if (projectType == null || event.phase != TickEvent.Phase.END || ++ticks % 10 != 0
                || minecraft.f_91073_ == null || !(minecraft.f_91077_ instanceof BlockHitResult hit)) {
            return;
        }
        BlockPos anchor = hit.m_82425_();
        // The project is built only to read its planned positions, with blank strings and the
        // anchor given twice, and it is not kept.
        for (BlockPos pos : new VillageProject("", "", projectType, anchor, anchor).plannedPositions()) {
            // Every particle uses the anchor's height plus 1.2, so the outline lies flat at the
            // anchor's level whatever each planned position's y.
            minecraft.f_91073_.m_7106_(ParticleTypes.f_123759_, pos.m_123341_() + 0.5D, anchor.m_123342_() + 1.2D, pos.m_123343_() + 0.5D, 0.0D, 0.0D, 0.0D);
        }
    }
}
