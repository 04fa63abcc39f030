/*
 * Lets a client ask the server to give the village nearest the player a specialization. Only the
 * id string travels, capped at 32 characters in both encode and decode. The server looks up the
 * village, stores the choice, advances the tutorial and answers with a chat message.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.village.TutorialProgression;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageSpecialization;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SelectSpecializationPacket(String specializationId) {
    public static void encode(SelectSpecializationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.specializationId, 32);
    }

    public static SelectSpecializationPacket decode(FriendlyByteBuf buffer) {
        return new SelectSpecializationPacket(buffer.m_130136_(32));
    }

    public static void handle(SelectSpecializationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued onto the main thread because it reads the player's level and changes
        // shared village data.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player there is no position to search from, so the packet changes
            // nothing.
            if (player == null) {
                return;
            }
            VillageSpecialization specialization = VillageSpecialization.byId(packet.specializationId);
            // If no village is found, the player gets a red message instead, and no village data
            // is touched.
            VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_()).ifPresentOrElse(village -> {
                // The specialization is stored before the tutorial hook sees the village. The
                // level's village data is flagged through markDirtyNow only after both steps.
                village.setSpecialization(specialization);
                TutorialProgression.onSpecializationChosen(player, village, specialization);
                VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
                player.m_213846_(Component.m_237113_("[Pueblo Vivo] Especialización elegida: " + specialization.label()).m_130940_(ChatFormatting.GREEN));
            }, () -> player.m_213846_(Component.m_237113_("[Pueblo Vivo] No hay aldea cercana para especializar.").m_130940_(ChatFormatting.RED)));
        });
        context.setPacketHandled(true);
    }
}
