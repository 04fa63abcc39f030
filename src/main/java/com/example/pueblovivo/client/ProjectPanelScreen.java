/*
 * Read-only panel for a village's building project, redrawn from the packet on every frame. It
 * draws a wooden board, a column of lines whose count depends on the packet's flags, and a footer
 * hint. Each drawn line advances y, so a hidden line moves everything below it up rather than
 * leaving a gap. Text is clipped to the panel's inner width through WoodPanelRenderer.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.ProjectPanelPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ProjectPanelScreen extends Screen {
    /**
     * Stretched over the whole 260 by 180 panel by WoodPanelRenderer.render, whatever the
     * texture's own size.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/project_panel.png");
    private static final int PANEL_WIDTH = 260;
    private static final int PANEL_HEIGHT = 180;

    private final ProjectPanelPacket packet;

    public ProjectPanelScreen(ProjectPanelPacket packet) {
        super(Component.m_237113_("Panel de Obras"));
        this.packet = packet;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Centred in the window: a 427-wide, 240-high window gives left = (427 - 260) / 2 = 83 and
        // top = (240 - 180) / 2 = 30.
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;
        WoodPanelRenderer.render(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
        graphics.m_280614_(this.f_96547_, this.f_96539_, left + 18, top + 14, 0xFFFFE0A3, false);

        int x = left + 18;
        int y = top + 34;
        // The village name line is always drawn, even when the packet has no village.
        text(graphics, packet.villageName(), x, y, 0xFFE8F5D1);
        y += 14;
        if (packet.hasProject()) {
            text(graphics, "Obra: " + packet.projectName(), x, y, 0xFFFFE0A3);
            y += 13;
        }
        // Green when completed, yellow while materials or the deposit are missing.
        int statusColor = packet.completed() ? 0xFF93E69B : packet.hasProject() && packet.missing() > 0 ? 0xFFFFD36A : 0xFFE8D8BA;
        text(graphics, "Estado: " + packet.status(), x, y, statusColor);
        y += 13;
        if (packet.hasVillage()) {
            text(graphics, "Trabajadores: " + packet.workers(), x, y, 0xFFB8C8B0);
            y += 13;
        }
        // With every flag set, the lines land at top + 48, 61, 74, 87, then 109 through 148, above
        // the footer at top + 162.
        if (packet.hasProject()) {
            text(graphics, "Progreso: " + packet.progress() + " / " + packet.total() + "  Omitidos: " + packet.skipped(), x, y, 0xFFE8D8BA);
            // The bar sits 11px under the progress text, and y then moves 22 to clear both. A
            // total of 0 is floored to 1 in the bar, so an empty project draws an empty bar.
            WoodPanelRenderer.bar(graphics, x, y + 11, 200, packet.progress(), packet.total(), 0xFFD7A64A);
            y += 22;
            // The deposit label turns red when the project has no deposit.
            text(graphics, "Depósito: " + packet.depositLabel(), x, y, packet.hasDeposit() ? 0xFFE8D8BA : 0xFFFF7777);
            y += 13;
            text(graphics, "Piedra: " + packet.cobblestone() + "  Ladrillos de piedra: " + packet.stoneBricks(), x, y, 0xFFB8C8B0);
            y += 13;
            text(graphics, "Disponibles: " + packet.available() + "  Restantes: " + packet.remaining(), x, y, 0xFFB8C8B0);
            y += 13;
            // Red while anything is missing, green at zero.
            text(graphics, "Faltan: " + packet.missing(), x, y, packet.missing() > 0 ? 0xFFFF7777 : 0xFF93E69B);
        }
        // Anchored to the panel's bottom-right corner, independent of y.
        graphics.m_280056_(this.f_96547_, "ESC cerrar", left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 18, 0xFF9FAFA8, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void text(GuiGraphics graphics, String text, int x, int y, int color) {
        // The inner width of 224 leaves 18px on each side, matching x = left + 18.
        WoodPanelRenderer.text(graphics, this.f_96547_, text, x, y, PANEL_WIDTH - 36, color);
    }

    @Override
    public boolean m_7043_() {
        // False keeps a single-player world running while the panel is open.
        return false;
    }
}
