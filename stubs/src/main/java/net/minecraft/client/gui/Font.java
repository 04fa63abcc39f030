// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;

/** Fixed-width font: every glyph is 6 px wide, lines 9 px high. */
public class Font {
    public static final int GLYPH_WIDTH = 6;
    private static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    /** Text drawn in the world (m_272077_) since the host last cleared it. */
    public final List<String> worldText = new ArrayList<>();

    public enum DisplayMode { SEE_THROUGH }

    /** width */
    public int m_92895_(String text) {
        return text.length() * GLYPH_WIDTH;
    }

    /** plainSubstrByWidth: the longest prefix that fits maxWidth */
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth) / GLYPH_WIDTH));
    }

    /** drawInBatch: in-world text (name tags, bubbles); kept in worldText */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        String plain = text.getString();
        worldText.add(plain);
        return (int) x + m_92895_(plain);
    }

    /** Draws text with its top-left at (x, y) GUI pixels on an image scaled by scale. */
    void draw(Graphics2D g, String text, int x, int y, int color, boolean shadow, int scale) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000; // like the game: no alpha means opaque
        }
        if (shadow) {
            draw(g, text, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2), false, scale);
        }
        g.setFont(AWT.deriveFont(8f * scale));
        g.setColor(new Color(color, true));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(String.valueOf(text.charAt(i)), (x + i * GLYPH_WIDTH) * scale, (y + 7) * scale);
        }
    }
}
