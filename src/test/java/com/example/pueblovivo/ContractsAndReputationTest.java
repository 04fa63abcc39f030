/*
 * Exercises the mod's player-facing features end to end. Each test starts a fresh ExampleHost in a
 * temporary directory, drives it with text commands, and checks the command output, the player's
 * persistent data and advancement progress. Helpers parse entity numbers from "#n" output, summon
 * mobs at 20 64 2, fetch the village nearest 20 64 0 after the "key" command, and repeat the
 * contracts command until a wanted kind comes up. Rewards are checked as differences from values
 * read before each action.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.contracts.ContractDefinition;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import examplehost.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContractsAndReputationTest {
    @TempDir
    Path dir;
    ExampleHost h;

    @BeforeEach
    void start() {
        h = ExampleHost.start(dir);
    }

    @AfterEach
    void stop() {
        h.stop();
    }

    private int id(String out) {
        // The first "#" followed by digits is the entity number. Output without one fails the test
        // and shows that output.
        Matcher m = Pattern.compile("#(\\d+)").matcher(out);
        assertTrue(m.find(), out);
        return Integer.parseInt(m.group(1));
    }

    private int summon(String type) {
        return id(h.run("summon minecraft:" + type + " 20 64 2"));
    }

    private int rep() {
        return PlayerVillageData.getReputation(h.player());
    }

    private boolean done(ResourceLocation advancement) {
        return h.player().m_8960_().m_135996_(h.server().m_129889_().m_136041_(advancement)).m_8193_();
    }

    private VillageMemory village() {
        h.run("key");
        // The lookup throws when no village is remembered near 20 64 0, which fails the test.
        return VillageMemoryManager.findNearest(h.level(), new BlockPos(20, 64, 0)).orElseThrow();
    }

    /** Asks /pueblovivo contracts until it hands out the wanted kind. */
    private void contract(ContractDefinition wanted) {
        // Clearing PuebloVivoContract drops the active contract so the next command draws a new
        // one. After 100 draws without the wanted kind, the assertion below fails.
        for (int i = 0; i < 100 && ContractData.getActive(h.player()) != wanted; i++) {
            h.player().getPersistentData().m_128473_("PuebloVivoContract");
            h.run("/pueblovivo contracts");
        }
        assertEquals(wanted, ContractData.getActive(h.player()));
    }

    /** The council house (book, sneaking) registers the village; the tutorial is done, so the Encargado deals in contracts. */
    private int encargado() {
        h.run("give minecraft:book");
        h.run("sneak on");
        // Using the book while sneaking at 20 63 12 must report the council house as built.
        assertTrue(h.run("use 20 63 12").contains("Casa del Consejo construida"));
        h.run("sneak off");
        // Stage 5 puts the tutorial past its end so the Encargado deals in contracts. Its entity
        // number is read from the "list" line that names it.
        h.player().getPersistentData().m_128405_("PuebloVivoTutorialStage", 5);
        return id(h.run("list").lines().filter(l -> l.contains("Encargado de Contratos")).findFirst().orElseThrow());
    }

    @Test
    void repIsOpenToAllButAnotherPlayersOnlyToOps() {
        assertTrue(h.run("/pueblovivo rep").contains("Reputación de Steve: 0"));
        // Naming a player, even oneself, needs op level 2. Without it, no reputation line is
        // printed.
        assertFalse(h.run("/pueblovivo rep Steve").contains("Reputación de Steve"));
        h.run("op 2");
        assertTrue(h.run("/pueblovivo rep Steve").contains("Reputación de Steve: 0"));
    }

    @Test
    void setrepDebugAndReloadconfig() throws Exception {
        assertFalse(h.run("/pueblovivo setrep Steve 5").contains("Reputación de Steve"));
        h.run("op 2");
        // The output shows the old and new values. A value of 5 unlocks the positive-reputation
        // advancement but not the maximum one.
        assertTrue(h.run("/pueblovivo setrep Steve 5").contains("Reputación de Steve: 0 → 5"));
        assertTrue(done(PuebloAdvancements.POSITIVE_REPUTATION) && !done(PuebloAdvancements.MAX_REPUTATION));
        h.run("/pueblovivo setrep Steve 1000");
        assertTrue(done(PuebloAdvancements.MAX_REPUTATION));
        assertTrue(h.run("/pueblovivo debug").contains("reputación 1000, día 1, etapa 0, contrato none"));

        Path file = dir.resolve("config/pueblovivo-common.toml");
        // Lowering maxReputation to 50 and reloading makes setrep 1000 stop at 50, so the cap
        // comes from the file at reload time.
        Files.writeString(file, Files.readString(file).replaceAll("maxReputation = \\d+", "maxReputation = 50"));
        assertTrue(h.run("/pueblovivo reloadconfig").contains("Configuración recargada."));
        assertTrue(h.run("/pueblovivo setrep Steve 1000").contains("1000 → 50"));
    }

    @Test
    void contractsAssignsOneThenShowsItsProgress() {
        String out = h.run("/pueblovivo contracts");
        assertTrue(out.contains("Nuevo contrato: "), out);
        ContractDefinition active = ContractData.getActive(h.player());
        out = h.run("/pueblovivo contracts");
        assertTrue(out.contains("(0/" + ContractData.getTarget(h.player()) + ")") && !out.contains("contract.pueblovivo"), out);
        assertEquals(active, ContractData.getActive(h.player()));
    }

    @Test
    void hittingOrKillingVillagersAndGolemsCostsReputation() {
        assertTrue(h.run("attack 1").contains("¡Los aldeanos no olvidarán esta agresión!"));
        // Hitting a villager costs 10, hitting a golem 5 more, and killing entity 2 another 10: 0,
        // then -10, -15 and -25.
        assertEquals(-10, rep());
        h.run("attack " + summon("iron_golem"));
        assertEquals(-15, rep());
        h.run("kill 2");
        assertEquals(-25, rep());
    }

    @Test
    void killingAZombieNearVillagersHelpsReputationVillageAndContract() {
        int morale = village().morale();
        contract(ContractDefinition.KILL_ZOMBIES);
        h.run("kill " + summon("zombie"));
        assertEquals(5, rep());
        assertTrue(village().morale() > morale);
        assertEquals(1, ContractData.getProgress(h.player()));
    }

    @Test
    void goldenAppleOnAZombieVillager() {
        h.run("give minecraft:golden_apple");
        assertTrue(h.run("interact " + summon("zombie_villager")).contains("aldeano zombi"));
        // Curing with a golden apple gives 10 reputation and its advancement.
        assertEquals(10, rep());
        assertTrue(done(PuebloAdvancements.CURE_ZOMBIE_VILLAGER));
    }

    @Test
    void villageChestCostsNonOpsOncePerCooldown() {
        h.run("op 2");
        // An op opens the chest for free. At op level 0 the first opening costs 15, a second one
        // right away costs nothing, and after 600 ticks it costs 15 again, for a total of -30.
        h.run("use 22 64 2");
        assertEquals(0, rep());
        h.run("op 0");
        h.run("use 22 64 2");
        assertEquals(-15, rep());
        h.run("use 22 64 2");
        assertEquals(-15, rep());
        h.run("tick 600");
        h.run("use 22 64 2");
        assertEquals(-30, rep());
    }

    @Test
    void extraTradesFollowTheWorldStage() {
        Villager farmer = (Villager) h.level().m_6815_(1);
        farmer.m_34375_(farmer.m_7141_().m_35561_(5));
        // Lines starting with two spaces and "[" are the extra trades: one at the start and five
        // at day 50.
        assertEquals(1, h.run("interact 1").lines().filter(l -> l.startsWith("  [")).count());
        h.run("time 1200000");
        farmer.m_34375_(farmer.m_7141_().m_35561_(5));
        assertEquals(5, h.run("interact 1").lines().filter(l -> l.startsWith("  [")).count());
    }

    @Test
    void stageAdvancementsAtLogin() {
        assertFalse(done(PuebloAdvancements.STAGE1));
        // 1200000 / 24000 = day 50, which unlocks all three stage advancements and SURVIVE_DAY_50
        // once the player logs in again.
        h.run("time 1200000");
        h.run("relog");
        assertTrue(done(PuebloAdvancements.STAGE1) && done(PuebloAdvancements.STAGE2) && done(PuebloAdvancements.STAGE3));
        assertTrue(done(PuebloAdvancements.SURVIVE_DAY_50));
    }

    @Test
    void tradingRaisesProsperityAndPlayerTrust() {
        VillageMemory village = village();
        int prosperity = village.prosperity();
        int trust = village.getPlayerTrust(h.player().m_20148_());
        h.run("give minecraft:emerald 64");
        // Each trade raises prosperity and adds 2 to this player's trust in the village.
        assertTrue(h.run("trade 1").contains("Traded"));
        assertTrue(village().prosperity() > prosperity);
        assertEquals(trust + 2, village().getPlayerTrust(h.player().m_20148_()));
    }

    @Test
    void villagePanelCommandShowsTheDepositStock() {
        village();
        h.run("sneak on");
        h.run("use 22 64 2");
        // 37 cobblestone in the chest at the deposit must show as "Piedra: 37" after clicking Rec
        // in the panel.
        h.run("chest 22 64 2 minecraft:cobblestone 37");
        h.run("/pueblovivo village panel");
        h.run("click Rec");
        String screen = h.run("screen");
        assertTrue(screen.contains("Piedra: 37") && screen.contains("Depósito: 22, 64, 2"), screen);
    }

    @Test
    void playerDataSurvivesDeath() {
        h.run("op 2");
        h.run("/pueblovivo setrep Steve 100");
        h.run("/pueblovivo contracts");
        h.player().getPersistentData().m_128405_("PuebloVivoTutorialStage", 3);
        // Respawning must keep reputation, the active contract and the tutorial stage.
        h.run("respawn");
        assertEquals(100, rep());
        assertTrue(ContractData.hasActive(h.player()));
        assertEquals(3, h.player().getPersistentData().m_128451_("PuebloVivoTutorialStage"));
    }

    @Test
    void eachContractKindIsPaidAtTheEncargado() {
        // 600000 ticks is day 25.
        h.run("time 600000");
        int encargado = encargado();
        for (ContractDefinition kind : ContractDefinition.values()) {
            contract(kind);
            int target = ContractData.getTarget(h.player());
            switch (kind) {
                case KILL_ZOMBIES, PROTECT_VILLAGE -> {
                    // PROTECT_VILLAGE gains progress from zombie kills, just as KILL_ZOMBIES does.
                    for (int i = 0; i < target; i++) h.run("kill " + summon("zombie"));
                }
                // Delivery contracts only need the target count of items in the inventory when the
                // player talks to the Encargado.
                case DELIVER_WHEAT -> h.run("give minecraft:wheat " + target);
                case DELIVER_IRON -> h.run("give minecraft:iron_ingot " + target);
                case DELIVER_ROTTEN_FLESH -> h.run("give minecraft:rotten_flesh " + target);
            }
            int emeralds = h.player().m_150109_().m_18947_(Items.f_42616_);
            int reputation = rep();
            assertTrue(h.run("interact " + encargado).contains("Contrato entregado"), kind.id());
            assertFalse(ContractData.hasActive(h.player()));
            // Emerald pay is 6 for KILL_ZOMBIES, 12 for PROTECT_VILLAGE and 4 for each delivery
            // kind.
            int amount = kind == ContractDefinition.KILL_ZOMBIES ? 6 : kind == ContractDefinition.PROTECT_VILLAGE ? 12 : 4;
            assertEquals(emeralds + amount, h.player().m_150109_().m_18947_(Items.f_42616_), kind.id());
            // With rewardMultiplier m, reputation rises by 10m, or by 20m for PROTECT_VILLAGE. For
            // example, m = 2 gives 20 or 40.
            assertEquals(reputation + 10 * kind.rewardMultiplier() * (kind == ContractDefinition.PROTECT_VILLAGE ? 2 : 1), rep(), kind.id());
            assertTrue(done(PuebloAdvancements.FIRST_CONTRACT));
            // Advancements stay done, so this check holds only while PROTECT_VILLAGE is the last
            // kind in ContractDefinition.values().
            assertEquals(kind == ContractDefinition.PROTECT_VILLAGE, done(PuebloAdvancements.SAVE_VILLAGE));
        }
    }

    @Test
    void expiredContractsFailAndAFailedGuardShowsOnce() {
        h.run("time 600000");
        int encargado = encargado();
        contract(ContractDefinition.DELIVER_WHEAT);
        // (expiresDay + 1) * 24000 sets the clock to the start of the day after expiry. For
        // example, expiry on day 30 gives 744000.
        h.run("time " + 24000 * (ContractData.getExpiresDay(h.player()) + 1));
        assertTrue(h.run("interact " + encargado).contains("El contrato expiró"));
        assertFalse(ContractData.hasActive(h.player()));

        contract(ContractDefinition.PROTECT_VILLAGE);
        h.run("time " + 24000 * (ContractData.getExpiresDay(h.player()) + 1));
        // A failed guard contract is reported once. This interact reports it, the next leaves no
        // active contract, and the one after offers a new contract.
        assertTrue(h.run("interact " + encargado).contains("contrato fallido"));
        assertTrue(ContractData.isGuardFailed(h.player()));
        h.run("interact " + encargado);
        assertFalse(ContractData.hasActive(h.player()));
        assertTrue(h.run("interact " + encargado).contains("Nuevo contrato"));
    }
}
