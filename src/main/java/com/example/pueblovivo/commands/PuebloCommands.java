/*
 * Registers the /pueblovivo command tree and answers each subcommand by reading the player's
 * stored reputation and contract state, the world day and stage, and the nearby village's memory.
 * The reputation, day-stage, debug and reload subcommands reply with translated chat messages.
 * Setting reputation can also grant advancements, and the contracts subcommand either reports the
 * active contract or assigns a new one. The panel subcommands go through PuebloPanelService, while
 * the private builders here fill ContractPanelPacket, ReputationPanelPacket and VillagePanelPacket
 * and send them with PuebloNetwork. Every village lookup uses the nearest remembered village and
 * drops it unless the player is within isCloseEnough, so each panel builder has a filled branch
 * and a placeholder branch.
 */
package com.example.pueblovivo.commands;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.contracts.ContractDefinition;
import com.example.pueblovivo.contracts.ContractManager;
import com.example.pueblovivo.events.WorldProgressEvents;
import com.example.pueblovivo.network.ContractPanelPacket;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.network.ReputationPanelPacket;
import com.example.pueblovivo.network.VillagePanelPacket;
import com.example.pueblovivo.server.PuebloPanelService;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.TutorialProgression;
import com.example.pueblovivo.village.VillageAgeEvaluator;
import com.example.pueblovivo.village.VillageBlueprint;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.project.VillageProjectData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes to the Forge event bus, so the static register method runs when RegisterCommandsEvent
 * fires.
 */
@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PuebloCommands {
    /**
     * Private constructor with an empty body: the class is only used through its static methods.
     */
    private PuebloCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Every subcommand hangs under the single pueblovivo root. Each executes lambda returns 1,
        // which is the count Brigadier reports as the command result.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires predicates are level 2 for setrep, debug, reloadconfig and rep with an
        // explicit player, and level 0 for contracts, panel and village. Bare rep, which targets
        // the source's own player, and daystage carry no requires at all. The cantidad argument
        // rejects values outside -1000 to 1000 before setReputation runs.
        dispatcher.register(Commands.m_82127_("pueblovivo")
                .then(Commands.m_82127_("rep")
                        .executes(context -> showReputation(context.getSource(), context.getSource().m_81375_()))
                        .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                                .requires(source -> source.m_6761_(2))
                                .executes(context -> showReputation(context.getSource(), EntityArgument.m_91474_(context, "jugador")))))
                .then(Commands.m_82127_("setrep")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("cantidad", IntegerArgumentType.integer(-1000, 1000))
                                        .executes(context -> setReputation(context.getSource(),
                                                EntityArgument.m_91474_(context, "jugador"),
                                                IntegerArgumentType.getInteger(context, "cantidad"))))))
                .then(Commands.m_82127_("daystage")
                        .executes(context -> showDayStage(context.getSource())))
                .then(Commands.m_82127_("contracts")
                        .requires(source -> source.m_6761_(0))
                        .executes(context -> openContracts(context.getSource().m_81375_()))
                        .then(Commands.m_82127_("panel")
                                .executes(context -> { PuebloPanelService.openContractPanel(context.getSource().m_81375_()); return 1; })))
                .then(Commands.m_82127_("panel")
                        .requires(source -> source.m_6761_(0))
                        .executes(context -> { PuebloPanelService.openReputationPanel(context.getSource().m_81375_()); return 1; }))
                .then(Commands.m_82127_("village")
                        .requires(source -> source.m_6761_(0))
                        .then(Commands.m_82127_("panel")
                                .executes(context -> { PuebloPanelService.openVillagePanel(context.getSource().m_81375_()); return 1; })))
                .then(Commands.m_82127_("debug")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> debug(context.getSource().m_81375_())))
                .then(Commands.m_82127_("reloadconfig")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> reloadConfig(context.getSource()))));
    }

    /**
     * Reads the target player's reputation and sends it back to the command source with the
     * player's name. The second argument is false here, unlike the setrep and daystage replies,
     * which pass true.
     */
    private static int showReputation(CommandSourceStack source, ServerPlayer player) {
        int rep = PlayerVillageData.getReputation(player);
        source.m_288197_(() -> Component.m_237110_("message.pueblovivo.command_rep", player.m_7755_(), rep), false);
        return 1;
    }

    /**
     * Writes the new value, then reads it back. The message and both advancement checks therefore
     * use the stored value, not the raw argument.
     */
    private static int setReputation(CommandSourceStack source, ServerPlayer player, int amount) {
        int before = PlayerVillageData.getReputation(player);
        PlayerVillageData.setReputation(player, amount);
        int after = PlayerVillageData.getReputation(player);
        source.m_288197_(() -> Component.m_237110_("message.pueblovivo.command_setrep", player.m_7755_(), before, after), true);

        // Any positive result grants POSITIVE_REPUTATION. For example, setting 5 grants it, while
        // setting 0 or -20 grants nothing.
        if (after > 0) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.POSITIVE_REPUTATION);
        }
        // Compared against the configured maximum at the moment of the call. If the stored value
        // reaches it, both advancements are attempted: with a maximum of 100, a stored 100 passes
        // this check and the positive check above.
        if (after >= PuebloConfig.maxReputation.get()) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.MAX_REPUTATION);
        }
        return 1;
    }

    /**
     * Derives the stage from the day number through WorldStage.fromDay and reports the stage's
     * numeric id alongside the day.
     */
    private static int showDayStage(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        long day = WorldStage.dayNumber(level);
        int stage = WorldStage.fromDay(day).id();
        source.m_288197_(() -> Component.m_237110_("message.pueblovivo.command_daystage", day, stage), true);
        return 1;
    }

    /**
     * Three outcomes are possible. An active flag with no resolvable definition replies with the
     * missing message. An active contract replies with its description, progress and target. No
     * active contract assigns a random one.
     */
    private static int openContracts(ServerPlayer player) {
        if (ContractData.hasActive(player)) {
            ContractDefinition definition = ContractData.getActive(player);
            // hasActive can be true while getActive still yields null, so this check keeps
            // definition.descriptionKey() below from being called on null.
            if (definition == null) {
                player.m_213846_(Component.m_237115_("message.pueblovivo.command_contract_missing"));
                return 1;
            }

            player.m_213846_(Component.m_237110_(
                    "message.pueblovivo.command_contract_progress",
                    Component.m_237115_(definition.descriptionKey()),
                    ContractData.getProgress(player),
                    ContractData.getTarget(player)
            ));
            return 1;
        }

        // assignRandom runs first, so checkWorldProgress is called only after a contract has been
        // assigned.
        ContractManager.assignRandom(player);
        WorldProgressEvents.checkWorldProgress(player);
        return 1;
    }

    /**
     * Builds the contract panel packet fresh from current data and sends it to this player alone.
     */
    private static int openContractPanel(ServerPlayer player) {
        PuebloNetwork.sendTo(player, createContractPanelPacket(player));
        return 1;
    }

    /**
     * The day is read before the branch, but it is only needed for daysLeft in the active case.
     */
    private static ContractPanelPacket createContractPanelPacket(ServerPlayer player) {
        long currentDay = WorldStage.dayNumber(player.m_284548_());
        ContractDefinition definition = ContractData.getActive(player);

        // Handles both "no contract" and "flag set but definition missing" with one placeholder
        // packet. The main-mission strings and the available contract list are still filled, so
        // they are present whether or not a contract exists.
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

        // The reward item is sent as the display name of a one-item stack, not as a registry id.
        Item rewardItem = contractRewardItem(definition);
        int rewardCount = contractRewardAmount(definition);
        long expiresDay = ContractData.getExpiresDay(player);
        // Clamped so an overdue contract shows 0 days instead of a negative count. For example,
        // expiresDay 10 on currentDay 12 gives max(0, -2) = 0, and on day 7 it gives 3.
        long daysLeft = Math.max(0L, expiresDay - currentDay);

        return new ContractPanelPacket(
                true,
                definition.id(),
                definition.descriptionKey(),
                ContractData.getProgress(player),
                ContractData.getTarget(player),
                new ItemStack(rewardItem).m_41786_().getString(),
                rewardCount,
                contractReputationReward(definition),
                ContractData.getStartDay(player),
                expiresDay,
                daysLeft,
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
     * Passes straight through to TutorialProgression. Unlike the objective and progress lines, it
     * does not depend on a nearby village.
     */
    private static String mainMissionTitle(ServerPlayer player) {
        return TutorialProgression.missionTitle(player);
    }

    /**
     * Uses the nearest remembered village only when the player is within isCloseEnough. Otherwise
     * it falls back to a fixed Spanish hint asking the player to register a nearby village.
     */
    private static String mainMissionObjective(ServerPlayer player) {
        return VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_())
                .filter(village -> isCloseEnough(player.m_20183_(), village))
                .map(village -> TutorialProgression.missionObjective(player, village))
                .orElse("Registra una aldea cercana y habla con el Consejo.");
    }

    private static String mainMissionGiver(ServerPlayer player) {
        return TutorialProgression.missionGiver(player);
    }

    /**
     * Uses the same nearest-and-close-enough lookup as mainMissionObjective, with its own fixed
     * text when no village qualifies.
     */
    private static String mainMissionProgress(ServerPlayer player) {
        return VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_())
                .filter(village -> isCloseEnough(player.m_20183_(), village))
                .map(village -> TutorialProgression.missionProgress(player, village))
                .orElse("Aldea: no registrada");
    }

    /**
     * Walks every ContractDefinition constant in declaration order and keeps those available at
     * the world's current stage. The target is taken for that stage, so the same contract can show
     * different objectives as the world advances. With a target of 10 and a computed reward of 10,
     * the KILL_ZOMBIES line reads "Matar zombies - Obj: 10 - Rep +10".
     */
    private static List<String> availableContractLines(ServerPlayer player) {
        WorldStage stage = WorldStage.fromLevel(player.m_284548_());
        List<String> lines = new ArrayList<>();
        for (ContractDefinition definition : ContractDefinition.values()) {
            if (definition.availableAtStage(stage)) {
                lines.add(contractLabel(definition) + " - Obj: " + definition.target(stage) + " - Rep +" + contractReputationReward(definition));
            }
        }
        return lines;
    }

    private static String contractLabel(ContractDefinition definition) {
        // The switch expression has no default branch, so adding a ContractDefinition constant
        // stops this from compiling until the new constant gets a label here.
        return switch (definition) {
            case KILL_ZOMBIES -> "Matar zombies";
            case DELIVER_WHEAT -> "Entregar trigo/pan";
            case DELIVER_IRON -> "Entregar hierro";
            case DELIVER_ROTTEN_FLESH -> "Entregar carne podrida";
            case PROTECT_VILLAGE -> "Proteger la aldea";
        };
    }

    /**
     * A null or blank id means the contract is tied to no village.
     */
    private static String contractVillageName(ServerPlayer player) {
        String villageId = ContractData.getVillageId(player);
        if (villageId == null || villageId.isBlank()) {
            return "Sin aldea asociada";
        }

        // Only the first 8 characters of the id are shown. For example, "1234567890ab" becomes
        // "Aldea 12345678", and ids of 8 characters or fewer are kept whole.
        String shortId = villageId.length() <= 8 ? villageId : villageId.substring(0, 8);
        // The label depends only on whether the id resolves in the player's current level. When it
        // does not resolve, the suffix "no cargada" is added.
        return VillageMemoryManager.byId(player.m_284548_(), villageId)
                .map(village -> "Aldea " + shortId)
                .orElse("Aldea " + shortId + " no cargada");
    }

    /**
     * Picks the configured item string for the contract type and passes it to
     * PuebloConfig.parseItem, with "minecraft:emerald" as the second argument.
     */
    private static Item contractRewardItem(ContractDefinition definition) {
        return PuebloConfig.parseItem(switch (definition) {
            case KILL_ZOMBIES -> PuebloConfig.contractRewardItemKill.get();
            case DELIVER_WHEAT -> PuebloConfig.contractRewardItemWheat.get();
            case DELIVER_IRON -> PuebloConfig.contractRewardItemIron.get();
            case DELIVER_ROTTEN_FLESH -> PuebloConfig.contractRewardItemRottedFlesh.get();
            case PROTECT_VILLAGE -> PuebloConfig.contractRewardItemProtect.get();
        }, "minecraft:emerald");
    }

    private static int contractRewardAmount(ContractDefinition definition) {
        return switch (definition) {
            case KILL_ZOMBIES -> PuebloConfig.contractRewardAmountKill.get();
            // The three delivery contracts share one configured amount, while kill and protect
            // each have their own.
            case DELIVER_WHEAT, DELIVER_IRON, DELIVER_ROTTEN_FLESH -> PuebloConfig.contractRewardAmountDelivery.get();
            case PROTECT_VILLAGE -> PuebloConfig.contractRewardAmountProtect.get();
        };
    }

    /**
     * Computes base reputation times the definition's multiplier, and doubles it again for
     * PROTECT_VILLAGE. With a base of 5 and a multiplier of 3, PROTECT_VILLAGE yields 5 * 3 * 2 =
     * 30, while any other contract with multiplier 3 yields 15.
     */
    private static int contractReputationReward(ContractDefinition definition) {
        int reward = PuebloConfig.contractBaseRewardReputation.get() * definition.rewardMultiplier();
        if (definition == ContractDefinition.PROTECT_VILLAGE) {
            reward *= 2;
        }
        return reward;
    }

    /**
     * Reputation, maximum, day and stage are computed once and used in both branches. Only the
     * village-specific fields differ between the found and placeholder packets.
     */
    private static int openReputationPanel(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        int reputation = PlayerVillageData.getReputation(player);
        int maxReputation = PuebloConfig.maxReputation.get();
        long day = WorldStage.dayNumber(level);
        int stage = WorldStage.fromDay(day).id();

        // With no village close enough, the packet carries false, the label "Sin aldea" and zeros
        // for every village stat and the distance.
        ReputationPanelPacket packet = VillageMemoryManager.findNearest(level, player.m_20183_())
                .filter(village -> isCloseEnough(player.m_20183_(), village))
                .map(village -> createPanelPacket(player, village, reputation, maxReputation, day, stage))
                .orElseGet(() -> new ReputationPanelPacket(
                        reputation,
                        maxReputation,
                        day,
                        stage,
                        false,
                        "Sin aldea",
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        false,
                        false,
                        0
                ));

        PuebloNetwork.sendTo(player, packet);
        return 1;
    }

    /**
     * Builds the village panel packet from the player's current position and sends it to that
     * player alone.
     */
    private static int openVillagePanel(ServerPlayer player) {
        PuebloNetwork.sendTo(player, createVillagePanelPacket(player));
        return 1;
    }

    /**
     * Both branches fill the same packet layout. The found branch reads stats, traits, blueprints,
     * age hints and chronicle from VillageMemory, and it sends the deposit and event slots as
     * fixed values: zeros, "sin depósito" and "Sin evento activo".
     */
    private static VillagePanelPacket createVillagePanelPacket(ServerPlayer player) {
        return VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_())
                .filter(village -> isCloseEnough(player.m_20183_(), village))
                .map(village -> {
                    // Shortens the village id to 8 characters for the "Aldea" label, using the
                    // same rule as contractVillageName and createPanelPacket.
                    String shortId = village.villageId().length() <= 8
                            ? village.villageId()
                            : village.villageId().substring(0, 8);

                    // Each stat is paired with its configured maximum, read at send time, so a
                    // config reload changes the maxima on the next panel without touching the
                    // village.
                    return new VillagePanelPacket(
                            true,
                            "Aldea " + shortId,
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
                        0,
                        PuebloConfig.maxFood.get(),
                        0,
                        PuebloConfig.maxSecurity.get(),
                        0,
                        PuebloConfig.maxProsperity.get(),
                        0,
                        PuebloConfig.maxFear.get(),
                        0,
                        PuebloConfig.maxTrust.get(),
                        0,
                        PuebloConfig.maxMorale.get(),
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
     * Builds the reputation panel for a village that has already passed isCloseEnough. It adds the
     * village's overall trust and the trust recorded for this player, looked up by
     * player.m_20148_().
     */
    private static ReputationPanelPacket createPanelPacket(ServerPlayer player,
                                                            VillageMemory village,
                                                            int reputation,
                                                            int maxReputation,
                                                            long day,
                                                            int stage) {
        // Straight-line block distance from the player to the village center, rounded to a whole
        // number.
        int distance = distance(player.m_20183_(), village.center());
        String label = village.villageId().length() <= 8
                ? village.villageId()
                : village.villageId().substring(0, 8);

        return new ReputationPanelPacket(
                reputation,
                maxReputation,
                day,
                stage,
                true,
                "Aldea " + label,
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

    // The player counts as near a village up to 32 blocks beyond its radius
    private static boolean isCloseEnough(BlockPos playerPos, VillageMemory village) {
        // Compares a 3D distance, so height difference also counts. With radius 48, a player 80
        // blocks from the center is close enough, and one 81 blocks away is not.
        return distance(playerPos, village.center()) <= village.radius() + 32;
    }

    /**
     * Euclidean distance over all three axes, rounded to the nearest integer. For example, offsets
     * of 3, 0 and 4 give exactly 5, while offsets of 1, 0 and 1 give sqrt(2), about 1.41, which
     * rounds to 1.
     */
    private static int distance(BlockPos a, BlockPos b) {
        int dx = a.m_123341_() - b.m_123341_();
        int dy = a.m_123342_() - b.m_123342_();
        int dz = a.m_123343_() - b.m_123343_();
        return (int) Math.round(Math.sqrt((dx * dx) + (dy * dy) + (dz * dz)));
    }

    /**
     * Bundles reputation, day, stage and the active contract id into one message sent directly to
     * the player, not to the command source. A missing contract shows as "none".
     */
    private static int debug(ServerPlayer player) {
        int rep = PlayerVillageData.getReputation(player);
        long day = WorldStage.dayNumber(player.m_284548_());
        int stage = WorldStage.fromDay(day).id();
        ContractDefinition active = ContractData.getActive(player);
        String activeId = active == null ? "none" : active.id();
        player.m_213846_(Component.m_237110_("message.pueblovivo.command_debug", rep, day, stage, activeId));
        return 1;
    }

    /**
     * The confirmation is sent after PuebloConfig.reload() returns, and values read through
     * PuebloConfig afterwards, such as the maxima in the panels, come from the reloaded config.
     */
    private static int reloadConfig(CommandSourceStack source) {
        PuebloConfig.reload();
        source.m_288197_(() -> Component.m_237115_("message.pueblovivo.command_reload"), true);
        return 1;
    }
}
