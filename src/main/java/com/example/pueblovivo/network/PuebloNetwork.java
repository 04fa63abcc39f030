/*
 * Sets up the mod's single SimpleChannel, registers every packet record with an id, and offers
 * send helpers plus the list codec the packets share. register must run on both sides with the
 * same call order, because a packet's id is its position in that sequence.
 */
package com.example.pueblovivo.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one channel. Loaded on both sides: it names packet classes only, never a screen.
 */
public final class PuebloNetwork {
    /**
     * The same string is the version this side reports and the only version accepted from the
     * client and from the server, so a peer whose channel reports any other value is not accepted.
     */
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("pueblovivo", "main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private PuebloNetwork() {
    }

    public static void register() {
        // Ids run 0 to 9 in call order; the last call passes id without incrementing since no
        // registration follows. Inserting a packet in the middle shifts every later id, which both
        // sides must agree on.
        int id = 0;
        CHANNEL.registerMessage(id++, ContractPanelPacket.class, ContractPanelPacket::encode, ContractPanelPacket::decode, ContractPanelPacket::handle);
        CHANNEL.registerMessage(id++, SelectSpecializationPacket.class, SelectSpecializationPacket::encode, SelectSpecializationPacket::decode, SelectSpecializationPacket::handle);
        CHANNEL.registerMessage(id++, ReputationPanelPacket.class, ReputationPanelPacket::encode, ReputationPanelPacket::decode, ReputationPanelPacket::handle);
        CHANNEL.registerMessage(id++, VillagePanelPacket.class, VillagePanelPacket::encode, VillagePanelPacket::decode, VillagePanelPacket::handle);
        CHANNEL.registerMessage(id++, ProjectPanelPacket.class, ProjectPanelPacket::encode, ProjectPanelPacket::decode, ProjectPanelPacket::handle);
        CHANNEL.registerMessage(id++, ProjectChestOverlayPacket.class, ProjectChestOverlayPacket::encode, ProjectChestOverlayPacket::decode, ProjectChestOverlayPacket::handle);
        CHANNEL.registerMessage(id++, ScanVillagePacket.class, ScanVillagePacket::encode, ScanVillagePacket::decode, ScanVillagePacket::handle);
        CHANNEL.registerMessage(id++, VillagerBubblePacket.class, VillagerBubblePacket::encode, VillagerBubblePacket::decode, VillagerBubblePacket::handle);
        CHANNEL.registerMessage(id++, PlaceProjectPacket.class, PlaceProjectPacket::encode, PlaceProjectPacket::decode, PlaceProjectPacket::handle);
        CHANNEL.registerMessage(id, CancelProjectPacket.class, CancelProjectPacket::encode, CancelProjectPacket::decode, CancelProjectPacket::handle);
    }

    public static void sendTo(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * Writes the count as a four-byte int, then each string with the given bound; an empty list
     * writes only the zero count.
     */
    static void writeLines(FriendlyByteBuf buffer, List<String> lines, int maxLength) {
        buffer.writeInt(lines.size());
        for (String line : lines) {
            buffer.m_130072_(line, maxLength);
        }
    }

    static List<String> readLines(FriendlyByteBuf buffer, int maxLength) {
        // The count comes from the stream; a zero or negative count skips the loop and yields an
        // empty list, and each call returns a new mutable ArrayList.
        int size = buffer.readInt();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            lines.add(buffer.m_130136_(maxLength));
        }
        return lines;
    }
}
