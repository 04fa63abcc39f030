/*
 * Drives the mod end to end through a scripted example host: each test gets a fresh host in its
 * own temporary directory, sends it text commands (give, sneak, use, interact, tick, list, screen)
 * and checks the replies, the chat, the world blocks and the player's stored values. Helpers turn
 * `list` output into entity ids and collect the roles of villagers in a box around (20,64,12).
 * council() builds the house at that spot, so it must run before any lookup of a member by name.
 * The tutorial test is one ordered script: each finished mission raises the stored stage that the
 * next step relies on.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.contracts.ContractDefinition;
import com.example.pueblovivo.registry.PuebloItems;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageRoles;
import examplehost.ExampleHost;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Onboarding, the council house and its villagers, the tutorial 0..5 and contracts after it, through the example host. */
class CouncilTutorialTest {
    /**
     * JUnit gives each test its own new directory, so nothing written by one test's host is seen
     * by the next.
     */
    @TempDir
    Path dir;
    ExampleHost h;

    @BeforeEach
    void start() {
        h = ExampleHost.start(dir);
    }

    @AfterEach
    void stop() {
        // AfterEach runs even when the test failed, so each host is stopped before the next test
        // starts its own.
        h.stop();
    }

    /** Runs the line and asserts its output shows every text. */
    private String says(String line, String... texts) {
        String out = h.run(line);
        // The failure message is built lazily, so the whole output is only joined into a string
        // when a text is actually missing.
        for (String text : texts) assertTrue(out.contains(text), () -> line + ": missing '" + text + "' in\n" + out);
        return out;
    }

    private long count(String text) {
        // Counts chat lines that contain the text, not occurrences: one line holding it twice
        // still counts 1.
        return h.chat().stream().filter(line -> line.contains(text)).count();
    }

    private boolean done(ResourceLocation advancement) {
        return h.player().m_8960_().m_135996_(h.server().m_129889_().m_136041_(advancement)).m_8193_();
    }

    private int stage() {
        // The stage lives under the key PuebloVivoTutorialStage in the player's persistent data;
        // other tests write that key directly to skip stages.
        return h.player().getPersistentData().m_128451_("PuebloVivoTutorialStage");
    }

    private int rep() {
        return PlayerVillageData.getReputation(h.player());
    }

    private String id(String name) {
        // Keeps the first run of digits of the first matching line, e.g. "Villager 42 at ..."
        // gives "42"; if the line holds no digit the regex does not match and the whole line is
        // returned unchanged. An absent name fails with "no <name>".
        return h.run("list").lines().filter(l -> l.contains(name)).findFirst().orElseThrow(() -> new AssertionError("no " + name)).replaceAll("^\\D*(\\d+).*$", "$1");
    }

    private List<String> roles() {
        // Sorting makes the result independent of entity order, so it can be compared with an
        // alphabetical List.of.
        return h.level().m_6443_(Villager.class, new AABB(new BlockPos(20, 64, 12)).m_82400_(8), v -> true).stream().map(VillageRoles::role).sorted().toList();
    }

    /** Sneak + book on the grass at (20,63,14): the house floor is y=64, from x 17..23, z 11..17. */
    private String council() {
        // Gives the book first, then uses it while sneaking on the grass top face below the floor;
        // sneaking is switched off again so later use and interact calls are plain clicks.
        h.run("give book");
        h.run("sneak on");
        String out = h.run("use 20 63 14 up");
        h.run("sneak off");
        return out;
    }

    /** Opens the contract panel and asserts its main mission lines. */
    private void mission(String title, String giver, String objective, String progress) {
        h.run("/pueblovivo contracts panel");
        says("screen", "Misión principal  " + title, "Pide: " + giver, objective, progress);
    }

    @Test
    void introOnceAtFirstLoginAndTheVillageHintOnce() {
        // Chat is counted from host start, so the welcome from the first login counts as 1, and
        // two relogs with 1000 ticks between them must not add a second one.
        assertEquals(1, count("Bienvenido. Encuentra una aldea"));
        h.run("relog");
        h.run("tick 1000");
        h.run("relog");
        assertEquals(1, count("Bienvenido. Encuentra una aldea"));
        // Either wording of the village hint counts, and together they must appear once over
        // login, relog and waiting.
        assertEquals(1, count("Aldea detectada") + count("Aldea registrada cercana"));
    }

    @Test
    void aBookBuildsTheCouncilHouseOnceOnAFreeVillageSpot() {
        // Under the surface the 7x7 house would be filled with grass: refused (the village is scanned on the way).
        h.run("give book");
        h.run("sneak on");
        // At y=61 the floor would sit underground; the reply still reports the registered village,
        // and no council villagers are spawned.
        says("use 20 61 14 up", "Aldea registrada", "El terreno está muy obstruido");
        assertTrue(roles().isEmpty());
        String out = council();
        assertTrue(out.contains("Casa del Consejo construida"), out);
        assertTrue(done(PuebloAdvancements.COUNCIL_HOUSE_CREATED));
        // Spot checks of the shell: floor at the centre, a window and walls on the x=17 side, a
        // wall block at the corner (23,67,11), a two-block door at z=17 whose upper half is at
        // y=66, roof at y=68 and air at head height inside.
        assertTrue(h.level().m_8055_(new BlockPos(20, 64, 14)).m_60713_(Blocks.f_50652_), "floor");
        assertTrue(h.level().m_8055_(new BlockPos(17, 66, 14)).m_60713_(Blocks.f_50185_), "window");
        assertTrue(h.level().m_8055_(new BlockPos(17, 65, 14)).m_60713_(Blocks.f_50705_) && h.level().m_8055_(new BlockPos(23, 67, 11)).m_60713_(Blocks.f_49999_), "walls");
        assertTrue(h.level().m_8055_(new BlockPos(20, 65, 17)).m_60713_(Blocks.f_50154_) && h.level().m_8055_(new BlockPos(20, 66, 17)).m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER, "door");
        assertTrue(h.level().m_8055_(new BlockPos(20, 68, 14)).m_60713_(Blocks.f_50398_), "roof");
        assertTrue(h.level().m_8055_(new BlockPos(20, 66, 14)).m_60795_(), "room");
        // Exactly the three council roles, compared in sorted order.
        assertEquals(List.of("civil_guardian", "master_builder", "steward"), roles());
        assertTrue(h.run("list").contains("'Encargado de Contratos' cleric L2 at 20.5 65.0 12.5"));
        h.run("sneak on");
        // A second book use 16 blocks further south is refused, and the role count below stays at
        // 3.
        says("use 20 63 30 up", "Esta aldea ya tiene un Encargado de Contratos.");
        assertEquals(3, roles().size());
    }

    @Test
    void withNoVillageNearTheBookScansAndRefuses() {
        h.run("tp 600 64 600");
        h.run("give book");
        h.run("sneak on");
        // At (600,64,600) the scan finds no village, so the build is refused and the floor spot is
        // left as air.
        says("use 600 63 600 up", "No se detectó una aldea cercana", "Registra una aldea cercana antes de crear la Casa de Contratos.");
        assertTrue(h.level().m_8055_(new BlockPos(600, 64, 600)).m_60795_());
    }

    @Test
    void talkingToACouncilMemberBringsBackTheMissingOnes() {
        council();
        // Killing two members leaves only the steward; talking to the one that is left must bring
        // both back.
        h.run("kill " + id("Maestro Constructor"));
        h.run("kill " + id("Guardián Civil"));
        assertEquals(List.of("steward"), roles());
        h.run("interact " + id("Encargado de Contratos"));
        assertEquals(List.of("civil_guardian", "master_builder", "steward"), roles());
        // Repeats the check with the steward gone and the guardian as the one spoken to.
        h.run("kill " + id("Encargado de Contratos"));
        h.run("interact " + id("Guardián Civil"));
        assertEquals(List.of("civil_guardian", "master_builder", "steward"), roles());
    }

    @Test
    void theTutorialRunsFromStage0To5ThroughTheThreeGivers() {
        council();
        // The village found from (20,64,0) is the one registered by the book; later assertions
        // read its blueprints and stage.
        VillageMemory village = VillageMemoryManager.findNearest(h.level(), new BlockPos(20, 64, 0)).orElseThrow();
        String encargado = id("Encargado de Contratos"), builder = id("Maestro Constructor"), guardian = id("Guardián Civil");
        // Before stage 0 is done the builder only sends the player to the steward.
        says("interact " + builder, "primero habla con el Encargado");
        mission("Alimenta la aldea", "Encargado de Contratos", "Entrega 8 panes", "Pan: 0/8");
        // Stage 0: 8 bread.
        h.run("give bread 7");
        // Partial delivery reports 7/8 and takes nothing, so all 7 bread are still held.
        says("interact " + encargado, "Tienes 7/8");
        assertEquals(7, h.player().m_150109_().m_18947_(Items.f_42406_));
        h.run("give bread 10");
        // Reputation is read just before the delivery, so the +10 below counts only this mission's
        // reward.
        int rep = rep();
        says("interact " + encargado, "Misión completada: Alimenta la aldea");
        assertEquals(2, h.player().m_150109_().m_18947_(Items.f_42406_));
        assertEquals(1, h.player().m_150109_().m_18947_(PuebloItems.CITIZENSHIP_MODULE.get()));
        assertTrue(village.hasBlueprint("warehouse") && done(PuebloAdvancements.TUTORIAL_FEED_VILLAGE));
        assertEquals(rep + 10, rep());
        assertEquals(1, stage());
        mission("Marca un almacén", "Maestro Constructor", "Shift + clic derecho", "Almacén: pendiente");
        // Stage 1: the builder's mission, then the storage chest.
        says("interact " + builder, "Maestro Constructor - Misión: Marca un almacén");
        h.run("sneak on");
        // Not an op, so opening the village chest also costs reputation.
        says("use 22 64 2", "Reputación +10 (marcar el almacén)", "Misión completada: Marca un almacén");
        h.run("sneak off");
        assertTrue(village.basicProjectsUnlocked() && village.hasBlueprint("small_house") && done(PuebloAdvancements.WAREHOUSE_MARKED));
        assertEquals(2, stage());
        mission("Levanta una defensa", "Guardián Civil", "muralla pequeña", "Defensa: pendiente");
        // Stage 2: the guardian's mission, then a wall of three blocks.
        says("interact " + guardian, "Guardián Civil - Misión: Levanta una defensa");
        h.run("give torch");
        h.run("sneak on");
        // Marks the wall ends at x=10 and x=12, three blocks long (12 − 10 + 1), which matches the
        // 3 cobblestone put in the chest at (22,64,2).
        h.run("use 10 63 0 up");
        says("use 12 63 0 up", "Proyecto creado: Muralla");
        h.run("chest 22 64 2 cobblestone 3");
        rep = rep();
        // The wall is built during the 600 ticks; finishing it pays +20 and moves the stage to 3.
        says("tick 600", "Misión completada: Levanta una defensa");
        h.run("sneak off");
        assertTrue(village.hasBlueprint("watchtower") && village.hasBlueprint("well") && done(PuebloAdvancements.FIRST_DEFENSE_BUILT));
        assertEquals(rep + 20, rep());
        assertEquals(3, stage());
        mission("Expande la aldea", "Maestro Constructor", "Casa pequeña", "Casa: pendiente");
        // Stage 3: the builder's mission, then a small house; the tutorial's trust has brought the village to age 1.
        says("interact " + builder, "Maestro Constructor - Misión: Expande la aldea");
        // Age 1 is already reached before the house project is placed.
        assertEquals(1, village.stage());
        // The citizenship module opens the village panel; the P tab and its Casa button pick the
        // small house, and the next use places it.
        h.run("give pueblovivo:citizenship_module");
        h.run("useitem");
        h.run("click P");
        h.run("click Casa");
        says("use 30 63 10", "Proyecto creado: Casa pequeña");
        // Stocks the chest for the small house so building can start within the 20000 ticks below.
        h.run("chest 22 64 2 cobblestone 25");
        h.run("chest 22 64 2 oak_log 8");
        h.run("chest 22 64 2 oak_planks 49");
        h.run("chest 22 64 2 torch 2");
        rep = rep();
        says("tick 20000", "Misión completada: Expande la aldea");
        assertTrue(village.populationGrowthUnlocked() && village.hasBlueprint("plaza") && done(PuebloAdvancements.HOUSE_BUILT));
        assertEquals(rep + 20, rep());
        assertEquals(4, stage());
        mission("Elige especialización", "Guardián Civil", "Abre el Panel de Ciudadanía", "Especialización: pendiente");
        // Stage 4: the guardian's mission, then a specialization in the village panel.
        says("interact " + guardian, "Guardián Civil - Misión: Elige una especialización");
        rep = rep();
        h.run("useitem");
        // The Edad tab holds the specialization buttons; choosing Mina ends stage 4.
        h.run("click Edad");
        says("click Mina", "Tutorial del Consejo completado");
        assertTrue(done(PuebloAdvancements.SPECIALIZATION_CHOSEN) && done(PuebloAdvancements.COUNCIL_TUTORIAL_COMPLETE));
        assertEquals(rep + 20, rep());
        assertEquals(5, stage());
        mission("Consejo iniciado", "Consejo de la Aldea", "Si falta Consejo", "Completado");
        // Done: the Encargado now deals in contracts (next test).
        says("interact " + encargado, "Ahora acepta contratos");
        // Once stage 5 is reached, talking to the steward leaves a contract active.
        assertTrue(ContractData.hasActive(h.player()));
    }

    @Test
    void aFarCouncilHouseIsTheVillagesOnlyCouncil() {
        h.run("give book");
        h.run("sneak on");
        // The house is built at z=90 instead, and a use at the usual spot is then refused because
        // this village already has a steward.
        says("use 20 63 90 up", "Casa del Consejo construida");
        says("use 20 63 14 up", "Esta aldea ya tiene un Encargado de Contratos.");
        h.run("sneak off");
        // Moves next to the far house so the lookups and the respawn act on its members.
        h.run("tp 20 64 84");
        h.run("kill " + id("Guardián Civil"));
        h.run("interact " + id("Encargado de Contratos"));
        String list = h.run("list");
        for (String name : List.of("Encargado de Contratos", "Maestro Constructor", "Guardián Civil")) {
            // Each member appears exactly once after the respawn, so no second council was spawned
            // anywhere.
            assertEquals(1, list.lines().filter(l -> l.contains(name)).count(), list);
        }
    }

    @Test
    void afterTheTutorialTheEncargadoHandsOutContractsAndTakesDeliveries() {
        council();
        // Writes stage 5 directly to skip the tutorial.
        h.player().getPersistentData().m_128405_("PuebloVivoTutorialStage", 5);
        String encargado = id("Encargado de Contratos");
        // Each pass clears the stored contract and talks again until wheat delivery is the active
        // one, giving up after 100 tries; the assertion below then fails if it never came up.
        for (int i = 0; i < 100 && ContractData.getActive(h.player()) != ContractDefinition.DELIVER_WHEAT; i++) {
            h.player().getPersistentData().m_128473_("PuebloVivoContract");
            says("interact " + encargado, "Ahora acepta contratos");
        }
        assertEquals(ContractDefinition.DELIVER_WHEAT, ContractData.getActive(h.player()));
        says("screen", "Contrato activo:");
        h.run("give bread 10");
        h.run("interact " + encargado);
        assertEquals(10, ContractData.getProgress(h.player()));
        h.run("give wheat 6");
        // Handing in the wheat must close the contract without also asking the player to come
        // back.
        assertFalse(says("interact " + encargado, "Contrato entregado").contains("Vuelve con el Encargado"));
        assertFalse(ContractData.hasActive(h.player()));
        // 6 wheat given and 4 left, so the hand-in took 2.
        assertEquals(4, h.player().m_150109_().m_18947_(Items.f_42616_));
    }
}
