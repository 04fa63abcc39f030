package com.example.pueblovivo.client;

import com.example.pueblovivo.network.CancelProjectPacket;
import com.example.pueblovivo.network.ProjectChestOverlayPacket;
import com.example.pueblovivo.network.PuebloNetwork;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The deposit chest's project list. Each row with a cancel id gets a "Cancelar N" button, numbered
 * from 1 in row order. It shows on its own, or beside the chest's own screen when that opens right
 * after the packet.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "pueblovivo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ProjectChestOverlayScreen extends Screen {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pueblovivo", "textures/gui/project_overlay.png");
    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_HEIGHT = 170;
    private static final int ROW = 15;

    // The overlay that the chest's own screen replaced as it opened; null once any other screen opens.
    private static ProjectChestOverlayScreen besideChest;

    private final ProjectChestOverlayPacket packet;

    public ProjectChestOverlayScreen(ProjectChestOverlayPacket packet) {
        super(Component.m_237113_(packet.title()));
        this.packet = packet;
    }

    @Override
    protected void m_7856_() {
        addCancelButtons((this.f_96543_ - PANEL_WIDTH) / 2, (this.f_96544_ - PANEL_HEIGHT) / 2, this::m_142416_);
    }

    private void addCancelButtons(int left, int top, Consumer<Button> add) {
        int number = 0;
        // Only rows that fit above the footer get a button; a shorter cancelIds list leaves the
        // extra rows without one.
        for (int i = 0; i < Math.min(rows(), packet.cancelIds().size()); i++) {
            String id = packet.cancelIds().get(i);
            if (id.isBlank()) {
                continue;
            }
            add.accept(Button.m_253074_(Component.m_237113_("Cancelar " + ++number), button -> {
                PuebloNetwork.sendToServer(new CancelProjectPacket(id));
                this.f_96541_.f_91080_.m_7379_();
            }).m_252987_(left + PANEL_WIDTH - 84, top + 32 + i * ROW, 66, 14).m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        drawPanel(graphics, (this.f_96543_ - PANEL_WIDTH) / 2, (this.f_96544_ - PANEL_HEIGHT) / 2);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawPanel(GuiGraphics graphics, int left, int top) {
        WoodPanelRenderer.render(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT, TEXTURE);
        graphics.m_280614_(this.f_96547_, this.f_96539_, left + 18, top + 14, 0xFFFFE0A3, false);
        for (int i = 0; i < rows(); i++) {
            WoodPanelRenderer.text(graphics, this.f_96547_, packet.lines().get(i), left + 18, top + 35 + i * ROW, 170, 0xFFE8D8BA);
        }
        graphics.m_280056_(this.f_96547_, "ESC cerrar", left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 18, 0xFF9FAFA8, false);
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        besideChest = event.getCurrentScreen() instanceof ProjectChestOverlayScreen overlay
            && event.getNewScreen() instanceof AbstractContainerScreen<?> ? overlay : null;
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (besideChest != null && event.getScreen() instanceof AbstractContainerScreen<?> chest) {
            besideChest.addCancelButtons(leftOf(chest), chest.getGuiTop(), event::addListener);
        }
    }

    // Drawn with the background, so the chest's panel and the Cancelar buttons come on top.
    @SubscribeEvent
    public static void onBackgroundRendered(ScreenEvent.BackgroundRendered event) {
        if (besideChest != null && event.getScreen() instanceof AbstractContainerScreen<?> chest) {
            besideChest.drawPanel(event.getGuiGraphics(), leftOf(chest), chest.getGuiTop());
        }
    }

    /**
     * Left of the chest's panel, or at the window's left edge when the window is too narrow.
     */
    private static int leftOf(AbstractContainerScreen<?> chest) {
        return Math.max(0, chest.getGuiLeft() - PANEL_WIDTH - 4);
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
