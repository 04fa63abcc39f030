/*
 * Checks the panels end to end through the example host, with a fresh temporary directory for each
 * test: panels opened by command, by key and by villagers, screen text compared against values
 * read back from the village memory and the project data, the village panel's tabs and buttons,
 * and the chest overlay of a project. Most tests press the scan key first so that a village is
 * registered near the player; the helpers then find that village again from the player's position
 * to build names and expected counts. Some tests write the tutorial stage or a project directly
 * instead of playing the steps that would set them. The last test round-trips every panel packet
 * through a byte buffer.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.network.ContractPanelPacket;
import com.example.pueblovivo.network.ProjectChestOverlayPacket;
import com.example.pueblovivo.network.ProjectPanelPacket;
import com.example.pueblovivo.network.ReputationPanelPacket;
import com.example.pueblovivo.network.ScanVillagePacket;
import com.example.pueblovivo.network.SelectSpecializationPacket;
import com.example.pueblovivo.network.VillagePanelPacket;
import com.example.pueblovivo.server.PuebloPanelService;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageSpecialization;
import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;

import examplehost.ExampleHost;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Panels, their packets, the village panel's buttons and the scan key, played through the example host. */
class PanelsTest {
    /**
     * Each test gets a new directory, so no host state carries over between tests.
     */
    @TempDir
    Path dir;
    private ExampleHost host;

    @BeforeEach
    void start() {
        host = ExampleHost.start(dir);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private String run(String line) {
        return host.run(line);
    }

    /** Asserts the open screen shows every text and returns it. */
    private String screen(String... texts) {
        String screen = run("screen");
        for (String text : texts) {
            // The message is built lazily, only when a text is missing.
            assertTrue(screen.contains(text), () -> "missing '" + text + "' in\n" + screen);
        }
        return screen;
    }

    private VillageMemory village() {
        // Nearest registered village to the player's position; throws when none is registered, so
        // call it only after a scan.
        return VillageMemoryManager.findNearest(host.level(), host.player().m_20183_()).orElseThrow();
    }

    private String villageName() {
        // Panels name a village "Aldea " plus the first 8 characters of its id.
        return "Aldea " + village().villageId().substring(0, 8);
    }

    private void setTutorialStage(int stage) {
        // Writing the stage directly skips the missions that would normally raise it.
        host.player().getPersistentData().m_128405_("PuebloVivoTutorialStage", stage);
    }

    /** Entity id of the first `list` line naming it. */
    private String idOf(String name) {
        String line = run("list").lines().filter(l -> l.contains(name)).findFirst().orElseThrow(() -> new AssertionError("no " + name));
        // Keeps the first run of digits, e.g. "Villager 42 ..." gives "42"; a line without digits
        // comes back unchanged.
        return line.replaceAll("^\\D*(\\d+).*$", "$1");
    }

    @Test
    void commandPanelsShowTheServerValuesWithAndWithoutAVillage() {
        // Read before any command, since the reputation panel should show this same value.
        int reputation = PlayerVillageData.getReputation(host.player());
        run("/pueblovivo contracts panel");
        // No scan yet, so every panel shows its no-village form.
        screen("== Panel de Misiones ==", "Alimenta la aldea", "Aldea: no registrada", "Contrato activo: ninguno");
        run("/pueblovivo panel");
        screen("== Panel de Reputación ==", "Reputación: " + reputation + " / " + PuebloConfig.maxReputation.get(), "Aldea cercana: ninguna registrada");
        run("/pueblovivo village panel");
        screen("== Panel de Ciudadanía ==", "Aldea cercana: ninguna registrada");

        // The scan key registers the nearby village, after which the same three panels show its
        // data.
        run("key");
        run("/pueblovivo contracts panel");
        screen("Pan: 0/8");
        run("/pueblovivo panel");
        screen(villageName() + "  (", "Edad " + village().stage(), "Confianza de la aldea: " + village().trust());
        run("/pueblovivo village panel");
        screen(villageName(), "Población: " + village().population() + "  Camas: " + village().bedCount());
    }

    @Test
    void councilMembersOpenTheirPanels() {
        run("give book");
        run("sneak on");
        run("use 20 63 14 UP");
        run("sneak off");
        run("interact " + idOf("Encargado de Contratos"));
        screen("== Panel de Misiones ==", "Pide: Encargado de Contratos");
        run("interact " + idOf("Maestro Constructor"));
        screen("== Panel de Obras ==", villageName(), "Estado: Sin proyecto activo", "Trabajadores: ");
        run("interact " + idOf("Guardián Civil"));
        screen("== Panel de Ciudadanía ==", villageName());
    }

    @Test
    void everyVillagePanelTabDraws() {
        run("key");
        // Each row holds a button label, the tab's title and a line found only in that tab's body.
        String[][] tabs = {{"R", "Resumen de la aldea", "Siguiente: "}, {"P", "Proyectos", "Construir:"}, {"Rec", "Recursos", "Madera: "},
                {"Pob", "Población", "Aldeanos: " + village().population()}, {"Def", "Defensa", "Gólems: "},
                {"Edad", "Edades vivas", "Especialización: " + VillageSpecialization.NONE.label()}, {"Cr", "Libro de Crónicas", "=="}, {"?", "Ayuda", "Inicio rápido"}};
        for (String[] tab : tabs) {
            // A reply without "Clicked" fails with the button label as the message.
            assertTrue(run("click " + tab[0]).contains("Clicked"), tab[0]);
            screen(tab[1], tab[2]);
        }
    }

    @Test
    void specializationButtonSetsTheVillageCourseAndEndsTheTutorialAtStage4() {
        run("key");
        // Stage 4 is the specialization mission, so picking one here must also finish the
        // tutorial.
        setTutorialStage(4);
        run("click Edad");
        // The newline after Defensa shows that no further button follows it.
        screen("?, Comida, Mina, Comercio, Defensa\n");
        String out = run("click Mina");
        assertTrue(out.contains("Especialización elegida: " + VillageSpecialization.byId("mining").label()), out);
        assertTrue(out.contains("Tutorial del Consejo completado"), out);
        assertEquals(VillageSpecialization.byId("mining"), village().specialization());
        assertEquals(5, host.player().getPersistentData().m_128451_("PuebloVivoTutorialStage"));
        // Choosing closes the screen; the panel is reopened below to show that the choice was
        // kept.
        assertEquals("(no screen open)", run("screen").strip());
        run("/pueblovivo village panel");
        run("click Edad");
        screen("Especialización: " + VillageSpecialization.byId("mining").label());
    }

    @Test
    void projectPanelAndChestOverlayShowTheActiveProject() {
        run("key");
        // At stage 1 a sneaking use on the chest marks it as the warehouse, and the overlay opens
        // with no project yet.
        setTutorialStage(1);
        run("sneak on");
        run("use 22 64 2");
        String empty = screen("Obras de aldea", "Sin proyectos en esta aldea", "Cofre: 22,64,2");
        // With no project there is nothing to cancel.
        assertFalse(empty.contains("Cancelar"), empty);

        run("give torch");
        // Marks a wall between x=14 and x=18 at z=-8; its length is read from the project below
        // instead of being assumed.
        run("use 14 63 -8 UP");
        run("use 18 63 -8 UP");
        run("chest 22 64 2 cobblestone 3");
        run("give bread");
        run("use 22 64 2");
        VillageProject project = VillageProjectData.get(host.level()).latestActiveForVillage(village().villageId()).orElseThrow();
        int total = project.plannedPositions().size();
        String overlay = screen("Muralla 0/" + total, "Buttons: Cancelar 1");
        // One active project gives exactly one cancel button.
        assertFalse(overlay.contains("Cancelar 2"), overlay);

        PuebloPanelService.openProjectPanel(host.player());
        // Faltan is the planned total minus the 3 stone already in the chest.
        screen("== Panel de Obras ==", "Obra: Muralla lineal", "Progreso: 0 / " + total, "Depósito: 22, 64, 2", "Piedra: 3", "Faltan: " + (total - 3));

        run("use 22 64 2");
        assertTrue(run("click Cancelar 1").contains("Clicked"));
        // Cancelling from the overlay leaves the village with no active project.
        assertTrue(VillageProjectData.get(host.level()).latestActiveForVillage(village().villageId()).isEmpty());
    }

    @Test
    void scanKeyRegistersTheVillageNearbyAndOpensItsPanel() {
        String first = run("key");
        // The first press scans and reports the first 8 characters of the village id.
        assertTrue(first.contains("Aldea registrada: " + village().villageId().substring(0, 8)), first);
        screen("== Panel de Ciudadanía ==", villageName());
        // With the village registered, the key opens the panel without scanning again.
        run("/pueblovivo contracts panel");
        // Another panel is opened first so the key press below has to reopen the village panel
        // itself.
        String second = run("key");
        assertFalse(second.contains("Aldea registrada"), second);
        screen("== Panel de Ciudadanía ==", villageName());
    }

    @Test
    void scanKeyFarFromAnyVillageStillOpensTheEmptyPanel() {
        run("tp 600 64 600");
        String out = run("key");
        assertTrue(out.contains("No se detectó una aldea cercana"), out);
        // The trailing newline shows that the button list is complete and ends at ?.
        screen("== Panel de Ciudadanía ==", "Aldea cercana: ninguna registrada", "Buttons: R, P, Rec, Pob, Def, Edad, Cr, ?\n");
    }

    @Test
    void projectPanelAndOverlayCountWhatTheProjectTypeTakes() {
        run("key");
        // Stored directly rather than placed, with the same start and end position.
        VillageProject house = new VillageProject("casa", village().villageId(), "small_house", new BlockPos(30, 64, 10), new BlockPos(30, 64, 10));
        VillageProjectData.get(host.level()).put(house);
        // 39 planks instead of the 49 used in the tutorial leave the house 10 short.
        for (String stack : List.of("cobblestone 25", "oak_log 8", "oak_planks 39", "torch 2")) run("chest 22 64 2 " + stack);
        run("sneak on");
        run("use 22 64 2");
        PuebloPanelService.openProjectPanel(host.player());
        screen("Estado: faltan materiales", "Faltan: 10");
        run("chest 22 64 2 oak_planks 10");
        // Adding the 10 missing planks makes the next chest use report that the materials are
        // ready; the overlay then shows 0 of 84 and the build state.
        assertTrue(run("use 22 64 2").contains("Materiales listos"));
        screen("Casa pequeña 0/84 - const");
        PuebloPanelService.openProjectPanel(host.player());
        screen("Estado: construyendo", "Faltan: 0");
    }

    @Test
    void everyPanelPacketDecodesToTheValuesItWasSentWith() {
        // Distinct values in every field, so a swapped or dropped field changes the decoded
        // packet.
        roundTrip(new ContractPanelPacket(true, "kill_zombies", "contract.k", 2, 5, "Esmeralda", 3, 10, 4L, 9L, 5L, "Aldea a", "Encargado", true, false, true,
                "t", "o", "g", "p", List.of("x", "y")), ContractPanelPacket::encode, ContractPanelPacket::decode);
        roundTrip(new SelectSpecializationPacket("trade"), SelectSpecializationPacket::encode, SelectSpecializationPacket::decode);
        roundTrip(new ReputationPanelPacket(-7, 100, 12L, 2, true, "Aldea b", 3, 40, -5, 60, 70, 80, 9, true, false, 33),
                ReputationPanelPacket::encode, ReputationPanelPacket::decode);
        roundTrip(new ProjectPanelPacket(true, true, false, true, "Aldea c", "Pozo", "completado", "1, 2, 3", 4, 5, 6, 7, 8, 9, 10, 11, 12),
                ProjectPanelPacket::encode, ProjectPanelPacket::decode);
        roundTrip(new ProjectChestOverlayPacket("Obras", List.of("a", "b"), List.of("", "id"), new BlockPos(1, -2, 3)),
                ProjectChestOverlayPacket::encode, ProjectChestOverlayPacket::decode);
        roundTrip(new VillagePanelPacket(true, "Aldea d", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, "dep",
                21, 22, 23, 24, 25, 26, 27, 28, "e1", "e2", "t1", "t2", "b1", "b2", "s1", "s2", 29, List.of("well"), List.of("l1", "l2"),
                List.of("[OK] a"), "hint", List.of("c1", "c2", "c3"), true, false), VillagePanelPacket::encode, VillagePanelPacket::decode);
        roundTrip(new ScanVillagePacket(), ScanVillagePacket::encode, ScanVillagePacket::decode);
    }

    /**
     * Encodes into a fresh buffer, decodes from the same buffer and compares with the packet's
     * equals, so a field that is written but never read also fails.
     */
    private static <P> void roundTrip(P packet, BiConsumer<P, FriendlyByteBuf> encode, Function<FriendlyByteBuf, P> decode) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        encode.accept(packet, buffer);
        assertEquals(packet, decode.apply(buffer));
        // Leftover bytes fail the test, labelled with the packet's class name.
        assertEquals(0, buffer.readableBytes(), packet.getClass().getSimpleName());
    }
}
