/*
 * Builds the data for four player panels (reputation, contracts, village, project) on the server
 * and sends each as one packet through PuebloNetwork. Most panels first find the nearest
 * remembered village and accept it only within the village radius plus 48 blocks; otherwise they
 * send a placeholder packet with zeros and fixed Spanish labels. Village and project panels also
 * read a deposit container block entity and tally its stacks by item. scanVillageNear registers a
 * village by trying a fixed list of origin positions and can then open the village panel. Contract
 * reward helpers are public and read their values from PuebloConfig.
 */
package com.example.pueblovivo.server;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.contracts.ContractDefinition;
import com.example.pueblovivo.network.ContractPanelPacket;
import com.example.pueblovivo.network.ProjectPanelPacket;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.network.ReputationPanelPacket;
import com.example.pueblovivo.network.VillagePanelPacket;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.TutorialProgression;
import com.example.pueblovivo.village.VillageAgeEvaluator;
import com.example.pueblovivo.village.VillageBlueprint;
import com.example.pueblovivo.village.VillageDynamicEvents;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageScanner;
import com.example.pueblovivo.village.project.PredefinedProject;
import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;
import com.example.pueblovivo.village.project.VillageProjectEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Holds only static methods; each panel request rebuilds its packet from current world state, and
 * no fields are kept between calls.
 */
public final class PuebloPanelService {
    /**
     * Private so the class cannot be instantiated.
     */
    private PuebloPanelService() {
    }

    /**
     * Sends reputation values that do not depend on a village, plus village fields when one is
     * close enough; with none, every village field is zero or false and the name is "Sin aldea".
     */
    public static void openReputationPanel(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        int reputation = PlayerVillageData.getReputation(player);
        int maxReputation = PuebloConfig.maxReputation.get();
        long day = WorldStage.dayNumber(level);
        // The stage is derived from the day number, so both come from the same day.
        int stage = WorldStage.fromDay(day).id();

        // Uses the same proximity test as the other panels, so a village that findNearest returns
        // but that lies beyond radius + 48 is treated as absent.
        ReputationPanelPacket packet = VillageMemoryManager.findNearest(level, player.m_20183_())
                .filter(village -> isCloseEnough(player.m_20183_(), village))
                .map(village -> createReputationPacket(player, village, reputation, maxReputation, day, stage))
                .orElseGet(() -> new ReputationPanelPacket(reputation, maxReputation, day, stage, false, "Sin aldea", 0, 0, 0, 0, 0, 0, 0, false, false, 0));

        PuebloNetwork.sendTo(player, packet);
    }

    public static void openContractPanel(ServerPlayer player) {
        PuebloNetwork.sendTo(player, createContractPanelPacket(player));
    }

    public static void openVillagePanel(ServerPlayer player) {
        PuebloNetwork.sendTo(player, createVillagePanelPacket(player));
    }

    public static void openProjectPanel(ServerPlayer player) {
        PuebloNetwork.sendTo(player, createProjectPanelPacket(player));
    }

    /**
     * Scans only when no nearby village is already remembered. It passes openAfterScan = false so
     * the panel opens exactly once, on the line that follows the check.
     */
    public static void openVillagePanelWithScanFallback(ServerPlayer player) {
        if (VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_())
                .filter(village -> isCloseEnough(player.m_20183_(), village))
                .isEmpty()) {
            scanVillageNear(player, false);
        }

        openVillagePanel(player);
    }

    /**
     * When openAfterScan is true, the village panel opens on every path: memory disabled, scan
     * success and scan failure.
     */
    public static void scanVillageNear(ServerPlayer player, boolean openAfterScan) {
        // With village memory disabled in config, no scan runs and nothing is stored.
        if (!PuebloConfig.enableVillageMemory.get()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] La memoria de aldeas está desactivada en config."));

            if (openAfterScan) {
                openVillagePanel(player);
            }

            return;
        }

        ServerLevel level = player.m_284548_();

        // Origins are tried in list order, and the first one for which VillageScanner returns a
        // village wins; later origins are not scanned.
        for (BlockPos origin : scanOrigins(level, player.m_20183_())) {
            Optional<VillageMemory> candidate = VillageScanner.findOrCreate(level, origin, PuebloConfig.villageRadius.get());

            if (candidate.isPresent()) {
                // The message uses the value returned by upsert, not the scan candidate, so the id
                // and center shown are the stored ones.
                VillageMemory stored = VillageMemoryManager.upsert(level, candidate.get());

                player.m_213846_(Component.m_237113_(
                        "[Pueblo Vivo] Aldea registrada: "
                                + shortVillageId(stored.villageId())
                                + " ("
                                + distance(player.m_20183_(), stored.center())
                                + "m)."
                ));

                if (openAfterScan) {
                    openVillagePanel(player);
                }

                return;
            }
        }

        // Reached only when all fifteen origins gave no village.
        player.m_213846_(Component.m_237113_(
                "[Pueblo Vivo] No se detectó una aldea cercana. Baja al nivel de la aldea o acércate a aldeanos/camas."
        ));

        if (openAfterScan) {
            openVillagePanel(player);
        }
    }

    /**
     * Returns fifteen fixed candidates: the player position, a heightmap position for the player's
     * column, and a mix of the two, then four offsets around each, then four m_6625_ steps of 16
     * to 64.
     */
    private static List<BlockPos> scanOrigins(ServerLevel level, BlockPos playerPos) {
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, playerPos);
        // The offset is half the configured radius, but never below 16. Example: radius 64 gives
        // 32, and radius 20 gives 10, raised to 16.
        int offset = Math.max(16, PuebloConfig.villageRadius.get() / 2);

        return List.of(
                playerPos,
                surface,
                new BlockPos(playerPos.m_123341_(), surface.m_123342_(), playerPos.m_123343_()),

                playerPos.m_7918_(offset, 0, 0),
                playerPos.m_7918_(-offset, 0, 0),
                playerPos.m_7918_(0, 0, offset),
                playerPos.m_7918_(0, 0, -offset),

                surface.m_7918_(offset, 0, 0),
                surface.m_7918_(-offset, 0, 0),
                surface.m_7918_(0, 0, offset),
                surface.m_7918_(0, 0, -offset),

                playerPos.m_6625_(16),
                playerPos.m_6625_(32),
                playerPos.m_6625_(48),
                playerPos.m_6625_(64)
        );
    }

    /**
     * Fills the village part of the reputation packet. The player trust is looked up by the
     * player's m_20148_ value, separately from the village-wide trust.
     */
    private static ReputationPanelPacket createReputationPacket(ServerPlayer player, VillageMemory village, int reputation, int maxReputation, long day, int stage) {
        int distance = distance(player.m_20183_(), village.center());

        return new ReputationPanelPacket(
                reputation,
                maxReputation,
                day,
                stage,
                true,
                "Aldea " + shortVillageId(village.villageId()),
                village.stage(),
                village.trust(),
                village.getPlayerTrust(player.m_20148_()),
                village.food(),
                village.security(),
                village.prosperity(),
                village.fear(),
                village.emergency(),
                village.abandoned(),
                distance
        );
    }

    /**
     * Both branches end with the same main-mission and available-contract fields, so those lines
     * appear even without an active contract.
     */
    private static ContractPanelPacket createContractPanelPacket(ServerPlayer player) {
        long currentDay = WorldStage.dayNumber(player.m_284548_());
        // Read before hasActive is checked; the empty packet is chosen if either says there is no
        // contract.
        ContractDefinition definition = ContractData.getActive(player);

        if (!ContractData.hasActive(player) || definition == null) {
            return new ContractPanelPacket(
                    false,
                    "",
                    "",
                    0,
                    0,
                    "",
                    0,
                    0,
                    0L,
                    0L,
                    0L,
                    "Sin aldea asociada",
                    "",
                    false,
                    false,
                    false,
                    mainMissionTitle(player),
                    mainMissionObjective(player),
                    mainMissionGiver(player),
                    mainMissionProgress(player),
                    availableContractLines(player)
            );
        }

        // The reward name is taken from a one-item stack of the configured reward item.
        Item rewardItem = contractRewardItem(definition);
        long expiresDay = ContractData.getExpiresDay(player);

        return new ContractPanelPacket(
                true,
                definition.id(),
                definition.descriptionKey(),
                ContractData.getProgress(player),
                ContractData.getTarget(player),
                new ItemStack(rewardItem).m_41786_().getString(),
                contractRewardAmount(definition),
                contractReputationReward(definition),
                ContractData.getStartDay(player),
                expiresDay,
                Math.max(0L, expiresDay - currentDay),
                contractVillageName(player),
                ContractData.getIssuedBy(player),
                ContractData.isAccepted(player),
                ContractData.isCompleted(player),
                ContractData.isGuardFailed(player),
                mainMissionTitle(player),
                mainMissionObjective(player),
                mainMissionGiver(player),
                mainMissionProgress(player),
                availableContractLines(player)
        );
    }

    /**
     * Thin wrappers over TutorialProgression. Objective and progress need a nearby village and
     * fall back to fixed text without one.
     */
    private static String mainMissionTitle(ServerPlayer player) {
        return TutorialProgression.missionTitle(player);
    }

    private static String mainMissionObjective(ServerPlayer player) {
        return nearestVillage(player)
                .map(village -> TutorialProgression.missionObjective(player, village))
                .orElse("Registra una aldea cercana y habla con el Consejo.");
    }

    private static String mainMissionGiver(ServerPlayer player) {
        return TutorialProgression.missionGiver(player);
    }

    private static String mainMissionProgress(ServerPlayer player) {
        return nearestVillage(player)
                .map(village -> TutorialProgression.missionProgress(player, village))
                .orElse("Aldea: no registrada");
    }

    /**
     * Lists every contract type available at the current world stage, in ContractDefinition order.
     * Example line: "Matar zombies - Obj: 10 - Rep +15".
     */
    private static List<String> availableContractLines(ServerPlayer player) {
        WorldStage stage = WorldStage.fromLevel(player.m_284548_());
        List<String> lines = new ArrayList<>();

        for (ContractDefinition definition : ContractDefinition.values()) {
            if (!definition.availableAtStage(stage)) {
                continue;
            }

            lines.add(contractLabel(definition)
                    + " - Obj: " + definition.target(stage)
                    + " - Rep +" + contractReputationReward(definition));
        }

        return lines;
    }

    /**
     * Shared proximity filter, the same test inlined in the other panel builders.
     */
    private static Optional<VillageMemory> nearestVillage(ServerPlayer player) {
        return VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_())
                .filter(village -> isCloseEnough(player.m_20183_(), village));
    }

    /**
     * The switch expression has no default, so adding a ContractDefinition constant needs a new
     * arm here and in the reward switches below.
     */
    private static String contractLabel(ContractDefinition definition) {
        return switch (definition) {
            case KILL_ZOMBIES -> "Matar zombies";
            case DELIVER_WHEAT -> "Entregar trigo/pan";
            case DELIVER_IRON -> "Entregar hierro";
            case DELIVER_ROTTEN_FLESH -> "Entregar carne podrida";
            case PROTECT_VILLAGE -> "Proteger la aldea";
        };
    }

    /**
     * Positional arguments must match the VillagePanelPacket constructor order. Each config max is
     * sent next to its current value, and the placeholder branch keeps those maxima so the client
     * still gets the scale.
     */
    private static VillagePanelPacket createVillagePanelPacket(ServerPlayer player) {
        return VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_())
                .filter(village -> isCloseEnough(player.m_20183_(), village))
                .map(village -> {
                    // Counts the village's projects and its deposit contents once, then reads the
                    // summary fields into the packet.
                    ProjectResourceSummary resources = projectResourceSummary(player.m_284548_(), village);

                    return new VillagePanelPacket(
                            true,
                            "Aldea " + shortVillageId(village.villageId()),
                            distance(player.m_20183_(), village.center()),
                            village.radius(),
                            village.stage(),
                            village.food(),
                            PuebloConfig.maxFood.get(),
                            village.security(),
                            PuebloConfig.maxSecurity.get(),
                            village.prosperity(),
                            PuebloConfig.maxProsperity.get(),
                            village.fear(),
                            PuebloConfig.maxFear.get(),
                            village.trust(),
                            PuebloConfig.maxTrust.get(),
                            village.morale(),
                            PuebloConfig.maxMorale.get(),
                            village.population(),
                            village.golemCount(),
                            village.bedCount(),
                            resources.activeProjects,
                            resources.completedProjects,

                            resources.depositLabel,
                            resources.cobblestone,
                            resources.stoneBricks,
                            resources.wood,
                            resources.food,
                            resources.iron,
                            resources.torches,
                            resources.tools,
                            resources.emeralds,

                            VillageDynamicEvents.activeTitle(village),
                            VillageDynamicEvents.activeObjective(village),
                            village.trait().label(),
                            village.trait().description(),
                            village.biomeEconomy().label(),
                            village.biomeEconomy().description(),
                            village.specialization().label(),
                            village.specialization().description(),
                            village.threatLevel(),
                            VillageBlueprint.unlockedProjectIds(village),
                            VillageBlueprint.panelLines(village, VillageProjectData.get(player.m_284548_()).projectsForVillage(village.villageId())),
                            VillageAgeEvaluator.nextAgeRequirementLines(village),
                            VillageAgeEvaluator.nextAgeShortHint(village),
                            village.chronicleEntries(),

                            village.emergency(),
                            village.abandoned()
                    );
                })
                .orElseGet(() -> new VillagePanelPacket(
                        false,
                        "Sin aldea",
                        0,
                        0,
                        0,
                        0, PuebloConfig.maxFood.get(),
                        0, PuebloConfig.maxSecurity.get(),
                        0, PuebloConfig.maxProsperity.get(),
                        0, PuebloConfig.maxFear.get(),
                        0, PuebloConfig.maxTrust.get(),
                        0, PuebloConfig.maxMorale.get(),
                        0,
                        0,
                        0,
                        0,
                        0,

                        "sin depósito",
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,

                        "Sin evento activo",
                        "La aldea está estable por ahora.",
                        "Sin rasgo",
                        "No hay aldea registrada.",
                        "Sin bioma",
                        "No hay aldea registrada.",
                        "Sin especialización",
                        "No hay aldea registrada.",
                        0,
                        List.of(),
                        List.of("Registra una aldea para ver planos."),
                        List.of("Registra una aldea para ver edades."),
                        "Sin aldea registrada.",
                        List.of(),

                        false,
                        false
                ));
    }

    /**
     * Builds one of three packet shapes: no nearby village, a village without an active project,
     * or a full project view. The first boolean says a village was found and the second says a
     * project was found.
     */
    private static ProjectPanelPacket createProjectPanelPacket(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Optional<VillageMemory> village = VillageMemoryManager.findNearest(level, player.m_20183_())
                .filter(found -> isCloseEnough(player.m_20183_(), found));

        if (village.isEmpty()) {
            return new ProjectPanelPacket(
                    false,
                    false,
                    false,
                    false,
                    "Sin aldea",
                    "",
                    "Sin aldea registrada",
                    "sin depósito",
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0
            );
        }

        String villageName = "Aldea " + shortVillageId(village.get().villageId());
        // Only the latest active project of the village is shown.
        Optional<VillageProject> project = VillageProjectData.get(level).latestActiveForVillage(village.get().villageId());

        if (project.isEmpty()) {
            return new ProjectPanelPacket(
                    true,
                    false,
                    false,
                    false,
                    villageName,
                    "",
                    "Sin proyecto activo",
                    "sin depósito",
                    0,
                    0,
                    0,
                    countWorkers(level, village.get()),
                    0,
                    0,
                    0,
                    0,
                    0
            );
        }

        VillageProject active = project.get();
        // Total is the number of planned positions and remaining is that total minus progress,
        // floored at zero. Example: 40 planned with progress 45 gives remaining 0.
        int total = active.plannedPositions().size();
        int remaining = Math.max(0, total - active.progress());
        // These tallies fill only the two material fields at the end of the packet; the available
        // count is computed separately, by project type.
        MaterialCount materials = countProjectMaterials(level, active.deposit());
        boolean hasDeposit = active.deposit() != null;
        // Counts what the project's type takes, as VillageProjectEvents.missingMaterials does.
        int available = VillageProjectEvents.matchingMaterialCount(level, active.deposit(), active.type());
        // Without a deposit, every remaining block counts as missing. Example: total 40, progress
        // 10 gives remaining 30. With 25 matching items available, missing is 5.
        int missing = hasDeposit ? Math.max(0, remaining - available) : remaining;
        // Status has a fixed priority: completed, then no deposit, then missing materials, then
        // building.
        String status = projectStatus(active, hasDeposit, missing);

        return new ProjectPanelPacket(
                true,
                true,
                hasDeposit,
                active.completed(),
                villageName,
                projectName(active),
                status,
                depositLabel(active.deposit()),
                active.progress(),
                total,
                active.skipped(),
                countWorkers(level, village.get()),
                available,
                remaining,
                missing,
                materials.cobblestone,
                materials.stoneBricks
        );
    }

    /**
     * Uses the village id saved on the contract, not the nearest village. An id with no loaded
     * village memory gets the "no cargada" suffix.
     */
    private static String contractVillageName(ServerPlayer player) {
        String villageId = ContractData.getVillageId(player);

        if (villageId == null || villageId.isBlank()) {
            return "Sin aldea asociada";
        }

        String shortId = shortVillageId(villageId);

        return VillageMemoryManager.byId(player.m_284548_(), villageId)
                .map(village -> "Aldea " + shortId)
                .orElse("Aldea " + shortId + " no cargada");
    }

    /**
     * Each contract type has its own configured item id. The parse is given "minecraft:emerald" as
     * its fallback id.
     */
    public static Item contractRewardItem(ContractDefinition definition) {
        String itemId = switch (definition) {
            case KILL_ZOMBIES -> PuebloConfig.contractRewardItemKill.get();
            case DELIVER_WHEAT -> PuebloConfig.contractRewardItemWheat.get();
            case DELIVER_IRON -> PuebloConfig.contractRewardItemIron.get();
            case DELIVER_ROTTEN_FLESH -> PuebloConfig.contractRewardItemRottedFlesh.get();
            case PROTECT_VILLAGE -> PuebloConfig.contractRewardItemProtect.get();
        };

        return PuebloConfig.parseItem(itemId, "minecraft:emerald");
    }

    /**
     * The three delivery contracts share one configured amount, while kill and protect each have
     * their own.
     */
    public static int contractRewardAmount(ContractDefinition definition) {
        return switch (definition) {
            case KILL_ZOMBIES -> PuebloConfig.contractRewardAmountKill.get();
            case DELIVER_WHEAT,
                 DELIVER_IRON,
                 DELIVER_ROTTEN_FLESH -> PuebloConfig.contractRewardAmountDelivery.get();
            case PROTECT_VILLAGE -> PuebloConfig.contractRewardAmountProtect.get();
        };
    }

    /**
     * Multiplies the config base by the definition's multiplier, then doubles it for protection.
     * Example: base 5 and multiplier 3 give 15, or 30 for PROTECT_VILLAGE.
     */
    public static int contractReputationReward(ContractDefinition definition) {
        int reward = PuebloConfig.contractBaseRewardReputation.get() * definition.rewardMultiplier();

        if (definition == ContractDefinition.PROTECT_VILLAGE) {
            reward *= 2;
        }

        return reward;
    }

    /**
     * Returns zeros when there is no deposit position or when the block entity there is not a
     * Container; otherwise it sums stack counts across every slot.
     */
    private static MaterialCount countProjectMaterials(ServerLevel level, BlockPos deposit) {
        if (deposit == null) {
            return new MaterialCount(0, 0);
        }

        BlockEntity blockEntity = level.m_7702_(deposit);

        if (!(blockEntity instanceof Container container)) {
            return new MaterialCount(0, 0);
        }

        int cobblestone = 0;
        int stoneBricks = 0;

        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);

            // The else-if means a stack adds to at most one of the two totals.
            if (stack.m_150930_(Items.f_42594_)) {
                cobblestone += stack.m_41613_();
            } else if (stack.m_150930_(Items.f_42018_)) {
                stoneBricks += stack.m_41613_();
            }
        }

        return new MaterialCount(cobblestone, stoneBricks);
    }

    /**
     * Prefers the village's own storage position. If that is null, it uses the deposit of the
     * first project in list order that has one.
     */
    private static ProjectResourceSummary projectResourceSummary(ServerLevel level, VillageMemory village) {
        List<VillageProject> projects = VillageProjectData.get(level).projectsForVillage(village.villageId());

        int active = 0;
        int completed = 0;
        BlockPos deposit = village.storagePos();

        for (VillageProject project : projects) {
            // Every project that is not completed counts as active.
            if (project.completed()) {
                completed++;
            } else {
                active++;
            }

            if (deposit == null && project.deposit() != null) {
                deposit = project.deposit();
            }
        }

        return countVillageResources(level, deposit, active, completed);
    }

    /**
     * The deposit label tells apart three cases: no position, a position without a Container, and
     * a valid deposit. Project counts are kept in all three.
     */
    private static ProjectResourceSummary countVillageResources(ServerLevel level, BlockPos deposit, int active, int completed) {
        if (deposit == null) {
            return new ProjectResourceSummary(active, completed, "sin depósito", 0, 0, 0, 0, 0, 0, 0, 0);
        }

        BlockEntity blockEntity = level.m_7702_(deposit);

        if (!(blockEntity instanceof Container container)) {
            return new ProjectResourceSummary(active, completed, "depósito inválido", 0, 0, 0, 0, 0, 0, 0, 0);
        }

        int cobblestone = 0;
        int stoneBricks = 0;
        int wood = 0;
        int food = 0;
        int iron = 0;
        int torches = 0;
        int tools = 0;
        int emeralds = 0;

        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);

            // The checks form one else-if chain, so each stack counts toward the first matching
            // category only; the tool check comes before the emerald check.
            if (stack.m_150930_(Items.f_42594_)) {
                cobblestone += stack.m_41613_();
            } else if (stack.m_150930_(Items.f_42018_)) {
                stoneBricks += stack.m_41613_();
            } else if (stack.m_150930_(Items.f_41837_)
                    || stack.m_150930_(Items.f_41838_)
                    || stack.m_150930_(Items.f_41839_)
                    || stack.m_150930_(Items.f_41840_)
                    || stack.m_150930_(Items.f_41841_)
                    || stack.m_150930_(Items.f_41842_)
                    || stack.m_150930_(Items.f_220179_)
                    || stack.m_150930_(Items.f_271090_)
                    || stack.m_150930_(Items.f_42647_)
                    || stack.m_150930_(Items.f_42700_)
                    || stack.m_150930_(Items.f_42753_)
                    || stack.m_150930_(Items.f_42794_)
                    || stack.m_150930_(Items.f_42795_)
                    || stack.m_150930_(Items.f_42796_)
                    || stack.m_150930_(Items.f_220174_)
                    || stack.m_150930_(Items.f_271154_)) {
                wood += stack.m_41613_();
            } else if (stack.m_150930_(Items.f_42405_)
                    || stack.m_150930_(Items.f_42406_)
                    || stack.m_150930_(Items.f_42619_)
                    || stack.m_150930_(Items.f_42620_)
                    || stack.m_150930_(Items.f_42732_)) {
                food += stack.m_41613_();
            } else if (stack.m_150930_(Items.f_42416_) || stack.m_150930_(Items.f_151050_)) {
                iron += stack.m_41613_();
            } else if (stack.m_150930_(Items.f_42000_)) {
                torches += stack.m_41613_();
            } else if (isVillageTool(stack)) {
                tools += stack.m_41613_();
            } else if (stack.m_150930_(Items.f_42616_)) {
                emeralds += stack.m_41613_();
            }
        }

        return new ProjectResourceSummary(active, completed, depositLabel(deposit), cobblestone, stoneBricks, wood, food, iron, torches, tools, emeralds);
    }

    /**
     * True when the stack matches any of the sixteen listed items.
     */
    private static boolean isVillageTool(ItemStack stack) {
        return stack.m_150930_(Items.f_42422_)
                || stack.m_150930_(Items.f_42427_)
                || stack.m_150930_(Items.f_42385_)
                || stack.m_150930_(Items.f_42390_)
                || stack.m_150930_(Items.f_42423_)
                || stack.m_150930_(Items.f_42428_)
                || stack.m_150930_(Items.f_42386_)
                || stack.m_150930_(Items.f_42391_)
                || stack.m_150930_(Items.f_42421_)
                || stack.m_150930_(Items.f_42426_)
                || stack.m_150930_(Items.f_42384_)
                || stack.m_150930_(Items.f_42389_)
                || stack.m_150930_(Items.f_42424_)
                || stack.m_150930_(Items.f_42429_)
                || stack.m_150930_(Items.f_42387_)
                || stack.m_150930_(Items.f_42392_);
    }

    /**
     * Counts Villager entities in a box around the village center, grown by the village radius and
     * filtered by the m_213877_ predicate; the count is reported as workers.
     */
    private static int countWorkers(ServerLevel level, VillageMemory village) {
        return level.m_6443_(
                Villager.class,
                new AABB(village.center()).m_82400_(village.radius()),
                villager -> !villager.m_213877_()
        ).size();
    }

    /**
     * Example: a not-completed project with a deposit and missing = 5 gives "faltan materiales",
     * and with missing = 0 it gives "construyendo".
     */
    private static String projectStatus(VillageProject project, boolean hasDeposit, int missing) {
        if (project.completed()) {
            return "completado";
        }

        if (!hasDeposit) {
            return "esperando depósito";
        }

        if (missing > 0) {
            return "faltan materiales";
        }

        return "construyendo";
    }

    /**
     * "wall_line" has a fixed label. Other types use the PredefinedProject label, or the raw type
     * string when byId returns null.
     */
    private static String projectName(VillageProject project) {
        if ("wall_line".equals(project.type())) {
            return "Muralla lineal";
        }

        PredefinedProject predefined = PredefinedProject.byId(project.type());
        return predefined == null ? project.type() : predefined.label();
    }

    /**
     * Formats the three coordinates as "a, b, c", or "sin depósito" for null.
     */
    private static String depositLabel(BlockPos deposit) {
        if (deposit == null) {
            return "sin depósito";
        }

        return deposit.m_123341_() + ", " + deposit.m_123342_() + ", " + deposit.m_123343_();
    }

    /**
     * Allows 48 blocks of slack beyond the radius. Example: radius 32 accepts distances up to 80.
     */
    private static boolean isCloseEnough(BlockPos playerPos, VillageMemory village) {
        return distance(playerPos, village.center()) <= village.radius() + 48;
    }

    /**
     * Straight-line distance over all three axes, rounded to the nearest block. Example: offsets
     * of 3, 0 and 4 give 5.
     */
    private static int distance(BlockPos a, BlockPos b) {
        int dx = a.m_123341_() - b.m_123341_();
        int dy = a.m_123342_() - b.m_123342_();
        int dz = a.m_123343_() - b.m_123343_();

        return (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    /**
     * Keeps at most the first eight characters. Example: "abcdef123456" becomes "abcdef12", and
     * shorter ids are returned unchanged.
     */
    private static String shortVillageId(String villageId) {
        return villageId.length() <= 8 ? villageId : villageId.substring(0, 8);
    }

    /**
     * The two deposit totals the project panel sends.
     */
    private record MaterialCount(int cobblestone, int stoneBricks) {
    }

    /**
     * Project counts, deposit label and per-category deposit totals for the village panel;
     * categories match the branches in countVillageResources.
     */
    private record ProjectResourceSummary(
            int activeProjects,
            int completedProjects,
            String depositLabel,

            int cobblestone,
            int stoneBricks,
            int wood,
            int food,
            int iron,
            int torches,
            int tools,
            int emeralds
    ) {
    }
}
