package com.example.pueblovivo.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws the wooden board behind the panels, plus the text and bar helpers of the newer panels.
 */
@OnlyIn(Dist.CLIENT)
public final class WoodPanelRenderer {
    private WoodPanelRenderer() {
    }

    /**
     * Dark outline, wooden frame and inner board, then the whole texture stretched over the panel,
     * whatever the texture's size.
     */
    public static void render(GuiGraphics graphics, int left, int top, int width, int height, ResourceLocation texture) {
        graphics.m_280509_(left, top, left + width, top + height, 0xFF1E130B);
        graphics.m_280509_(left + 2, top + 2, left + width - 2, top + height - 2, 0xFF7A5230);
        graphics.m_280509_(left + 6, top + 6, left + width - 6, top + height - 6, 0xFF3B2818);
        graphics.m_280411_(texture, left, top, width, height, 0.0F, 0.0F, width, height, width, height);
    }

    /**
     * Text cut to maxWidth with "..." appended when it does not fit.
     */
    static void text(GuiGraphics graphics, Font font, String text, int x, int y, int maxWidth, int color) {
        String shown = font.m_92895_(text) <= maxWidth ? text : font.m_92834_(text, Math.max(0, maxWidth - font.m_92895_("..."))) + "...";
        graphics.m_280056_(font, shown, x, y, color, false);
    }

    /**
     * A framed bar; the fill is value / max clamped to 0..1, with max floored at 1.
     */
    static void bar(GuiGraphics graphics, int x, int y, int width, int value, int max, int fillColor) {
        graphics.m_280509_(x, y, x + width, y + 6, 0xFF070707);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 5, 0xFF4B3322);
        float progress = Math.max(0.0F, Math.min(1.0F, value / (float) Math.max(1, max)));
        graphics.m_280509_(x + 1, y + 1, x + 1 + Math.round((width - 2) * progress), y + 5, fillColor);
    }
}
