/*
 * Carries a project id from client to server, where handle removes that project from the village
 * that VillageMemoryManager.findNearest picks for the sender and tells the sender in chat whether
 * anything was removed. encode and decode use the same 128 bound for the id, and the work is
 * queued for the server thread before the packet is marked handled.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.project.VillageProjectData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: a cancel control of the chest overlay; removes that project of the nearest village. */
public record CancelProjectPacket(String projectId) {
    public static void encode(CancelProjectPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.projectId, 128);
    }

    public static CancelProjectPacket decode(FriendlyByteBuf buffer) {
        return new CancelProjectPacket(buffer.m_130136_(128));
    }

    public static void handle(CancelProjectPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            ServerLevel level = player.m_284548_();
            // The village is chosen from the sender's current level and position, since the packet
            // carries no chest position; when no village is found, removed falls back to false and
            // the player gets the same message as for an id the village lacks.
            boolean removed = VillageMemoryManager.findNearest(level, player.m_20183_())
                    .map(village -> VillageProjectData.get(level).remove(village.villageId(), packet.projectId))
                    .orElse(false);
            player.m_213846_(Component.m_237113_(removed ? "[Pueblo Vivo] Proyecto cancelado." : "[Pueblo Vivo] Ese proyecto no existe en la aldea cercana."));
        });
        context.setPacketHandled(true);
    }
}
