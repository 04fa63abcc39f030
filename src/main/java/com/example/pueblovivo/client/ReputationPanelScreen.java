/*
 * Read-only reputation panel, redrawn from the packet on every frame. It shows a reputation line
 * with its bar and the day and world stage. It then shows either a hint to approach a scanned
 * village or five lines about the nearest registered one. The village rows sit at fixed 13px
 * offsets from one y instead of advancing it.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.ReputationPanelPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ReputationPanelScreen extends Screen {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/reputation_panel.png");
    private static final int PANEL_WIDTH = 260;
    private static final int PANEL_HEIGHT = 180;

    private final ReputationPanelPacket packet;

    public ReputationPanelScreen(ReputationPanelPacket packet) {
        super(Component.m_237113_("Panel de Reputación"));
        this.packet = packet;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Centred like the other panels: a 427 by 240 window gives left 83 and top 30.
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;
        WoodPanelRenderer.render(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
        graphics.m_280614_(this.f_96547_, this.f_96539_, left + 18, top + 14, 0xFFFFE0A3, false);

        int x = left + 18;
        int y = top + 34;
        // A negative reputation is drawn red and leaves the bar empty.
        text(graphics, "Reputación: " + packet.reputation() + " / " + packet.maxReputation(), x, y, packet.reputation() < 0 ? 0xFFFF7777 : 0xFFE8F5D1);
        // The fill is reputation / maxReputation clamped to 0..1. Reputation 250 of 1000 fills a
        // quarter of the 198px inner width: round(49.5) = 50px.
        WoodPanelRenderer.bar(graphics, x, y + 11, 200, packet.reputation(), packet.maxReputation(), 0xFFD7A64A);
        y += 22;
        text(graphics, "Día " + packet.day() + "  ·  Etapa del mundo " + packet.stage(), x, y, 0xFFB8C8B0);
        // The extra 4px over the usual 13 or 14 separates the village block from the header lines.
        y += 18;
        // Without a village, only two hint lines are drawn, at y and y + 13.
        if (!packet.hasVillage()) {
            text(graphics, "Aldea cercana: ninguna registrada", x, y, 0xFFE8D8BA);
            text(graphics, "Acércate a una aldea escaneada.", x, y + 13, 0xFFB8A889);
        } else {
            text(graphics, packet.villageName() + "  (" + packet.distance() + "m)  Edad " + packet.villageStage(), x, y, 0xFFE8F5D1);
            text(graphics, "Confianza de la aldea: " + packet.villageTrust() + "  Tuya: " + packet.playerTrust(), x, y + 13, 0xFF93E69B);
            text(graphics, "Comida: " + packet.food() + "  Seguridad: " + packet.security(), x, y + 26, 0xFFE8D8BA);
            text(graphics, "Prosperidad: " + packet.prosperity() + "  Miedo: " + packet.fear(), x, y + 39, 0xFFE8D8BA);
            // Abandoned takes precedence over emergency when both are set, and either one turns
            // the line yellow.
            String state = packet.abandoned() ? "abandonada" : packet.emergency() ? "en alerta" : "estable";
            text(graphics, "Estado: " + state, x, y + 52, packet.abandoned() || packet.emergency() ? 0xFFFFD36A : 0xFF93E69B);
        }
        // The last village line lands at top + 126, well above the footer at top + 162.
        graphics.m_280056_(this.f_96547_, "ESC cerrar", left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 18, 0xFF9FAFA8, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void text(GuiGraphics graphics, String text, int x, int y, int color) {
        // The inner width of 224 leaves 18px on each side of the 260px panel.
        WoodPanelRenderer.text(graphics, this.f_96547_, text, x, y, PANEL_WIDTH - 36, color);
    }

    @Override
    public boolean m_7043_() {
        // False keeps a single-player world running while the panel is open.
        return false;
    }
}
