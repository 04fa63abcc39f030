/*
 * Sends one villager's two bubble texts, keyed by entity id, from server to client, where
 * VillagerStoryBubbleRenderer.applyBubbles receives them. Both strings share a 96 bound on write
 * and read, and the entity id is a plain int read before them.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.VillagerStoryBubbleRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: both bubble texts of one villager ("" = none), since persistent data is not
 * synced.
 */
public record VillagerBubblePacket(int entityId, String visible, String story) {

    public static void encode(VillagerBubblePacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.m_130072_(packet.visible, 96);
        buffer.m_130072_(packet.story, 96);
    }

    public static VillagerBubblePacket decode(FriendlyByteBuf buffer) {
        return new VillagerBubblePacket(buffer.readInt(), buffer.m_130136_(96), buffer.m_130136_(96));
    }

    public static void handle(VillagerBubblePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The renderer is reached only on the client; the nested supplier keeps it from loading on
        // a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VillagerStoryBubbleRenderer.applyBubbles(packet)));
        context.setPacketHandled(true);
    }
}
