/*
 * Empty client-to-server request: encode writes nothing and decode builds a fresh instance, so the
 * message id alone carries its meaning. On the server thread handle passes the sender to
 * PuebloPanelService.openVillagePanelWithScanFallback, the same call the citizenship module item
 * makes.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.server.PuebloPanelService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the scan key: registers the village nearby when none is, then opens the village panel.
 */
public record ScanVillagePacket() {
    public static void encode(ScanVillagePacket packet, FriendlyByteBuf buffer) {
    }

    public static ScanVillagePacket decode(FriendlyByteBuf buffer) {
        return new ScanVillagePacket();
    }

    public static void handle(ScanVillagePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                PuebloPanelService.openVillagePanelWithScanFallback(player);
            }
        });
        context.setPacketHandled(true);
    }
}
