/*
 * Sends a predefined project type and a block position from client to server; handle resolves the
 * type with PredefinedProject.byId and hands player, definition and position to
 * VillageProjectEvents.createPredefinedProject on the server thread. The position travels as three
 * ints, x then y then z, and decode reads them in that order because Java evaluates constructor
 * arguments left to right.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.village.project.PredefinedProject;
import com.example.pueblovivo.village.project.VillageProjectEvents;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the project chosen in the village panel, placed at the clicked block. */
public record PlaceProjectPacket(String projectType, BlockPos pos) {
    public static void encode(PlaceProjectPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.projectType, 32);
        buffer.writeInt(packet.pos.m_123341_());
        buffer.writeInt(packet.pos.m_123342_());
        buffer.writeInt(packet.pos.m_123343_());
    }

    public static PlaceProjectPacket decode(FriendlyByteBuf buffer) {
        return new PlaceProjectPacket(buffer.m_130136_(32), new BlockPos(buffer.readInt(), buffer.readInt(), buffer.readInt()));
    }

    public static void handle(PlaceProjectPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            PredefinedProject definition = PredefinedProject.byId(packet.projectType);
            // An id the server doesn't know stops here with a chat message naming it, so
            // createPredefinedProject is never given a null definition.
            if (definition == null) {
                player.m_213846_(Component.m_237113_("[Pueblo Vivo] Proyecto desconocido: " + packet.projectType + "."));
                return;
            }
            VillageProjectEvents.createPredefinedProject(player, definition, packet.pos);
        });
        context.setPacketHandled(true);
    }
}
