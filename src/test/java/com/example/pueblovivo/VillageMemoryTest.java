/*
 * Checks how villages are found, merged, recounted, aged, shown and saved. Each test starts a host
 * in a temporary folder and places or removes villagers, beds and bells through host commands. It
 * then advances time in 480-tick windows and reads the single VillageMemory from the level's data.
 * Setters force trust, food or stage to reach an age, abandonment or panel state without waiting
 * for it. The restart test stops the host and starts it again on the same folder to check what
 * persists.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryData;
import com.example.pueblovivo.village.VillageScanner;
import examplehost.ExampleHost;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VillageMemoryTest {
    @TempDir
    Path dir;
    ExampleHost host;

    @AfterEach
    void stop() {
        if (host != null) host.stop();
    }

    /**
     * Starts the host and lets the first scan register the example village. Scan and update
     * timers outlive a host in this JVM, so windows are one interval plus 80 ticks long.
     */
    private VillageMemory registered() {
        host = ExampleHost.start(dir);
        host.run("tick 400");
        return only();
    }

    private VillageMemory only() {
        // Copies the stored villages so the size check and the failure message see one snapshot;
        // zero or two villages fail the test.
        List<VillageMemory> all = List.copyOf(VillageMemoryData.get(host.level()).all());
        assertEquals(1, all.size(), all.toString());
        return all.get(0);
    }

    /** A bed: setblock places its foot and, one block south, its head. */
    private void bed(int x, int z) {
        host.run("setblock " + x + " 64 " + z + " white_bed");
    }

    @Test
    void walkingIntoTheExampleVillageRegistersIt() {
        host = ExampleHost.start(dir);
        // At x 400 the player is away from the village, so a full window registers nothing; at
        // (18,64,2) the next window's scan registers it and logs its id.
        host.run("tp 400 64 0");
        host.run("tick 480");
        assertTrue(VillageMemoryData.get(host.level()).all().isEmpty());
        host.run("tp 18 64 2");
        String out = host.run("tick 480");
        VillageMemory village = only();
        assertTrue(out.contains("[Pueblo Vivo] Aldea escaneada: " + village.villageId()), out);
        assertEquals(new BlockPos(20, 64, 0), village.center());
        assertEquals(3, village.population());
        assertEquals(3, village.bedCount());
    }

    @Test
    void scanOfAnOverlappingSpotMergesIntoTheVillage() {
        VillageMemory village = registered();
        // A bell 60 blocks east with the player beside it makes a scan overlap the known village;
        // it must reuse the same id, keep one village, widen past radius 48 and move its center
        // east of x 20.
        host.run("setblock 80 64 0 bell");
        host.run("tp 80 64 0");
        String out = host.run("tick 480");
        assertTrue(out.contains("Aldea escaneada: " + village.villageId()), out);
        assertEquals(village, only());
        assertTrue(village.radius() > 48 && village.center().m_123341_() > 20, village.center() + " r" + village.radius());
    }

    @Test
    void updateCycleRecountsVillagersAndBeds() {
        VillageMemory village = registered();
        host.run("summon villager 24 64 6");
        // A fourth villager and a fourth bed are picked up by the next update window.
        bed(24, 8);
        host.run("tick 480");
        assertEquals(4, village.population());
        assertEquals(4, village.bedCount());
    }

    @Test
    void villageWithoutVillagersIsAbandonedAfterTwoDaysAndRecoversWithTrust() {
        VillageMemory village = registered();
        // Kills every villager within 60 blocks of the center by id.
        for (Villager villager : host.level().m_6443_(Villager.class, new AABB(village.center()).m_82400_(60), v -> true)) {
            host.run("kill " + villager.m_19879_());
        }
        host.run("tp 400 64 0"); // away, so no scan merges into the empty village
        // 30000 is day 2 and 50000 day 3: one day without villagers leaves population 0 but not
        // abandoned, the second abandons with fear of at least 600.
        host.run("time 30000");
        host.run("tick 480");
        assertTrue(!village.abandoned() && village.population() == 0, "one day without villagers is not yet abandonment");
        host.run("time 50000");
        host.run("tick 480");
        assertTrue(village.abandoned());
        assertTrue(village.fear() >= 600);
        int trust = village.trust();
        host.run("summon villager 20 64 -2");
        host.run("tp 0 64 0"); // back: the scan merges first and must leave the bonus to the update
        host.run("tick 480");
        assertTrue(!village.abandoned());
        // +30 bonus, +1 from the merge, minus the cycle's small fear erosion of trust
        assertTrue(village.trust() >= trust + 25, trust + " -> " + village.trust());
    }

    @Test
    void ageAdvanceWritesItsChronicleLine() {
        VillageMemory village = registered();
        // Trust 150 lets the next window raise the village to age 1 and write that age's chronicle
        // line dated day 1.
        village.setTrust(150);
        host.run("tick 480");
        assertEquals(1, village.stage());
        assertTrue(village.chronicleEntries().contains("Día 1: La aldea avanzó a Edad 1: Aldea."), village.chronicleEntries().toString());
        village.setTrust(-200);
        host.run("tick 480");
        assertEquals(1, village.stage(), "an age is never lost");
    }

    @Test
    void villagePanelShowsRealValuesAndNextAgeLines() {
        VillageMemory village = registered();
        // The summary tab must print the forced food of 432 and 3 villagers and 3 beds, with the
        // biome and next-age lines above the close hint.
        village.setFood(432);
        host.run("/pueblovivo village panel");
        String resumen = host.run("screen");
        assertTrue(resumen.contains("Comida: 432") && resumen.contains("Población: 3  Camas: 3")
                && resumen.contains("Siguiente: más confianza y menos miedo."), resumen);
        assertTrue(resumen.indexOf("Bioma: ") < resumen.indexOf("ESC cerrar") && resumen.indexOf("Siguiente: ") < resumen.indexOf("ESC cerrar"), resumen);
        // The Edad tab marks each requirement [OK] or [--]: at the starting trust the minimum of
        // 30 is unmet while the fear maximum of 300 is met.
        host.run("click Edad");
        String edad = host.run("screen");
        assertTrue(edad.contains("[--] Confianza mín. 30 (ahora " + village.trust() + ")") && edad.contains("[OK] Miedo máx. 300"), edad);
    }

    @Test
    void villageSurvivesAHostRestart() {
        VillageMemory village = registered();
        // After the window the time is 48480, day 3 (48480 / 24000 = 2, plus 1); op 2 lets setrep
        // run, and reputation 5 answers with the [Vecino de confianza] title.
        village.setTrust(150);
        host.run("time 48000");
        host.run("op 2");
        assertTrue(host.run("/pueblovivo setrep Steve 5").contains("[Vecino de confianza]"));
        host.run("tick 480");
        String day = host.run("/pueblovivo daystage");
        assertTrue(day.contains("Día 3"), day);
        // A restart on the same folder must bring back the same id, center, age, chronicle and
        // daystage answer, and raising Steve to 6 must not announce the title again.
        host.stop();
        host = ExampleHost.start(dir);
        VillageMemory loaded = only();
        assertEquals(village.villageId(), loaded.villageId());
        assertEquals(village.center(), loaded.center());
        assertEquals(1, loaded.stage());
        assertEquals(village.chronicleEntries(), loaded.chronicleEntries());
        assertEquals(day, host.run("/pueblovivo daystage"));
        host.run("op 2");
        host.run("/pueblovivo setrep Steve 6");
        assertTrue(host.chat().stream().noneMatch(line -> line.contains("[Vecino de confianza]")), host.chat().toString());
    }

    @Test
    void villagePanelNamesTheBiomeOfTheBellColumn() {
        host = ExampleHost.start(dir);
        // Each biome is set at a bell column, x 20 or x 300, and each panel must name the biome of
        // the village where the player stands.
        host.run("biome 20 0 desert");
        host.run("tick 400");
        host.run("/pueblovivo village panel");
        assertTrue(host.run("screen").contains("Bioma: Desértica"));
        host.run("biome 300 0 snowy_taiga");
        host.run("setblock 300 64 0 bell");
        host.run("tp 300 64 0");
        host.run("tick 480");
        host.run("/pueblovivo village panel");
        String panel = host.run("screen");
        assertTrue(panel.contains("Bioma: Invernal"), panel);
    }

    @Test
    void anEmptyVillageFoundLateIsAbandonedTwoDaysAfterTheScan() {
        host = ExampleHost.start(dir);
        host.run("setblock 300 64 0 bell");
        host.run("tp 300 64 0");
        // 130000 is day 6 and 150000 day 7, so the empty village found on day 6 is still lived in;
        // 170000, day 8, abandons it.
        host.run("time 130000");
        host.run("tick 480");
        VillageMemory village = only();
        host.run("time 150000");
        host.run("tick 480");
        assertFalse(village.abandoned(), "found on day 6, still lived in on day 7");
        host.run("time 170000");
        host.run("tick 480");
        assertTrue(village.abandoned());
    }

    @Test
    void villagersWithoutBedOrBellAreNoVillage() {
        host = ExampleHost.start(dir);
        host.run("summon villager 300 64 0");
        // A villager alone gives findOrCreate no village within 48 blocks; one bed two blocks east
        // is enough to make one.
        assertTrue(VillageScanner.findOrCreate(host.level(), new BlockPos(300, 64, 0), 48).isEmpty());
        bed(302, 0);
        assertTrue(VillageScanner.findOrCreate(host.level(), new BlockPos(300, 64, 0), 48).isPresent());
    }
}
