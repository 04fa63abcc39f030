/*
 * Carries a snapshot of a player's contract panel to the client: the active contract's progress,
 * rewards, day range, village and status flags, the main mission's four text lines, and a list of
 * offered contract strings. The buffer holds no field tags, so encode and decode must walk the
 * fields in the same order, with the same types and the same string limits. handle then opens the
 * panel on the client's main thread.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.ClientGuiHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ContractPanelPacket(boolean hasActive,
                                  String contractId,
                                  String descriptionKey,
                                  int progress,
                                  int target,
                                  String rewardName,
                                  int rewardCount,
                                  int reputationReward,
                                  long startDay,
                                  long expiresDay,
                                  long daysLeft,
                                  String villageName,
                                  String issuedBy,
                                  boolean accepted,
                                  boolean completed,
                                  boolean guardFailed,
                                  String mainMissionTitle,
                                  String mainMissionObjective,
                                  String mainMissionGiver,
                                  String mainMissionProgress,
                                  List<String> availableContracts) {

    /**
     * Writes the fields in record order. Strings go through m_130072_ with a cap for each field:
     * 128 for most, 180 for the objective and the list entries, 96 for giver and progress. decode
     * repeats each cap exactly.
     */
    public static void encode(ContractPanelPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.hasActive);
        buffer.m_130072_(packet.contractId, 128);
        buffer.m_130072_(packet.descriptionKey, 128);
        buffer.writeInt(packet.progress);
        buffer.writeInt(packet.target);
        buffer.m_130072_(packet.rewardName, 128);
        buffer.writeInt(packet.rewardCount);
        buffer.writeInt(packet.reputationReward);
        buffer.writeLong(packet.startDay);
        buffer.writeLong(packet.expiresDay);
        buffer.writeLong(packet.daysLeft);
        buffer.m_130072_(packet.villageName, 128);
        buffer.m_130072_(packet.issuedBy, 128);
        buffer.writeBoolean(packet.accepted);
        buffer.writeBoolean(packet.completed);
        buffer.writeBoolean(packet.guardFailed);
        buffer.m_130072_(packet.mainMissionTitle, 128);
        buffer.m_130072_(packet.mainMissionObjective, 180);
        buffer.m_130072_(packet.mainMissionGiver, 96);
        buffer.m_130072_(packet.mainMissionProgress, 96);
        // The list is prefixed by its size as an int, so the reader knows how many strings follow.
        // An empty list writes just a zero and no strings.
        buffer.writeInt(packet.availableContracts.size());
        for (String contract : packet.availableContracts) {
            buffer.m_130072_(contract, 180);
        }
    }

    /**
     * Reads in exactly the sequence encode writes. Swapping or dropping any one read on either
     * side shifts every later field, so a boolean could be read as part of an int, and so on.
     */
    public static ContractPanelPacket decode(FriendlyByteBuf buffer) {
        boolean hasActive = buffer.readBoolean();
        String contractId = buffer.m_130136_(128);
        String descriptionKey = buffer.m_130136_(128);
        int progress = buffer.readInt();
        int target = buffer.readInt();
        String rewardName = buffer.m_130136_(128);
        int rewardCount = buffer.readInt();
        int reputationReward = buffer.readInt();
        long startDay = buffer.readLong();
        long expiresDay = buffer.readLong();
        long daysLeft = buffer.readLong();
        String villageName = buffer.m_130136_(128);
        String issuedBy = buffer.m_130136_(128);
        boolean accepted = buffer.readBoolean();
        boolean completed = buffer.readBoolean();
        boolean guardFailed = buffer.readBoolean();
        String mainMissionTitle = buffer.m_130136_(128);
        String mainMissionObjective = buffer.m_130136_(180);
        String mainMissionGiver = buffer.m_130136_(96);
        String mainMissionProgress = buffer.m_130136_(96);
        // Clamp the received count to at most 8 entries
        int availableSize = Math.max(0, Math.min(8, buffer.readInt()));
        // A received count of 12 gives 8 reads, and a count of -3 gives none. The loop below
        // therefore reads at most eight strings, each with the same 180 limit that encode uses for
        // list entries.
        List<String> availableContracts = new ArrayList<>();
        for (int i = 0; i < availableSize; i++) {
            availableContracts.add(buffer.m_130136_(180));
        }
        return new ContractPanelPacket(hasActive, contractId, descriptionKey, progress, target, rewardName, rewardCount, reputationReward, startDay, expiresDay,
                daysLeft, villageName, issuedBy, accepted, completed, guardFailed, mainMissionTitle, mainMissionObjective, mainMissionGiver, mainMissionProgress,
                availableContracts);
    }

    /**
     * Runs on the network thread. enqueueWork moves the GUI call onto the main thread, and
     * DistExecutor runs it only on the client side, so the client-only hook is referenced only
     * there.
     */
    public static void handle(ContractPanelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientGuiHooks.openContractPanel(packet)));
        // Marks the packet handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }
}
