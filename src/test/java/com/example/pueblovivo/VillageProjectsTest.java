/*
 * Exercises village projects from marking to building. Tests register the example village with the
 * key command and mark storage and deposits on chests. They create walls and houses with torch,
 * marker or module clicks, then let ticks pass while a builder villager places blocks fed from a
 * chest. wall() needs basic projects unlocked and the storage at (22,64,2) before its two marker
 * uses, and projects() reads the list VillageProjectData keeps for the village id. Assertions
 * check type, planned positions, progress, skipped count and the blocks and chest contents left
 * behind.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.pueblovivo.client.ProjectPlacementPreviewRenderer;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryData;
import com.example.pueblovivo.village.VillageRoles;
import com.example.pueblovivo.village.project.PredefinedProject;
import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;
import examplehost.ExampleHost;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VillageProjectsTest {
    @TempDir
    Path dir;
    ExampleHost host;

    @AfterEach
    void stop() {
        if (host != null) host.stop();
    }

    /** The example village, registered with the scan key, with the player sneaking. */
    private VillageMemory village() {
        host = ExampleHost.start(dir);
        host.run("key");
        host.run("sneak on");
        // Takes the first stored village, which the key command has just registered.
        return List.copyOf(VillageMemoryData.get(host.level()).all()).get(0);
    }

    private List<VillageProject> projects(VillageMemory village) {
        return VillageProjectData.get(host.level()).projectsForVillage(village.villageId());
    }

    /** A wall from (10,64,0) to (10+length-1,64,0), fed from the example chest. */
    private VillageProject wall(VillageMemory village, int length, int cobblestone) {
        // Basic projects and the storage are set first so the second use creates the wall; markers
        // at x 10 and x 9 + length span length blocks, e.g. length 3 covers x 10 to 12, and the
        // last project in the list is the new one.
        village.setBasicProjectsUnlocked(true);
        village.setStoragePos(new BlockPos(22, 64, 2));
        if (cobblestone > 0) host.run("chest 22 64 2 cobblestone " + cobblestone);
        host.run("give torch");
        host.run("use 10 63 0 up");
        assertTrue(host.run("use " + (9 + length) + " 63 0 up").contains("Proyecto creado: Muralla"));
        return projects(village).get(projects(village).size() - 1);
    }

    @Test
    void twoMarkersMakeAWallOnceBasicProjectsAreUnlocked() {
        VillageMemory village = village();
        // Without basic projects the second marker only asks for a storage, and no project is
        // stored.
        host.run("give torch");
        assertTrue(host.run("use 10 63 0 up").contains("Punto A de muralla marcado"));
        assertTrue(host.run("use 14 63 0 up").contains("Marca primero un almacén"));
        assertTrue(projects(village).isEmpty());
        village.setBasicProjectsUnlocked(true);
        host.run("give pueblovivo:boundary_marker");
        host.run("use 10 63 0 up");
        // From (10,64,0) to (14,64,6) the wall plans 7 positions, ending at the second marker, and
        // the clicks place no block.
        assertTrue(host.run("use 14 63 6 up").contains("Proyecto creado: Muralla"));
        VillageProject wall = projects(village).get(0);
        assertEquals("wall_line", wall.type());
        assertEquals(7, wall.plannedPositions().size());
        assertEquals(new BlockPos(14, 64, 6), wall.plannedPositions().get(6));
        assertTrue(host.level().m_8055_(new BlockPos(10, 64, 0)).m_60795_(), "the marker click places nothing");
    }

    @Test
    void shiftUseOnAChestMarksTheStorageThenTheActiveProjectsDeposit() {
        VillageMemory village = village();
        // Tutorial stage 1 makes marking the storage also complete that mission and unlock basic
        // projects.
        host.player().getPersistentData().m_128405_("PuebloVivoTutorialStage", 1);
        String out = host.run("use 22 64 2");
        assertTrue(out.contains("Cofre marcado como almacén de aldea") && out.contains("Misión completada: Marca un almacén"), out);
        assertEquals(new BlockPos(22, 64, 2), village.storagePos());
        assertTrue(village.basicProjectsUnlocked());
        assertTrue(host.run("screen").contains("Obras de aldea"));
        VillageProject wall = wall(village, 3, 0);
        // A second chest, used while sneaking with bread in hand, becomes the active wall's
        // deposit in place of the storage; the screen then lists the wall at 0 of 3.
        host.run("setblock 24 64 -4 chest");
        host.run("give bread");
        out = host.run("use 24 64 -4");
        assertTrue(out.contains("Depósito asignado: 24, 64, -4"), out);
        assertEquals(new BlockPos(24, 64, -4), wall.deposit());
        assertTrue(host.run("screen").contains("Muralla 0/3"));
    }

    @Test
    void casaButtonThenAUseCreatesASmallHouseFromAgeOneWithItsBlueprint() {
        VillageMemory village = village();
        host.run("sneak off");
        village.setStage(1);
        // The preview is started directly; the first use is refused because basic projects are
        // locked, the second because stage 0 is below the house's stage 1.
        ProjectPlacementPreviewRenderer.start("small_house", "Casa");
        assertTrue(host.run("use 30 63 10").contains("Completa primero: Marca un almacén"));
        village.setBasicProjectsUnlocked(true);
        village.setStage(0);
        ProjectPlacementPreviewRenderer.start("small_house", "Casa");
        assertTrue(host.run("use 30 63 10").contains("requiere etapa de aldea 1"));
        assertTrue(projects(village).isEmpty());
        village.setStage(1);
        // The module path opens it, clicks P then Casa, and the use at (30,63,10) plans 84
        // positions, the 13th at (30,64,10).
        host.run("give pueblovivo:citizenship_module");
        host.run("useitem");
        host.run("click P");
        host.run("click Casa");
        String out = host.run("use 30 63 10");
        assertTrue(out.contains("Proyecto creado: Casa pequeña"), out);
        VillageProject house = projects(village).get(0);
        assertEquals("small_house", house.type());
        assertEquals(84, house.plannedPositions().size());
        assertEquals(new BlockPos(30, 64, 10), house.plannedPositions().get(12));
    }

    @Test
    void aWallIsBuiltBlockByBlockByABuilderAndCompletingItUnlocksAndCalms() {
        VillageMemory village = village();
        // Threat 2 and 3 cobblestone: after 200 ticks one block stands at (10,64,0), and exactly
        // one villager near the village has the builder role.
        village.setThreatLevel(2);
        VillageProject wall = wall(village, 3, 3);
        host.run("tick 200");
        assertEquals(1, wall.progress());
        assertTrue(host.level().m_8055_(new BlockPos(10, 64, 0)).m_60713_(Blocks.f_50274_));
        List<Villager> builders = host.level().m_6443_(Villager.class, new AABB(new BlockPos(20, 64, 0)).m_82400_(48), v -> VillageRoles.hasRole(v, "builder"));
        assertEquals(1, builders.size());
        assertFalse(village.hasBlueprint("watchtower"));
        // 400 more ticks finish the wall with nothing skipped, unlock the watchtower and well
        // blueprints and clear the threat; the builder ends within 3 blocks of the last column's
        // center, x 12.5.
        host.run("tick 400");
        assertTrue(wall.completed());
        assertEquals(0, wall.skipped());
        assertTrue(village.hasBlueprint("watchtower") && village.hasBlueprint("well"));
        assertEquals(0, village.threatLevel());
        assertTrue(Math.abs(builders.get(0).m_20185_() - 12.5D) < 3 && Math.abs(builders.get(0).m_20189_() - 0.5D) < 3, "the builder walked to the work");
    }

    @Test
    void missingMaterialWarnsTheCreatorAndARefusedSpotIsSkippedAndRefunded() {
        VillageMemory village = village();
        // Torches at x 11 occupy the second column, and the chest holds only 1 cobblestone.
        host.run("setblock 11 64 0 torch");
        host.run("setblock 11 65 0 torch");
        VillageProject wall = wall(village, 3, 1);
        host.run("tick 200");
        assertEquals(1, wall.progress());
        // With the chest empty, a long wait warns the creator and progress stays at 1.
        String out = host.run("tick 2400");
        assertTrue(out.contains("Falta material en el almacén para Muralla: cobblestone o stone bricks."), out);
        assertEquals(1, wall.progress());
        host.run("chest 22 64 2 cobblestone 1");
        host.run("tick 400");
        // The refused column keeps its torches; the refunded cobblestone builds the next column.
        assertTrue(wall.completed());
        assertEquals(1, wall.skipped());
        assertTrue(host.level().m_8055_(new BlockPos(11, 65, 0)).m_60713_(Blocks.f_50081_));
        assertTrue(host.level().m_8055_(new BlockPos(12, 64, 0)).m_60713_(Blocks.f_50274_));
    }

    /** Each plan takes exactly the materials its cost lists, band by band, with no refused spot. */
    @Test
    void everyPredefinedPlanIsBuiltFromExactlyItsCost() {
        VillageMemory village = village();
        host.run("sneak off");
        // Maps each cost word of costSummary to an item id, so every count-and-word pair it lists
        // is stocked into that plan's chest.
        Map<String, String> items = Map.of("troncos", "oak_log", "cobblestone", "cobblestone", "antorchas", "torch",
                "vallas", "oak_fence", "semillas", "wheat_seeds", "tablones", "oak_planks");
        List<VillageProject> built = new ArrayList<>();
        int x = 40;
        for (PredefinedProject definition : PredefinedProject.values()) {
            BlockPos chest = new BlockPos(x, 64, 30);
            host.run("setblock " + x + " 64 30 chest");
            Matcher cost = Pattern.compile("(\\d+) (\\p{L}+)").matcher(definition.costSummary());
            while (cost.find()) host.run("chest " + x + " 64 30 " + items.get(cost.group(2)) + " " + cost.group(1));
            // Each plan gets its own chest at z 30 and a project with both corners at z 40, 12
            // blocks apart along x.
            VillageProject project = new VillageProject(definition.id(), village.villageId(), definition.id(), new BlockPos(x, 64, 40), new BlockPos(x, 64, 40));
            project.setDeposit(chest);
            VillageProjectData.get(host.level()).put(project);
            built.add(project);
            x += 12;
        }
        // After 14000 ticks every plan must be complete with no skipped spot and its chest must
        // answer empty, so each used exactly its listed cost.
        host.run("tick 14000");
        for (VillageProject project : built) {
            assertTrue(project.completed() && project.skipped() == 0, project.type() + " " + project.progress());
            assertTrue(host.run("use " + project.deposit().m_123341_() + " 64 30").contains("empty"), project.type());
        }
    }

    /** With bread in hand the overlay shows alone; with an empty hand beside the chest's own screen. */
    @Test
    void chestOverlayShowsAloneOrWithTheChestScreenAndCancelsItsRow() {
        VillageMemory village = village();
        wall(village, 3, 0);
        host.run("give bread");
        host.run("use 22 64 2");
        String alone = host.run("screen");
        assertTrue(alone.startsWith("== Obras de aldea ==") && alone.contains("Muralla 0/3") && alone.contains("Buttons: Cancelar 1"), alone);
        // give air empties the hand, so the sneaking use also opens the chest's own screen.
        host.run("give air");
        host.run("use 22 64 2");
        String chest = host.run("screen");
        assertTrue(chest.startsWith("== Container at 22, 64, 2 ==") && chest.contains("Muralla 0/3") && chest.contains("Buttons: Cancelar 1"), chest);
        // Cancelar 1 cancels the first listed project, here the only one.
        String out = host.run("click Cancelar 1");
        assertTrue(out.contains("Proyecto cancelado."), out);
        assertTrue(projects(village).isEmpty());
        // Without sneaking the chest opens plain, with no overlay.
        host.run("sneak off");
        host.run("use 22 64 2");
        String later = host.run("screen");
        assertTrue(later.startsWith("== Container at") && !later.contains("Obras de aldea"), later);
    }
}
