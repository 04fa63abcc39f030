/*
 * Shows a villager's short message as one line of text floating above its head on the client.
 * applyBubbles takes a VillagerBubblePacket and stores a visible bubble and a story bubble in the
 * client entity's persistent data. onRenderVillager runs after a living entity is rendered, reads
 * those two strings back and draws one of them in world space. The two methods share only the two
 * persistent-data keys, and drawing happens only when one of them holds non-blank text.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.VillagerBubblePacket;
import com.example.pueblovivo.village.VillageVisibleStateManager;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renderiza el mensaje corto del aldeano encima de su cabeza.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "pueblovivo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VillagerStoryBubbleRenderer {
    /**
     * The class has only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private VillagerStoryBubbleRenderer() {
    }

    // Persistent data is not synced, so the server sends both bubbles and they land on the client
    // copy of the villager, where the renderer below reads them.
    public static void applyBubbles(VillagerBubblePacket packet) {
        // If there is no client level or no entity with that id, nothing is written and the
        // packet's text is dropped.
        Entity entity = Minecraft.m_91087_().f_91073_ == null ? null : Minecraft.m_91087_().f_91073_.m_6815_(packet.entityId());
        if (entity != null) {
            entity.getPersistentData().m_128359_(VillageVisibleStateManager.VISIBLE_BUBBLE_KEY, packet.visible());
            entity.getPersistentData().m_128359_("PuebloVivoStoryBubble", packet.story());
        }
    }

    @SubscribeEvent
    public static void onRenderVillager(RenderLivingEvent.Post<?, ?> event) {
        // The event fires for every living entity; anything that is not a Villager returns here.
        if (!(event.getEntity() instanceof Villager villager)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Skips drawing when f_91074_ is null or when f_91066_.f_92062_ is set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        // Skips villagers whose m_20280_ from f_91074_ exceeds 36.0.
        if (minecraft.f_91074_.m_20280_(villager) > 36.0D) {
            return;
        }

        // The visible bubble takes priority. The story bubble is used only when the visible one is
        // blank, and if both are blank nothing is drawn.
        String bubble = villager.getPersistentData().m_128461_(VillageVisibleStateManager.VISIBLE_BUBBLE_KEY);
        if (bubble.isBlank()) {
            bubble = villager.getPersistentData().m_128461_("PuebloVivoStoryBubble");
        }
        if (bubble.isBlank()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // Every pose change below stays between this call and m_85849_ at the end, so the pose is
        // left as it was for later rendering.
        poseStack.m_85836_();
        // Raised by the villager's m_20206_ plus 0.55 so the text sits above the model.
        poseStack.m_85837_(0.0D, villager.m_20206_() + 0.55D, 0.0D);
        poseStack.m_252781_(minecraft.m_91290_().m_253208_());
        // Negative x and y scales flip both axes, and the small factor shrinks font units to world
        // size.
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);

        Font font = minecraft.f_91062_;
        MultiBufferSource buffer = event.getMultiBufferSource();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        String text = "“" + bubble + "”";
        int width = font.m_92895_(text);
        // Centers the text on the villager: text 80 wide starts at x = -40.
        int x = -width / 2;
        int background = 0xAA24170D;
        font.m_272077_(
                Component.m_237113_(text),
                x,
                0,
                0xFFFFE6A8,
                false,
                matrix,
                buffer,
                Font.DisplayMode.SEE_THROUGH,
                background,
                15728880
        );
        poseStack.m_85849_();
    }
}
