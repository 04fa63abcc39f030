/*
 * Server-to-client snapshot for the village panel, passed on the client to
 * ClientGuiHooks.openVillagePanel. encode batches the ints and strings into arrays and loops over
 * them, and decode mirrors this with arrays of the same lengths, then spreads them into the
 * constructor by index. The wire order is: flag, name, twenty ints, deposit label, eight stored
 * counts, eight long texts, threat level, three lists, the next-age hint, the chronicle list and
 * two flags.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.ClientGuiHooks;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Snapshot for VillagePanelScreen. food..maxMorale are village stats; the *Stored counts are items
 * in the village deposit.
 */
public record VillagePanelPacket(boolean hasVillage,
                                 String villageName,
                                 int distance,
                                 int radius,
                                 int stage,
                                 int food,
                                 int maxFood,
                                 int security,
                                 int maxSecurity,
                                 int prosperity,
                                 int maxProsperity,
                                 int fear,
                                 int maxFear,
                                 int trust,
                                 int maxTrust,
                                 int morale,
                                 int maxMorale,
                                 int population,
                                 int golems,
                                 int beds,
                                 int activeProjects,
                                 int completedProjects,
                                 String depositLabel,
                                 int cobblestoneStored,
                                 int stoneBricksStored,
                                 int woodStored,
                                 int foodStored,
                                 int ironStored,
                                 int torchesStored,
                                 int toolsStored,
                                 int emeraldsStored,
                                 String activeEventTitle,
                                 String activeEventObjective,
                                 String traitLabel,
                                 String traitDescription,
                                 String biomeEconomyLabel,
                                 String biomeEconomyDescription,
                                 String specializationLabel,
                                 String specializationDescription,
                                 int threatLevel,
                                 List<String> unlockedProjectIds,
                                 List<String> blueprintLines,
                                 List<String> ageRequirementLines,
                                 String nextAgeHint,
                                 List<String> chronicleEntries,
                                 boolean emergency,
                                 boolean abandoned) {

    public static void encode(VillagePanelPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.hasVillage);
        buffer.m_130072_(packet.villageName, 128);
        // Twenty values, distance first and completedProjects last; decode reads exactly
        // stats.length of them, so adding a stat here without growing that array and shifting the
        // constructor indices misaligns everything after it.
        for (int value : new int[]{packet.distance, packet.radius, packet.stage, packet.food, packet.maxFood, packet.security, packet.maxSecurity,
                packet.prosperity, packet.maxProsperity, packet.fear, packet.maxFear, packet.trust, packet.maxTrust, packet.morale, packet.maxMorale,
                packet.population, packet.golems, packet.beds, packet.activeProjects, packet.completedProjects}) {
            buffer.writeInt(value);
        }
        // The deposit label sits between the two int batches, so decode must read it after the
        // twentieth stat and before the first stored count.
        buffer.m_130072_(packet.depositLabel, 128);
        // Eight stored counts from cobblestoneStored to emeraldsStored, matching stored[0] to
        // stored[7] in decode.
        for (int value : new int[]{packet.cobblestoneStored, packet.stoneBricksStored, packet.woodStored, packet.foodStored, packet.ironStored,
                packet.torchesStored, packet.toolsStored, packet.emeraldsStored}) {
            buffer.writeInt(value);
        }
        // The eight descriptive texts use a 512 bound, larger than the 128 used for the name and
        // deposit label; decode uses the same bound for each.
        for (String text : new String[]{packet.activeEventTitle, packet.activeEventObjective, packet.traitLabel, packet.traitDescription,
                packet.biomeEconomyLabel, packet.biomeEconomyDescription, packet.specializationLabel, packet.specializationDescription}) {
            buffer.m_130072_(text, 512);
        }
        buffer.writeInt(packet.threatLevel);
        // Project ids use a 64 bound per entry; the other three lists and the hint use 512.
        PuebloNetwork.writeLines(buffer, packet.unlockedProjectIds, 64);
        PuebloNetwork.writeLines(buffer, packet.blueprintLines, 512);
        PuebloNetwork.writeLines(buffer, packet.ageRequirementLines, 512);
        buffer.m_130072_(packet.nextAgeHint, 512);
        PuebloNetwork.writeLines(buffer, packet.chronicleEntries, 512);
        buffer.writeBoolean(packet.emergency);
        buffer.writeBoolean(packet.abandoned);
    }

    public static VillagePanelPacket decode(FriendlyByteBuf buffer) {
        boolean hasVillage = buffer.readBoolean();
        String villageName = buffer.m_130136_(128);
        // These array lengths are the wire contract: 20 must equal the ints in encode's first
        // loop, so stats[2] is stage, stats[15] is population and stats[19] is completedProjects.
        int[] stats = new int[20];
        for (int i = 0; i < stats.length; i++) {
            stats[i] = buffer.readInt();
        }
        String depositLabel = buffer.m_130136_(128);
        int[] stored = new int[8];
        for (int i = 0; i < stored.length; i++) {
            stored[i] = buffer.readInt();
        }
        // texts[0] is activeEventTitle and texts[7] is specializationDescription, in the order of
        // encode's string loop.
        String[] texts = new String[8];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = buffer.m_130136_(512);
        }
        int threatLevel = buffer.readInt();
        List<String> unlockedProjectIds = PuebloNetwork.readLines(buffer, 64);
        List<String> blueprintLines = PuebloNetwork.readLines(buffer, 512);
        List<String> ageRequirementLines = PuebloNetwork.readLines(buffer, 512);
        String nextAgeHint = buffer.m_130136_(512);
        List<String> chronicleEntries = PuebloNetwork.readLines(buffer, 512);
        // The last two readBoolean calls sit inside the argument list; left-to-right evaluation
        // reads emergency before abandoned, after chronicleEntries, which is the order encode
        // wrote them.
        return new VillagePanelPacket(hasVillage, villageName, stats[0], stats[1], stats[2], stats[3], stats[4], stats[5], stats[6], stats[7], stats[8],
                stats[9], stats[10], stats[11], stats[12], stats[13], stats[14], stats[15], stats[16], stats[17], stats[18], stats[19], depositLabel,
                stored[0], stored[1], stored[2], stored[3], stored[4], stored[5], stored[6], stored[7],
                texts[0], texts[1], texts[2], texts[3], texts[4], texts[5], texts[6], texts[7], threatLevel,
                unlockedProjectIds, blueprintLines, ageRequirementLines, nextAgeHint, chronicleEntries, buffer.readBoolean(), buffer.readBoolean());
    }

    public static void handle(VillagePanelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The nested supplier lets this handler exist on a dedicated server without loading the
        // client-side hook class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientGuiHooks.openVillagePanel(packet)));
        context.setPacketHandled(true);
    }
}
