// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Draws into a headless image (GUI pixels times scale) and keeps every string drawn. */
public class GuiGraphics {
    public record Text(int x, int y, String text) {
    }

    private static final Map<ResourceLocation, BufferedImage> TEXTURES = new HashMap<>();
    private final BufferedImage image;
    private final Graphics2D g;
    private final int scale;
    public final List<Text> texts = new ArrayList<>();

    public GuiGraphics(int width, int height, int scale) {
        System.setProperty("java.awt.headless", "true");
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public BufferedImage image() {
        return image;
    }

    /** drawString (Component) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString: returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(x, y, text));
        font.draw(g, text, x, y, color, shadow, scale);
        return x + font.m_92895_(text);
    }

    /** fill (corners in any order) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2) * scale, Math.min(y1, y2) * scale, Math.abs(x2 - x1) * scale, Math.abs(y2 - y1) * scale);
    }

    /** blit: the texture region (u, v, uWidth, vHeight) of a textureWidth x textureHeight texture, stretched to width x height at (x, y) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        BufferedImage img = TEXTURES.computeIfAbsent(texture, GuiGraphics::load);
        if (img == null) {
            m_280509_(x, y, x + width, y + height, 0xFFF800F8); // missing texture
            return;
        }
        double sx = img.getWidth() / (double) textureWidth;
        double sy = img.getHeight() / (double) textureHeight;
        g.drawImage(img, x * scale, y * scale, (x + width) * scale, (y + height) * scale,
                (int) (u * sx), (int) (v * sy), (int) ((u + uWidth) * sx), (int) ((v + vHeight) * sy), null);
    }

    private static BufferedImage load(ResourceLocation texture) {
        String path = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            return in == null ? null : ImageIO.read(in);
        } catch (IOException e) {
            return null;
        }
    }
}
