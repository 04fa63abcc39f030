package com.example.pueblovivo.client;

import com.example.pueblovivo.network.CancelProjectPacket;
import com.example.pueblovivo.network.ProjectChestOverlayPacket;
import com.example.pueblovivo.network.PuebloNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The deposit chest's project list. Each row with a cancel id gets a "Cancelar N" button, numbered
 * from 1 in row order.
 */
@OnlyIn(Dist.CLIENT)
public class ProjectChestOverlayScreen extends Screen {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/project_overlay.png");
    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_HEIGHT = 170;
    private static final int ROW = 15;

    private final ProjectChestOverlayPacket packet;

    public ProjectChestOverlayScreen(ProjectChestOverlayPacket packet) {
        super(Component.m_237113_(packet.title()));
        this.packet = packet;
    }

    @Override
    protected void m_7856_() {
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;
        int number = 0;
        // Only rows that fit above the footer get a button; a shorter cancelIds list leaves the
        // extra rows without one.
        for (int i = 0; i < Math.min(rows(), packet.cancelIds().size()); i++) {
            String id = packet.cancelIds().get(i);
            if (id.isBlank()) {
                continue;
            }
            this.m_142416_(Button.m_253074_(Component.m_237113_("Cancelar " + ++number), button -> {
                PuebloNetwork.sendToServer(new CancelProjectPacket(id));
                m_7379_();
            }).m_252987_(left + PANEL_WIDTH - 84, top + 32 + i * ROW, 66, 14).m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;
        WoodPanelRenderer.render(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
        graphics.m_280614_(this.f_96547_, this.f_96539_, left + 18, top + 14, 0xFFFFE0A3, false);
        for (int i = 0; i < rows(); i++) {
            WoodPanelRenderer.text(graphics, this.f_96547_, packet.lines().get(i), left + 18, top + 35 + i * ROW, 170, 0xFFE8D8BA);
        }
        graphics.m_280056_(this.f_96547_, "ESC cerrar", left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 18, 0xFF9FAFA8, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Eight rows fit above the footer; the server sends at most seven (header, five projects and
     * the chest line).
     */
    private int rows() {
        return Math.min(8, packet.lines().size());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
