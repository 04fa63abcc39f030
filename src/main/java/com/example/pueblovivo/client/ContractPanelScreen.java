/*
 * Draws a read-only client screen for the mission and contract panel from the data in one
 * ContractPanelPacket. Each frame centres a fixed 286×210 panel and draws the wood background
 * first, then text on top of it. The main mission always appears first. The content then splits on
 * whether a contract is active: a short notice, or the full contract details with a progress bar.
 * Either branch ends with the list of available contracts and the close hint. Every variable
 * string passes through drawClipped, so long text is cut to fit its column with an ellipsis.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.ContractPanelPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ContractPanelScreen extends Screen {
    /**
     * The panel size is fixed; all text offsets below are relative to left/top and assume these
     * dimensions.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/contracts_panel.png");
    private static final int PANEL_WIDTH = 286;
    private static final int PANEL_HEIGHT = 210;
    private static final int BAR_WIDTH = 198;

    /**
     * The screen only reads this snapshot, so changes appear only when a new packet builds a new
     * screen.
     */
    private final ContractPanelPacket packet;

    public ContractPanelScreen(ContractPanelPacket packet) {
        super(Component.m_237113_("Panel de Misiones"));
        this.packet = packet;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Centres the panel, e.g. a 400-wide screen gives left = (400 − 286) / 2 = 57; integer
        // division drops half pixels.
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        renderPanel(graphics, left, top);
        renderContents(graphics, left, top);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderPanel(GuiGraphics graphics, int left, int top) {
        WoodPanelRenderer.render(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
    }

    private void renderContents(GuiGraphics graphics, int left, int top) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, left + 18, top + 14, 0xFFFFE0A3, false);

        // y is a running cursor; each row adds its own spacing, so inserting a row shifts
        // everything below it.
        int y = top + 38;
        graphics.m_280056_(this.f_96547_, "Misión principal", left + 18, y, 0xFFFFE0A3, false);
        drawClipped(graphics, packet.mainMissionTitle(), left + 98, y, 150, 0xFFE8F5D1);
        y += 13;
        drawClipped(graphics, "Pide: " + packet.mainMissionGiver(), left + 18, y, 240, 0xFFB8C8B0);
        y += 12;
        drawClipped(graphics, packet.mainMissionObjective(), left + 18, y, 246, 0xFFE8D8BA);
        y += 12;
        drawClipped(graphics, packet.mainMissionProgress(), left + 18, y, 246, 0xFF93E69B);

        y += 20;
        // With no active contract, the available list starts 19 pixels lower and the method
        // returns early so no contract fields are read.
        if (!packet.hasActive()) {
            drawClipped(graphics, "Contrato activo: ninguno", left + 18, y, 246, 0xFFE8D8BA);
            y += 13;
            drawClipped(graphics, "Habla con el Encargado para recibir uno.", left + 18, y, 246, 0xFFB8A889);
            renderAvailableContracts(graphics, left, top, y + 19);
            renderFooter(graphics, left, top);
            return;
        }

        graphics.m_280056_(this.f_96547_, "Contrato activo:", left + 18, y, 0xFFFFE0A3, false);
        // descriptionKey is treated as a translation key and resolved on the client before
        // clipping.
        drawClipped(graphics, Component.m_237115_(packet.descriptionKey()).getString(), left + 93, y, 152, 0xFFE8F5D1);
        y += 14;

        graphics.m_280056_(this.f_96547_, "Progreso: " + packet.progress() + " / " + packet.target(), left + 18, y, 0xFFE8D8BA, false);
        renderProgressBar(graphics, left + 18, y + 11);
        y += 22;

        drawClipped(graphics, "Recompensa: " + packet.rewardCount() + "x " + packet.rewardName(), left + 18, y, 246, 0xFFCDEAC0);
        y += 13;
        graphics.m_280056_(this.f_96547_, "Reputación: +" + packet.reputationReward(), left + 18, y, 0xFFCDEAC0, false);
        y += 13;
        drawClipped(graphics, "Expira: día " + packet.expiresDay() + " (" + packet.daysLeft() + " días)", left + 18, y, 246, expirationColor());
        y += 13;
        drawClipped(graphics, "Aldea: " + packet.villageName(), left + 18, y, 246, 0xFFE8D8BA);
        y += 13;
        drawClipped(graphics, "Emisor: " + packet.issuedBy(), left + 18, y, 150, 0xFFB8A889);

        if (packet.guardFailed()) {
            // The warning is placed on the same row as the issuer, at the right edge, which is why
            // the issuer text is clipped to 150.
            graphics.m_280056_(this.f_96547_, "Protección fallida", left + PANEL_WIDTH - 94, y, 0xFFFF7777, false);
        }

        renderAvailableContracts(graphics, left, top, y + 16);
        renderFooter(graphics, left, top);
    }

    private void renderProgressBar(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + BAR_WIDTH, y + 6, 0xFF070707);
        graphics.m_280509_(x + 1, y + 1, x + BAR_WIDTH - 1, y + 5, 0xFF4B3322);
        // A target of zero or less becomes 1 to avoid division by zero. The ratio is clamped to
        // 0..1, so over-progress never overflows the bar. E.g. 3 / 8 = 0.375 × 196 inner pixels =
        // 73.5, rounded to 74.
        int target = Math.max(1, packet.target());
        float progress = Math.max(0.0F, Math.min(1.0F, (float) packet.progress() / target));
        int fill = Math.round((BAR_WIDTH - 2) * progress);
        graphics.m_280509_(x + 1, y + 1, x + 1 + fill, y + 5, 0xFFD7A64A);
    }

    private int expirationColor() {
        // Zero or negative days left gives red, exactly one day gives yellow, and anything more
        // keeps the normal text colour.
        if (packet.daysLeft() <= 0) {
            return 0xFFFF7777;
        }
        if (packet.daysLeft() <= 1) {
            return 0xFFFFD36A;
        }
        return 0xFFE8D8BA;
    }

    private void renderAvailableContracts(GuiGraphics graphics, int left, int top, int y) {
        graphics.m_280056_(this.f_96547_, "Contratos disponibles", left + 18, y, 0xFFFFE0A3, false);
        int lineY = y + 13;
        if (packet.availableContracts().isEmpty()) {
            drawClipped(graphics, "No hay contratos para esta etapa.", left + 18, lineY, 246, 0xFFB8A889);
            return;
        }

        for (String line : packet.availableContracts()) {
            drawClipped(graphics, line, left + 18, lineY, 246, 0xFFB8C8B0);
            lineY += 11;
            // The check runs after advancing, so the first contract is always drawn. Each later
            // one is drawn only while its y stays at most top + 182, leaving room for the footer.
            if (lineY > top + PANEL_HEIGHT - 28) {
                break;
            }
        }
    }

    private void renderFooter(GuiGraphics graphics, int left, int top) {
        graphics.m_280056_(this.f_96547_, "ESC cerrar", left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 18, 0xFF9FAFA8, false);
    }

    private void drawClipped(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color) {
        graphics.m_280056_(this.f_96547_, clip(text, maxWidth), x, y, color, false);
    }

    /**
     * Text that fits is returned unchanged; otherwise it is trimmed to maxWidth minus the width of
     * "..." and the ellipsis is appended, with the budget floored at 0 for very narrow columns.
     */
    private String clip(String text, int maxWidth) {
        if (this.f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        return this.f_96547_.m_92834_(text, Math.max(0, maxWidth - this.f_96547_.m_92895_("..."))) + "...";
    }

    @Override
    public boolean m_7043_() {
        // m_7043_ is overridden to return false for this screen.
        return false;
    }
}
