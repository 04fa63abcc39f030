/*
 * Carries a title, a list of text lines, a matching list of cancel ids and the chest position from
 * server to client, where ClientGuiHooks.showProjectChestOverlay receives them. Both lists go
 * through PuebloNetwork's count-prefixed helpers, lines bounded at 256 and ids at 128, the same
 * bounds decode uses.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.ClientGuiHooks;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * cancelIds runs parallel to lines; "" marks a row with no project to cancel.
 */
public record ProjectChestOverlayPacket(String title, List<String> lines, List<String> cancelIds, BlockPos chestPos) {

    public static void encode(ProjectChestOverlayPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.title, 128);
        PuebloNetwork.writeLines(buffer, packet.lines, 256);
        PuebloNetwork.writeLines(buffer, packet.cancelIds, 128);
        buffer.m_130064_(packet.chestPos);
    }

    public static ProjectChestOverlayPacket decode(FriendlyByteBuf buffer) {
        return new ProjectChestOverlayPacket(buffer.m_130136_(128), PuebloNetwork.readLines(buffer, 256), PuebloNetwork.readLines(buffer, 128), buffer.m_130135_());
    }

    public static void handle(ProjectChestOverlayPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor runs the inner supplier only on the client, so a dedicated server never
        // loads ClientGuiHooks through this handler.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientGuiHooks.showProjectChestOverlay(packet)));
        context.setPacketHandled(true);
    }
}
