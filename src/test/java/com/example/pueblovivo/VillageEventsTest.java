/*
 * Drives the village event system end to end on a started host. Each test registers the example
 * village and forces a value such as food, fear, trust or prosperity through setters. It then
 * advances whole 400-tick update cycles and checks the event, chronicle, entities or blocks that
 * follow. World time set with the time command picks the day and the hour. The Spanish messages
 * are found by searching the text that host.run returns.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.pueblovivo.village.VillageDynamicEvents;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryData;
import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;
import examplehost.ExampleHost;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VillageEventsTest {
    /**
     * The example village's chest; the attack and defensive tests make it the storage, so the
     * repair and wall projects draw from it.
     */
    static final BlockPos CHEST = new BlockPos(22, 64, 2);
    @TempDir
    Path dir;
    ExampleHost host;

    @AfterEach
    void stop() {
        // host is still null when a test fails before starting it.
        if (host != null) host.stop();
    }

    /** Starts the host; the first 400 ticks register the village and run one update cycle. */
    private VillageMemory village() {
        host = ExampleHost.start(dir);
        host.run("tick 400");
        // Takes the first village in the level's memory; iterator().next() throws if the first
        // scan registered none.
        return VillageMemoryData.get(host.level()).all().iterator().next();
    }

    /** One village update cycle (every 400 ticks). */
    private String cycle() {
        return host.run("tick 400");
    }

    private long count(String text, String part) {
        // Counts output lines holding part, so two matches on one line count once.
        return text.lines().filter(line -> line.contains(part)).count();
    }

    @Test
    void starvingVillageShowsHungerStartsEmergencyAndShortageThatBreadEnds() {
        VillageMemory village = village();
        // Food 40 is low enough that the next cycle must open the emergency and the food_shortage
        // event.
        village.setFood(40);
        cycle();
        assertTrue(village.emergency());
        assertEquals("food_shortage", village.activeEvent());
        assertEquals("Escasez de comida", VillageDynamicEvents.activeTitle(village));
        boolean hungry = false;
        // Bubbles appear over later cycles, so up to 12 more cycles run, stopping at the first one
        // after which a villager within 8 blocks of the center has a PuebloVivoVisibleBubble
        // matching either hunger line.
        for (int i = 0; i < 12 && !hungry; i++) {
            cycle();
            hungry = host.level().m_6443_(Villager.class, new AABB(village.center()).m_82400_(8),
                    v -> v.getPersistentData().m_128461_("PuebloVivoVisibleBubble").matches("Necesitamos comida...|¿Hay pan\\?")).size() > 0;
        }
        assertTrue(hungry);
        host.run("give book");
        host.run("sneak on");
        host.run("use 0 63 12");
        host.run("sneak off");
        // The steward is the villager near (0,64,12) carrying PuebloVivoContractMaster after the
        // sneaking book use there; get(0) throws if none carries it.
        int steward = host.level().m_6443_(Villager.class, new AABB(new BlockPos(0, 64, 12)).m_82400_(8),
                v -> v.getPersistentData().m_128471_("PuebloVivoContractMaster")).get(0).m_19879_();
        host.player().getPersistentData().m_128405_("PuebloVivoTutorialStage", 5);
        host.run("give bread 5");
        host.run("interact " + steward);
        // A first offer of 5 bread leaves the event open; after 6 more the same interaction must
        // resolve it, empty the main hand and raise food to at least 140.
        assertEquals("food_shortage", village.activeEvent(), "5 breads are not enough");
        host.run("give bread 6");
        String out = host.run("interact " + steward);
        assertTrue(out.contains("Evento resuelto: Escasez de comida"), out);
        assertEquals("", village.activeEvent());
        assertTrue(host.player().m_21205_().m_41619_());
        assertTrue(village.food() >= 140);
        // The emergency flag clears only on the next cycle, which also stamps emergency_recovered
        // with a day above 0.
        cycle();
        assertFalse(village.emergency());
        assertTrue(village.historyFlagDay("emergency_recovered") > 0);
        assertEquals("Sin evento activo", VillageDynamicEvents.activeTitle(village));
    }

    @Test
    void firstThreatStoryRunsOverThreeDaysThenThreatsRiseAndFall() {
        VillageMemory village = village();
        // Stage 1 with basic projects unlocked lets the first threat story start on the very next
        // cycle.
        village.setStage(1);
        village.setBasicProjectsUnlocked(true);
        assertTrue(cycle().contains("Un viajero vio saqueadores"));
        assertEquals(1, village.threatLevel());
        cycle();
        assertEquals("pillager_rumors", village.activeEvent());
        // 25000 is the morning of day 2 (one whole day of 24000, counted from day 1), when the
        // scout must be exactly one pillager within 100 blocks of the center.
        host.run("time 25000");
        assertTrue(cycle().contains("Un explorador saqueador ronda"));
        assertEquals(1, host.level().m_6443_(Pillager.class, new AABB(village.center()).m_82400_(100), p -> true).size());
        // 50000 is 2000 ticks into day 3, daytime, so the story stays unresolved; 62000 is 14000
        // into the same day, night, when it resolves and threat drops to 0.
        host.run("time 50000");
        cycle();
        assertEquals(0, village.historyFlagDay("first_threat_resolved"), "resolved only at night");
        host.run("time 62000");
        assertTrue(cycle().contains("sobrevivió la primera amenaza"));
        assertEquals(0, village.threatLevel());
        cycle();
        assertEquals("", village.activeEvent());
        // With the story done, fear 700 and security 0 raise ordinary rumors on day 4 (74000), and
        // fear 0 with security 900 bring the level back to 0 on day 5 (98000).
        village.setFear(700);
        village.setSecurity(0);
        host.run("time 74000");
        assertTrue(cycle().contains("Se oyen rumores de saqueadores"));
        assertEquals(1, village.threatLevel());
        village.setFear(0);
        village.setSecurity(900);
        host.run("time 98000");
        cycle();
        assertEquals(0, village.threatLevel());
    }

    @Test
    void attackLeadsToOneRepairProjectBuiltFromTheChest() {
        VillageMemory village = village();
        village.setStage(1);
        village.setBasicProjectsUnlocked(true);
        village.setStoragePos(CHEST);
        // Both first-threat flags are preset so the story steps are skipped, and high fear with no
        // security at night on day 3 leads straight to an attack.
        village.setHistoryFlag("first_threat_started", 1);
        village.setHistoryFlag("first_threat_scout", 1);
        village.setFear(700);
        village.setSecurity(0);
        host.run("time 62000");
        String out = cycle();
        assertTrue(out.contains("saqueadores atacan"), out);
        assertTrue(out.contains("La aldea necesita reparaciones: deja antorchas"), out);
        // The attack must leave exactly one project, repair_torches, whose deposit is the storage
        // chest.
        List<VillageProject> projects = VillageProjectData.get(host.level()).projectsForVillage(village.villageId());
        assertEquals(1, projects.size());
        VillageProject repair = projects.get(0);
        assertEquals("repair_torches", repair.type());
        assertEquals(CHEST, repair.deposit());
        // 86000 is the next night; no Noche peligrosa escalation may follow, and there is still
        // one project.
        host.run("time 86000");
        assertFalse(cycle().contains("Noche peligrosa"), "level 3 does not escalate again during the rumors");
        assertEquals(1, VillageProjectData.get(host.level()).projectsForVillage(village.villageId()).size(), "one per attack");
        host.run("chest 22 64 2 torch 16");
        for (int i = 0; i < 12 && !repair.completed(); i++) cycle();
        assertTrue(repair.completed());
        Container chest = (Container) host.level().m_7702_(CHEST);
        int torches = 0;
        for (int i = 0; i < chest.m_6643_(); i++) torches += chest.m_8020_(i).m_41613_();
        // The repair consumes 8 torches and each skipped spot leaves one in the chest: 16 stocked
        // with none skipped leaves 8, one skipped leaves 9.
        assertEquals(16 - 8 + repair.skipped(), torches);
    }

    @Test
    void defensiveProjectCalmsTheRumorsEvenWithThreatLeft() {
        VillageMemory village = village();
        // first_threat_resolved skips the story, so threat 3 and fear 200 open pillager_rumors on
        // the first cycle.
        village.setHistoryFlag("first_threat_resolved", 1);
        village.setBasicProjectsUnlocked(true);
        village.setStoragePos(CHEST);
        village.setThreatLevel(3);
        village.setFear(200);
        cycle();
        assertEquals("pillager_rumors", village.activeEvent());
        // Eight stone bricks feed the wall marked by the two sneaking torch uses at x 10 and x 13,
        // z 8.
        host.run("chest 22 64 2 stone_bricks 8");
        host.run("give torch");
        host.run("sneak on");
        host.run("use 10 63 8");
        host.run("use 13 63 8");
        String out = "";
        // At most 12 cycles, stopping at the first that reports Evento resuelto; out keeps the
        // last cycle's text for the failure message.
        for (int i = 0; i < 12 && !out.contains("Evento resuelto"); i++) out = cycle();
        assertTrue(out.contains("Evento resuelto: Rumores de saqueadores"), out);
        cycle();
        // The cycle after resolution leaves threat at 1, yet the event stays ended.
        assertEquals(1, village.threatLevel());
        assertEquals("", village.activeEvent());
    }

    /**
     * Counts the positions spanned by the two corners around the village center that hold either
     * checked block; the decoration test uses it as its count.
     */
    private int flowers(VillageMemory village) {
        int n = 0;
        for (BlockPos pos : BlockPos.m_121940_(village.center().m_7918_(-8, 0, -8), village.center().m_7918_(8, 0, 8))) {
            if (host.level().m_8055_(pos).m_60713_(Blocks.f_50111_) || host.level().m_8055_(pos).m_60713_(Blocks.f_50112_)) n++;
        }
        return n;
    }

    @Test
    void prosperousVillageIsDecoratedAtMostOnceADay() {
        VillageMemory village = village();
        // Prosperity 800 over six cycles of day 1 must add exactly one decoration, recorded as
        // lastDecorationDay 1.
        village.setProsperity(800);
        for (int i = 0; i < 6; i++) cycle();
        assertEquals(1, flowers(village));
        assertEquals(1, village.lastDecorationDay());
        // 24100 is just into day 2, which allows a second one; on day 3 (48100) prosperity 300
        // adds none.
        host.run("time 24100");
        for (int i = 0; i < 6; i++) cycle();
        assertEquals(2, flowers(village));
        village.setProsperity(300);
        host.run("time 48100");
        cycle();
        assertEquals(2, flowers(village));
    }

    @Test
    void weeklyBonusComesOnceOnTheSeventhDay() {
        VillageMemory village = village();
        village.setTrust(700);
        int[] gains = new int[2];
        for (int week = 0; week < 2; week++) {
            // Week 0 sets 144100, day 7 (144100 / 24000 = 6, plus 1), week 1 sets 168100, day 8;
            // prosperity is reset to 600 before each three cycles, and the day-7 gain must exceed
            // the day-8 gain by exactly 8.
            host.run("time " + (144100 + 24000 * week));
            village.setProsperity(600);
            for (int i = 0; i < 3; i++) cycle();
            gains[week] = village.prosperity() - 600;
        }
        assertEquals(8, gains[0] - gains[1], "day 7 against day 8");
    }

    @Test
    void frightenedVillagersRunToTheBellBeforeTheStorage() {
        VillageMemory village = village();
        village.setStoragePos(CHEST);
        host.run("summon villager 34 64 12");
        // Fear is set back to 700 before each of four cycles so every one runs frightened;
        // afterwards exactly one villager stands within a block of the center.
        for (int i = 0; i < 4; i++) {
            village.setFear(700);
            cycle();
        }
        assertEquals(1, host.level().m_6443_(Villager.class, new AABB(village.center()).m_82400_(1), v -> true).size());
    }

    @Test
    void trustedProsperousVillageReceivesOneVisitor() {
        VillageMemory village = village();
        // At the starting trust and prosperity a cycle brings no wandering trader; at 500 each,
        // two cycles bring exactly one and one mercader ambulante chronicle entry.
        cycle();
        assertEquals(0, count(host.run("list"), "wandering_trader"));
        village.setTrust(500);
        village.setProsperity(500);
        cycle();
        cycle();
        assertEquals(1, count(host.run("list"), "wandering_trader"));
        assertEquals(1, village.chronicleEntries().stream().filter(e -> e.contains("mercader ambulante")).count());
    }

    @Test
    void familyArrivesWhenBedsAndFoodAllow() {
        VillageMemory village = village();
        village.setPopulationGrowthUnlocked(true);
        village.setFood(700);
        // Population 3 fills the 3 beds, so no family comes despite food 700.
        cycle();
        assertEquals(3, village.population(), "no free bed");
        String villager = host.run("list").lines().filter(l -> l.contains("minecraft:villager")).findFirst().orElseThrow();
        // The list line's id runs from its second character to the first space; killing that
        // villager frees a bed.
        host.run("kill " + villager.substring(1, villager.indexOf(' ')));
        int food = village.food();
        cycle();
        assertEquals(3, village.population());
        // The arrival costs at least 120 food (with 700 before, at most 580 remains) and brings
        // population back to 3.
        assertTrue(village.food() <= food - 120);
        assertTrue(village.historyFlagDay("family_arrived") > 0);
        assertEquals(3, count(host.run("list"), "minecraft:villager"));
    }

    @Test
    void bubblesRenderAboveNearbyVillagersAndClearWhenTheEventEnds() {
        VillageMemory village = village();
        village.setFood(40);
        cycle();
        // From (20,64,-4) all three villagers are in range and each must show one of the three
        // hunger lines; from the origin none are.
        host.run("tp 20 64 -4");
        String out = host.run("bubbles");
        assertEquals(3, count(out, "Nos falta pan...") + count(out, "Necesitamos comida...") + count(out, "¿Hay pan?"), out);
        host.run("tp 0 64 0");
        assertEquals("(no bubbles)", host.run("bubbles").strip());
        // Food 600 ends the shortage on the next cycle, and the bubbles are gone even in range.
        village.setFood(600);
        cycle();
        host.run("tp 20 64 -4");
        assertEquals("(no bubbles)", host.run("bubbles").strip());
    }
}
