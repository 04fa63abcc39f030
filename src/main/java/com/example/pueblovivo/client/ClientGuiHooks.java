/*
 * Turns each server-to-client panel packet into its screen and makes that the client's current
 * screen, replacing whatever is open. Every entry point builds the screen from the packet alone.
 * The class is client-only, so packet handlers may call it only on the client side.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.ContractPanelPacket;
import com.example.pueblovivo.network.ProjectChestOverlayPacket;
import com.example.pueblovivo.network.ProjectPanelPacket;
import com.example.pueblovivo.network.ReputationPanelPacket;
import com.example.pueblovivo.network.VillagePanelPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only: opens the screen for each server-to-client panel packet.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientGuiHooks {
    private ClientGuiHooks() {
    }

    public static void openContractPanel(ContractPanelPacket packet) {
        open(new ContractPanelScreen(packet));
    }

    public static void openVillagePanel(VillagePanelPacket packet) {
        open(new VillagePanelScreen(packet));
    }

    public static void openReputationPanel(ReputationPanelPacket packet) {
        open(new ReputationPanelScreen(packet));
    }

    public static void openProjectPanel(ProjectPanelPacket packet) {
        open(new ProjectPanelScreen(packet));
    }

    /**
     * The overlay opens like the other panels. ProjectChestOverlayScreen itself tracks whether it
     * should later be drawn beside a chest screen that replaces it.
     */
    public static void showProjectChestOverlay(ProjectChestOverlayPacket packet) {
        open(new ProjectChestOverlayScreen(packet));
    }

    private static void open(Screen screen) {
        // Sets the client's current screen, so a panel opened while another is showing takes its
        // place rather than stacking on it.
        Minecraft.m_91087_().m_91152_(screen);
    }
}
