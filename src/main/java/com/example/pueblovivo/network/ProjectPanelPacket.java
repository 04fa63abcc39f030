/*
 * Server-to-client snapshot of a village's project state, handed on the client to
 * ClientGuiHooks.openProjectPanel. Four flags, four strings bounded at 128 and nine ints are
 * written in declaration order, and decode reads them back in that same order.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.ClientGuiHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The village's latest active project. available, cobblestone and stoneBricks count the project's
 * deposit; missing is what the deposit still lacks for the remaining blocks.
 */
public record ProjectPanelPacket(boolean hasVillage,
                                 boolean hasProject,
                                 boolean hasDeposit,
                                 boolean completed,
                                 String villageName,
                                 String projectName,
                                 String status,
                                 String depositLabel,
                                 int progress,
                                 int total,
                                 int skipped,
                                 int workers,
                                 int available,
                                 int remaining,
                                 int missing,
                                 int cobblestone,
                                 int stoneBricks) {

    /**
     * The write order is the wire format: the byte stream has no field names or length markers, so
     * adding or moving a field means changing encode and decode together.
     */
    public static void encode(ProjectPanelPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.hasVillage);
        buffer.writeBoolean(packet.hasProject);
        buffer.writeBoolean(packet.hasDeposit);
        buffer.writeBoolean(packet.completed);
        buffer.m_130072_(packet.villageName, 128);
        buffer.m_130072_(packet.projectName, 128);
        buffer.m_130072_(packet.status, 128);
        buffer.m_130072_(packet.depositLabel, 128);
        buffer.writeInt(packet.progress);
        buffer.writeInt(packet.total);
        buffer.writeInt(packet.skipped);
        buffer.writeInt(packet.workers);
        buffer.writeInt(packet.available);
        buffer.writeInt(packet.remaining);
        buffer.writeInt(packet.missing);
        buffer.writeInt(packet.cobblestone);
        buffer.writeInt(packet.stoneBricks);
    }

    public static ProjectPanelPacket decode(FriendlyByteBuf buffer) {
        // Constructor arguments are evaluated left to right, so each read lines up with the
        // component in the same position; the nine readInt calls map to progress, total, skipped,
        // workers, available, remaining, missing, cobblestone and stoneBricks.
        return new ProjectPanelPacket(buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(),
                buffer.m_130136_(128), buffer.m_130136_(128), buffer.m_130136_(128), buffer.m_130136_(128),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt());
    }

    public static void handle(ProjectPanelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The nested supplier keeps the client screen code from being touched unless this runs on
        // the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientGuiHooks.openProjectPanel(packet)));
        context.setPacketHandled(true);
    }
}
