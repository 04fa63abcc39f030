/*
 * Server-to-client snapshot of the player's reputation, the world day and stage, and fields of a
 * village, passed on the client to ClientGuiHooks.openReputationPanel. encode writes the sixteen
 * components in declaration order and decode reads them back in that order, so the two must change
 * together.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.ClientGuiHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * stage is the world stage; villageStage is the village age.
 */
public record ReputationPanelPacket(int reputation,
                                    int maxReputation,
                                    long day,
                                    int stage,
                                    boolean hasVillage,
                                    String villageName,
                                    int villageStage,
                                    int villageTrust,
                                    int playerTrust,
                                    int food,
                                    int security,
                                    int prosperity,
                                    int fear,
                                    boolean emergency,
                                    boolean abandoned,
                                    int distance) {

    public static void encode(ReputationPanelPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.reputation);
        buffer.writeInt(packet.maxReputation);
        // day is the only long in the record, so this pair must stay writeLong and readLong;
        // changing one side alone shifts every later field by four bytes.
        buffer.writeLong(packet.day);
        buffer.writeInt(packet.stage);
        buffer.writeBoolean(packet.hasVillage);
        buffer.m_130072_(packet.villageName, 128);
        buffer.writeInt(packet.villageStage);
        buffer.writeInt(packet.villageTrust);
        buffer.writeInt(packet.playerTrust);
        buffer.writeInt(packet.food);
        buffer.writeInt(packet.security);
        buffer.writeInt(packet.prosperity);
        buffer.writeInt(packet.fear);
        buffer.writeBoolean(packet.emergency);
        buffer.writeBoolean(packet.abandoned);
        buffer.writeInt(packet.distance);
    }

    public static ReputationPanelPacket decode(FriendlyByteBuf buffer) {
        // Arguments evaluate left to right: readInt, readInt, readLong, readInt, then the flag and
        // the 128-bounded name, followed by seven ints from villageStage to fear, two flags for
        // emergency and abandoned, and finally distance.
        return new ReputationPanelPacket(buffer.readInt(), buffer.readInt(), buffer.readLong(), buffer.readInt(), buffer.readBoolean(), buffer.m_130136_(128),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readBoolean(), buffer.readBoolean(), buffer.readInt());
    }

    public static void handle(ReputationPanelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The double supplier means ClientGuiHooks is reached only when this runs on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientGuiHooks.openReputationPanel(packet)));
        context.setPacketHandled(true);
    }
}
