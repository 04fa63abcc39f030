/*
 * Lets players create village building projects and then builds them one block at a time on a
 * server timer. A project comes from createPredefinedProject, or from two marker clicks whose
 * first point is kept in the player's persistent data. A chest click attaches a deposit container
 * to the project. Every 40 end-phase server ticks, each incomplete project that has a deposit
 * moves through a four-phase cycle kept in BUILD_PHASES: check the material, animate the worker
 * twice, then take one item and place its block. On completion the village stats, chronicle and
 * creator are updated. The per-type material rules repeat across four methods that must stay in
 * step.
 */
package com.example.pueblovivo.village.project;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.network.ProjectChestOverlayPacket;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.registry.PuebloItems;
import com.example.pueblovivo.village.TutorialProgression;
import com.example.pueblovivo.village.VillageBlueprint;
import com.example.pueblovivo.village.VillageChronicle;
import com.example.pueblovivo.village.VillageDynamicEvents;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageRoles;
import com.example.pueblovivo.village.VillageSpecialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VillageProjectEvents {
    /**
     * Key of the compound in the player's persistent data that holds this class's per-player
     * state; projectRoot creates it on first use.
     */
    private static final String ROOT = "PuebloVivoProjects";
    /**
     * Key under ROOT for the first wall point. While it is present, the next marker click is
     * treated as the second point.
     */
    private static final String WALL_START = "WallStart";
    /**
     * Boolean flag read from a villager's persistent data; isAvailableWorker leaves out any
     * villager that has it set.
     */
    private static final String CONTRACT_MASTER = "PuebloVivoContractMaster";
    /**
     * Phase 0 to 3 of buildProjectStep, keyed by project id, with a missing entry read as 0. It
     * lives only in memory, not in VillageProjectData, and its entry is removed when the project
     * completes.
     */
    private static final Map<String, Integer> BUILD_PHASES = new HashMap<>();
    /**
     * Game time of the last missing-material message for each project id, used to send at most one
     * message per 2400 ticks.
     */
    private static final Map<String, Long> MATERIAL_WARNINGS = new HashMap<>();
    /**
     * Counts end-phase server ticks. One counter is shared by all levels and goes back to 0 at 40.
     */
    private static int tickCounter;

    private VillageProjectEvents() {
    }

    /**
     * Runs its checks in order: nearby village, stage, tutorial, blueprint, then distance. The
     * first check that fails ends the call without creating anything. Every failure sends a
     * message except the tutorial one, which sends nothing from here.
     */
    public static void createPredefinedProject(ServerPlayer player, PredefinedProject definition, BlockPos requestedAnchor) {
        ServerLevel level = player.m_284548_();
        Optional<VillageMemory> village = nearestVillage(level, player.m_20183_());
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] No hay aldea registrada cerca para crear el proyecto."));
            return;
        }
        // Can be one stage lower than definition.minStage() when the village's specialization
        // matches the project; see effectiveRequiredStage.
        int requiredStage = effectiveRequiredStage(village.get(), definition);
        if (village.get().stage() < requiredStage) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Este proyecto requiere etapa de aldea " + requiredStage + "."));
            return;
        }
        if (!TutorialProgression.canCreateProject(player, village.get(), definition.id())) {
            return;
        }
        if (!VillageBlueprint.canUse(village.get(), definition.id())) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] " + VillageBlueprint.lockedReason(definition.id())));
            return;
        }
        // distance rounds the Euclidean length, so a point 96.4 blocks away rounds to 96 and
        // passes, while 96.5 rounds to 97 and is refused.
        if (distance(player.m_20183_(), requestedAnchor) > 96) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] El punto de construcción está demasiado lejos."));
            return;
        }
        // Only the column of requestedAnchor is used; the heightmap replaces its y. The resolved
        // position is passed as both endpoints of the new project.
        BlockPos anchor = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, requestedAnchor);
        // The random UUID suffix lets several projects of the same definition exist in
        // VillageProjectData without id clashes.
        VillageProject project = new VillageProject(definition.id() + "_" + UUID.randomUUID(), village.get().villageId(), definition.id(), anchor, anchor);
        // Stored as a UUID string. warnCreatorMissingMaterial and notifyProjectCompleted parse it
        // back and skip the player if it does not parse.
        project.setCreatorId(player.m_20148_().toString());
        VillageProjectData.get(level).put(project);
        // This call can also set the village storage as the deposit. Without a deposit,
        // onServerTick never builds the project.
        sendProjectCreatedFeedback(player, level, village.get(), project, definition.label(), definition.costSummary(), definition.benefit());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!player.m_6144_()) {
            return;
        }
        BlockPos pos = event.getPos();
        // The item test comes before the block test, so holding a marker item while clicking a
        // chest records a wall point and not a deposit. Only this branch cancels the event.
        if (event.getItemStack().m_150930_(Items.f_42000_) || event.getItemStack().m_150930_(PuebloItems.BOUNDARY_MARKER.get())) {
            // The point is taken from the clicked face, not from the clicked block; see markerPos.
            handleWallMarker(player, level, markerPos(event));
            event.setCanceled(true);
            return;
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof ChestBlock) {
            handleDepositMarker(player, level, pos);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this event in both START and END phases; counting only END advances
        // tickCounter once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        tickCounter++;
        // The body runs once every 40 ticks. Values 1 to 39 return early, and at 40 the counter
        // resets and the levels are processed.
        if (tickCounter < 40) {
            return;
        }
        tickCounter = 0;
        // Each ServerLevel from getServer().m_129785_() has its own VillageProjectData.
        for (ServerLevel level : event.getServer().m_129785_()) {
            VillageProjectData data = VillageProjectData.get(level);
            boolean changed = false;
            for (VillageProject project : data.all()) {
                // Projects with no deposit wait here until a chest click or the automatic storage
                // assignment gives them one.
                if (project.completed() || project.deposit() == null) {
                    continue;
                }
                // The OR keeps the level's result true once any project changed, so markDirtyNow
                // runs once per level. buildProjectStep returns false for phases 0 to 2.
                changed |= buildProjectStep(level, project);
            }
            if (changed) {
                data.markDirtyNow();
            }
        }
    }

    /**
     * Uses two clicks. The first click stores point A and returns. The second reads point A and
     * removes it before any check, so a second click that fails (no village, locked blueprint)
     * throws away point A, and the player has to mark both points again.
     */
    private static void handleWallMarker(ServerPlayer player, ServerLevel level, BlockPos markerPos) {
        CompoundTag root = projectRoot(player);
        if (!root.m_128441_(WALL_START)) {
            root.m_128365_(WALL_START, writePos(markerPos));
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Punto A de muralla marcado. Marca el punto B con Shift + antorcha."));
            return;
        }
        BlockPos start = readPos(root.m_128469_(WALL_START));
        root.m_128473_(WALL_START);
        // The village is looked up from the second point, not from point A.
        Optional<VillageMemory> village = nearestVillage(level, markerPos);
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] No hay aldea registrada cerca para asociar la obra."));
            return;
        }
        if (!village.get().basicProjectsUnlocked()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Marca primero un almacén para desbloquear planos básicos."));
            return;
        }
        if (!VillageBlueprint.canUse(village.get(), "wall_line")) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] " + VillageBlueprint.lockedReason("wall_line")));
            return;
        }
        VillageProject project = new VillageProject("wall_" + UUID.randomUUID(), village.get().villageId(), "wall_line", start, markerPos);
        project.setCreatorId(player.m_20148_().toString());
        VillageProjectData data = VillageProjectData.get(level);
        // Called with the new project's id before the new project is stored.
        data.completeOtherActive(village.get().villageId(), project.id());
        data.put(project);
        // Wall projects pass fixed label, cost and benefit texts here instead of reading them from
        // a PredefinedProject.
        sendProjectCreatedFeedback(player, level, village.get(), project, "Muralla", "cobblestone o stone bricks", "+seguridad, reduce miedo");
    }

    private static BlockPos markerPos(PlayerInteractEvent.RightClickBlock event) {
        BlockPos clicked = event.getPos();
        // The neighbour on the clicked face. When the face's axis gives true for m_122478_(), that
        // neighbour is used as is. Otherwise the point is one block above it.
        BlockPos relative = clicked.m_121945_(event.getFace());
        if (event.getFace().m_122434_().m_122478_()) {
            return relative;
        }
        return relative.m_7494_();
    }

    /**
     * With no active project, the chest only becomes the village storage. With one, the chest also
     * becomes the deposit of the single project that latestActiveForVillage returns.
     */
    private static void handleDepositMarker(ServerPlayer player, ServerLevel level, BlockPos chestPos) {
        Optional<VillageMemory> village = nearestVillage(level, chestPos);
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] No hay aldea registrada cerca de este cofre."));
            return;
        }
        Optional<VillageProject> project = VillageProjectData.get(level).latestActiveForVillage(village.get().villageId());
        if (project.isEmpty()) {
            village.get().setStoragePos(chestPos);
            // Only the village data is marked dirty here, because no project changed.
            VillageMemoryManager.data(level).markDirtyNow();
            TutorialProgression.onStorageMarked(player, village.get());
            sendProjectChestOverlay(player, level, village.get(), chestPos);
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Cofre marcado como almacén de aldea."));
            return;
        }
        // The deposit is saved in VillageProjectData and the storage in the village data, so both
        // stores are updated and both marked dirty.
        project.get().setDeposit(chestPos);
        village.get().setStoragePos(chestPos);
        VillageProjectData.get(level).markDirtyNow();
        VillageMemoryManager.data(level).markDirtyNow();
        TutorialProgression.onStorageMarked(player, village.get());
        sendProjectChestOverlay(player, level, village.get(), chestPos);
        // Remaining planned positions minus matching items in the chest. For example, 30 planned,
        // progress 10 and 12 matching items gives 8.
        int missing = missingMaterials(level, project.get());
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Depósito asignado: " + chestPos.m_123344_() + "."));
        if (missing > 0) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Faltan materiales en el almacén: " + missing + " unidades para continuar " + projectName(project.get().type()) + "."));
        } else {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Materiales listos. Los aldeanos constructores empezarán a trabajar."));
        }
        // countWorkers counts every available villager, unassigned ones included. So "Constructor
        // asignado." can show before any villager has the builder role.
        int workers = countWorkers(level, village.get());
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] " + (workers > 0 ? "Constructor asignado." : "No hay constructor disponible todavía.")));
    }

    /**
     * Builds two parallel lists of the same length, one display line and one cancel id per row.
     * Header and footer rows get an empty id, and project rows get the project id. The packet is
     * sent to this player only.
     */
    public static void sendProjectChestOverlay(ServerPlayer player, ServerLevel level, VillageMemory village, BlockPos chestPos) {
        List<VillageProject> projects = VillageProjectData.get(level).projectsForVillage(village.villageId());
        List<String> lines = new ArrayList<>();
        List<String> cancelIds = new ArrayList<>();
        int active = 0;
        int completed = 0;
        for (VillageProject project : projects) {
            if (project.completed()) {
                completed++;
            } else {
                active++;
            }
        }
        lines.add("Activos: " + active + "  Terminados: " + completed);
        // The empty id lines up with the summary header, so every index in cancelIds matches its
        // row in lines.
        cancelIds.add("");
        if (projects.isEmpty()) {
            lines.add("Sin proyectos en esta aldea");
            cancelIds.add("");
        }
        // Shows at most the last five projects in list order. With 8 projects it starts at index 3
        // and shows 3 to 7; with 3 it starts at 0.
        for (int i = Math.max(0, projects.size() - 5); i < projects.size(); i++) {
            VillageProject project = projects.get(i);
            String name = projectName(project.type());
            // The floor of 1 makes a project with an empty plan show "0/1" instead of dividing by
            // or showing zero.
            int total = Math.max(1, project.plannedPositions().size());
            int remaining = Math.max(0, total - project.progress());
            // Counts what the project's type takes, as missingMaterials does. For example, 10
            // remaining and 4 counted shows "faltan 6".
            int available = matchingMaterialCount(level, project.deposit(), project.type());
            // The first matching state wins: completed, then no deposit, then a material shortage,
            // otherwise building.
            String state = project.completed()
                ? "completado"
                : project.deposit() == null ? "sin depósito" : available < remaining ? "faltan " + (remaining - available) : "construyendo";
            lines.add(name + " " + project.progress() + "/" + total + " - " + state);
            cancelIds.add(project.id());
        }
        lines.add("Cofre: " + chestPos.m_123341_() + "," + chestPos.m_123342_() + "," + chestPos.m_123343_());
        cancelIds.add("");
        PuebloNetwork.sendTo(player, new ProjectChestOverlayPacket("Obras de aldea", lines, cancelIds, chestPos));
    }

    /**
     * Called once per 40-tick pass for each project. With material present the phases run 0, 1, 2,
     * 3 and back to 0, so each block takes four passes, or 160 ticks. Returns true only when the
     * saved project state changed.
     */
    private static boolean buildProjectStep(ServerLevel level, VillageProject project) {
        List<BlockPos> plan = project.plannedPositions();
        // An exhausted plan, for example an empty one, is marked completed here directly.
        // notifyProjectCompleted runs only on the path further down.
        if (project.progress() >= plan.size()) {
            project.setCompleted(true);
            return true;
        }
        Optional<VillageMemory> village = VillageMemoryManager.byId(level, project.villageId());
        BlockPos planned = plan.get(project.progress());
        // The planned column is resolved against the current surface at every step, so each block
        // goes on whatever is highest there now.
        BlockPos target = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, planned);
        int phase = BUILD_PHASES.getOrDefault(project.id(), 0);
        // Phase 0 only checks that the item is present and takes nothing. Without it the phase
        // stays at 0 and the creator gets a throttled warning.
        if (phase == 0) {
            if (!hasProjectMaterial(level, project)) {
                warnCreatorMissingMaterial(level, project);
                return false;
            }
            // Without a matching village there is no animation, but the phase still advances.
            village.ifPresent(value -> animateWorker(level, value, project, target, 0));
            BUILD_PHASES.put(project.id(), 1);
            return false;
        }
        if (phase == 1) {
            village.ifPresent(value -> animateWorker(level, value, project, target, 1));
            BUILD_PHASES.put(project.id(), 2);
            return false;
        }
        if (phase == 2) {
            showWorkFeedback(level, target);
            village.ifPresent(value -> animateWorker(level, value, project, target, 1));
            BUILD_PHASES.put(project.id(), 3);
            return false;
        }
        // The chest can change between the phase 0 check and this step. If the item is gone, the
        // cycle restarts at 0 without progress.
        Block block = consumeProjectMaterial(level, project, project.progress());
        if (block == null) {
            BUILD_PHASES.put(project.id(), 0);
            return false;
        }
        village.ifPresent(value -> animateWorker(level, value, project, target, 1));
        // When placement fails, the consumed item goes back to the deposit and project.skip() is
        // called instead of advance().
        if (placeProjectBlock(level, target, block)) {
            showBuildFeedback(level, target);
            project.advance();
            // After every fifth placed block (progress 5, 10, 15 and so on), the worker is sent to
            // the rest point.
            if (project.progress() % 5 == 0) {
                village.ifPresent(value -> animateWorker(level, value, project, target, 2));
            }
        } else {
            refundProjectMaterial(level, project.deposit(), block);
            project.skip();
        }
        // Resetting to phase 0 after every attempt makes the next block start with a material
        // check.
        BUILD_PHASES.put(project.id(), 0);
        // Checked after advance or skip. Clears both in-memory maps for this id before running
        // completion effects.
        if (project.progress() >= plan.size()) {
            project.setCompleted(true);
            BUILD_PHASES.remove(project.id());
            MATERIAL_WARNINGS.remove(project.id());
            notifyProjectCompleted(level, project, village.orElse(null));
        }
        return true;
    }

    /**
     * Sends the creation messages and, when the project has no deposit and the village has a
     * storage position, uses that storage as the deposit. This lets the project build without a
     * chest click.
     */
    private static void sendProjectCreatedFeedback(ServerPlayer player, ServerLevel level, VillageMemory village, VillageProject project, String label, String cost, String benefit) {
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Proyecto creado: " + label + "."));
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Materiales necesarios: " + cost + "."));
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Deposita materiales en el almacén o asigna un cofre con Shift + clic derecho."));
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Beneficio: " + benefit + "."));
        int workers = countWorkers(level, village);
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] " + (workers > 0 ? "Constructor asignado." : "Sin constructor libre: un aldeano disponible tomará el rol cuando pueda.")));
        if (project.deposit() == null && village.storagePos() != null) {
            project.setDeposit(village.storagePos());
            VillageProjectData.get(level).markDirtyNow();
            // Computed after the deposit is set, so it counts the contents of the storage
            // container.
            int missing = missingMaterials(level, project);
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Depósito usado automáticamente: " + village.storagePos().m_123344_() + "."));
            if (missing > 0) {
                player.m_213846_(Component.m_237113_("[Pueblo Vivo] Faltan materiales en el almacén: " + missing + " unidades."));
            }
        }
    }

    /**
     * Throttled by level.m_46467_(): with the last warning at 1000, a call at 3000 is skipped
     * (2000 < 2400) and a call at 3400 sends. The first warning compares against 0, so times below
     * 2400 are skipped.
     */
    private static void warnCreatorMissingMaterial(ServerLevel level, VillageProject project) {
        long now = level.m_46467_();
        long last = MATERIAL_WARNINGS.getOrDefault(project.id(), 0L);
        if (now - last < 2400L) {
            return;
        }
        // The time is stored before the creator checks, so the throttle also applies when there is
        // no creator or the creator cannot be found.
        MATERIAL_WARNINGS.put(project.id(), now);
        if (project.creatorId() == null || project.creatorId().isBlank()) {
            return;
        }
        try {
            // UUID.fromString throws IllegalArgumentException for a malformed string, which the
            // catch below ignores. A player who is not found gives null and gets no message.
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(UUID.fromString(project.creatorId()));
            if (player != null) {
                player.m_213846_(Component.m_237113_("[Pueblo Vivo] Falta material en el almacén para " + projectName(project.type()) + ": " + neededMaterialLabel(project) + "."));
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Adds up every item the type accepts, not only the item the current index needs. So a surplus
     * of one accepted item counts against a shortage of another.
     */
    private static int missingMaterials(ServerLevel level, VillageProject project) {
        int remaining = Math.max(0, project.plannedPositions().size() - project.progress());
        if (remaining <= 0) {
            return 0;
        }
        return Math.max(0, remaining - matchingMaterialCount(level, project.deposit(), project.type()));
    }

    /**
     * Public. Returns 0 for a null deposit or a block entity that is not a Container, otherwise
     * the total count of accepted items across all slots.
     */
    public static int matchingMaterialCount(ServerLevel level, BlockPos deposit, String type) {
        if (deposit == null) {
            return 0;
        }
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            int total = 0;
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack stack = container.m_8020_(i);
                if (isMatchingProjectMaterial(stack, type)) {
                    total += stack.m_41613_();
                }
            }
            return total;
        }
        return 0;
    }

    /**
     * The set of items each type accepts. Any type not named, wall_line included, falls through to
     * the last line. These sets must agree with hasProjectMaterial and consumeProjectMaterial, or
     * the counts and the building disagree.
     */
    private static boolean isMatchingProjectMaterial(ItemStack stack, String type) {
        if ("watchtower".equals(type)) {
            return stack.m_150930_(Items.f_41837_) || stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_42000_);
        }
        if ("wheat_field".equals(type)) {
            return stack.m_150930_(Items.f_42038_) || stack.m_150930_(Items.f_42404_);
        }
        if ("torch_zone".equals(type) || "repair_torches".equals(type)) {
            return stack.m_150930_(Items.f_42000_);
        }
        if ("small_house".equals(type) || "well".equals(type)) {
            return stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_41837_) || stack.m_150930_(Items.f_42647_) || stack.m_150930_(Items.f_42000_);
        }
        if ("corral".equals(type)) {
            return stack.m_150930_(Items.f_42038_) || stack.m_150930_(Items.f_42000_);
        }
        if ("plaza".equals(type)) {
            return stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_42000_);
        }
        if ("repair_house".equals(type)) {
            return stack.m_150930_(Items.f_42647_) || stack.m_150930_(Items.f_41837_);
        }
        if ("repair_path".equals(type)) {
            return stack.m_150930_(Items.f_41832_) || stack.m_150930_(Items.f_42329_);
        }
        return stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_42018_);
    }

    private static String neededMaterialLabel(VillageProject project) {
        // Chat text for the same groups as isMatchingProjectMaterial. The default branch covers
        // wall_line and any other type.
        return switch (project.type()) {
            case "watchtower" -> "troncos, cobblestone o antorchas";
            case "wheat_field" -> "vallas o semillas";
            case "torch_zone", "repair_torches" -> "antorchas";
            case "small_house", "well" -> "cobblestone, troncos, tablones o antorchas";
            case "corral" -> "vallas o antorchas";
            case "plaza" -> "cobblestone o antorchas";
            case "repair_house" -> "tablones o troncos";
            case "repair_path" -> "gravel o dirt";
            default -> "cobblestone o stone bricks";
        };
    }

    /**
     * Does nothing without a village. The village updates run before the creator lookup, so they
     * apply even when the creator is offline or has no valid id.
     */
    private static void notifyProjectCompleted(ServerLevel level, VillageProject project, VillageMemory village) {
        if (village == null) {
            return;
        }
        // One-based day number. For example, 50000 / 24000 = 2, plus 1 gives day 3. The floor of 1
        // covers negative values.
        long day = Math.max(1L, level.m_46468_() / 24000L + 1L);
        VillageBlueprint.onProjectCompleted(village, project.type(), day);
        if ("wall_line".equals(project.type())) {
            // Only wall_line projects set this chronicle flag.
            VillageChronicle.mark(village, day, VillageChronicle.FLAG_FIRST_WALL, "La primera muralla cambió la confianza de la aldea.");
        }
        applyProjectBenefit(village, project);
        VillageChronicle.add(village, day, "Se completó " + projectName(project.type()) + ".");
        VillageMemoryManager.data(level).markDirtyNow();
        if (project.creatorId() == null || project.creatorId().isBlank()) {
            return;
        }
        try {
            UUID creator = UUID.fromString(project.creatorId());
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(creator);
            if (player != null) {
                PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_COMPLETED);
                TutorialProgression.onProjectCompleted(player, village, project);
                VillageDynamicEvents.onProjectCompleted(player, village, project);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Applies at most one branch per type. Types not named here, such as small_house or
     * wheat_field, get no stat change from this method.
     */
    private static void applyProjectBenefit(VillageMemory village, VillageProject project) {
        if ("corral".equals(project.type())) {
            village.addFood(80);
            village.addProsperity(18);
            village.addMorale(18);
        } else if ("well".equals(project.type())) {
            village.addFood(45);
            village.addMorale(45);
            village.addTrust(15);
        } else if ("plaza".equals(project.type())) {
            village.addProsperity(80);
            village.addTrust(45);
            village.addMorale(70);
            village.reduceFear(30);
        } else if ("repair_house".equals(project.type())) {
            village.addProsperity(18);
            village.addTrust(8);
            village.addMorale(28);
        } else if ("repair_path".equals(project.type())) {
            village.addProsperity(12);
            village.addMorale(10);
        } else if ("repair_torches".equals(project.type())) {
            village.addSecurity(25);
            village.reduceFear(20);
            village.addMorale(12);
            // repair_torches is the only type that gets both stat increases and a lower threat.
            lowerThreatFromPreparation(village, 1);
        } else if ("wall_line".equals(project.type()) || "watchtower".equals(project.type())) {
            lowerThreatFromPreparation(village, 2);
        } else if ("torch_zone".equals(project.type())) {
            lowerThreatFromPreparation(village, 1);
        }
    }

    /**
     * The amount is raised to at least 1 and the result is floored at 0. For example, threat 1
     * with amount 2 gives 0. A threat already at 0 or below is left unchanged.
     */
    private static void lowerThreatFromPreparation(VillageMemory village, int amount) {
        if (village.threatLevel() <= 0) {
            return;
        }
        village.setThreatLevel(Math.max(0, village.threatLevel() - Math.max(1, amount)));
    }

    private static int countWorkers(ServerLevel level, VillageMemory village) {
        // The search box is the village center expanded by its radius, and only villagers that
        // pass isAvailableWorker are counted.
        return level.m_6443_(Villager.class, new AABB(village.center()).m_82400_(village.radius()), villager -> isAvailableWorker(villager)).size();
    }

    /**
     * Prefers the villager with the builder role that is closest to the target. If there is none,
     * the closest unassigned villager is given the builder role, and that role stays after this
     * project. Step 0 heads to the deposit, step 2 to the rest point, and any other step to the
     * build target.
     */
    private static void animateWorker(ServerLevel level, VillageMemory village, VillageProject project, BlockPos buildTarget, int stepIndex) {
        List<Villager> candidates = level.m_6443_(Villager.class, new AABB(village.center()).m_82400_(village.radius()), VillageProjectEvents::isAvailableWorker);
        Optional<Villager> worker = candidates.stream()
            .filter(candidate -> VillageRoles.hasRole(candidate, "builder"))
            .min((first, second) -> Double.compare(first.m_20275_(buildTarget.m_123341_(), buildTarget.m_123342_(), buildTarget.m_123343_()), second.m_20275_(buildTarget.m_123341_(), buildTarget.m_123342_(), buildTarget.m_123343_())));
        if (worker.isEmpty()) {
            worker = candidates.stream()
                .filter(VillageRoles::isUnassigned)
                .min((first, second) -> Double.compare(first.m_20275_(buildTarget.m_123341_(), buildTarget.m_123342_(), buildTarget.m_123343_()), second.m_20275_(buildTarget.m_123341_(), buildTarget.m_123342_(), buildTarget.m_123343_())));
            worker.ifPresent(candidate -> VillageRoles.assign(candidate, "builder"));
        }
        if (worker.isEmpty()) {
            return;
        }
        Villager villager = worker.get();
        BlockPos destination;
        String task;
        // When there is no deposit, step 0 falls through to the build target.
        if (stepIndex == 0 && project.deposit() != null) {
            destination = project.deposit();
            task = "collect_materials";
        } else if (stepIndex == 2) {
            destination = findRestPoint(level, village, project);
            task = "rest";
        } else {
            destination = buildTarget;
            task = "build";
        }
        VillageRoles.setTask(villager, task, project.id());
        // Gets the destination's block centre one block up and 0.8. The look call below always
        // aims at the centre of the build target, even while the worker rests.
        villager.m_21573_().m_26519_(destination.m_123341_() + 0.5D, destination.m_123342_() + 1.0D, destination.m_123343_() + 0.5D, 0.8D);
        villager.m_21563_().m_24946_(buildTarget.m_123341_() + 0.5D, buildTarget.m_123342_() + 0.5D, buildTarget.m_123343_() + 0.5D);
        // The m_6674_ call is skipped only for the rest task.
        if (!"rest".equals(task)) {
            villager.m_6674_(InteractionHand.MAIN_HAND);
        }
        if ("collect_materials".equals(task) && project.deposit() != null) {
            level.m_5594_(null, project.deposit(), SoundEvents.f_11749_, SoundSource.BLOCKS, 0.35F, 1.1F);
            level.m_8767_(ParticleTypes.f_123748_, project.deposit().m_123341_() + 0.5D, project.deposit().m_123342_() + 1.1D, project.deposit().m_123343_() + 0.5D, 2, 0.25D, 0.25D, 0.25D, 0.0D);
        } else if ("rest".equals(task)) {
            level.m_5594_(null, destination, SoundEvents.f_12509_, SoundSource.NEUTRAL, 0.25F, 1.25F);
            level.m_8767_(ParticleTypes.f_123748_, destination.m_123341_() + 0.5D, destination.m_123342_() + 1.1D, destination.m_123343_() + 0.5D, 3, 0.25D, 0.25D, 0.25D, 0.0D);
        }
    }

    /**
     * First choice is a matching block near the village center, moved to its column's surface.
     * Next comes the storage position as it is, and last the surface above the center.
     */
    private static BlockPos findRestPoint(ServerLevel level, VillageMemory village, VillageProject project) {
        BlockPos bell = findNearbyBell(level, village.center());
        if (bell != null) {
            return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bell);
        }
        if (village.storagePos() != null) {
            return village.storagePos();
        }
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, village.center());
    }

    /**
     * Scans a 25 by 25 area around the center, with y from center minus 4 to center plus 8,
     * limited by m_141937_() and m_151558_() - 1. That is up to 8125 block reads. It returns the
     * first match in x, then z, then y order, not the closest one.
     */
    private static BlockPos findNearbyBell(ServerLevel level, BlockPos center) {
        int horizontal = 12;
        int minY = Math.max(level.m_141937_(), center.m_123342_() - 4);
        int maxY = Math.min(level.m_151558_() - 1, center.m_123342_() + 8);
        for (int x = -horizontal; x <= horizontal; x++) {
            for (int z = -horizontal; z <= horizontal; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos pos = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
                    if (level.m_8055_(pos).m_60713_(Blocks.f_50680_)) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    private static boolean isAvailableWorker(Villager villager) {
        // A villager with m_213877_() true or the CONTRACT_MASTER flag set is never used.
        if (villager.m_213877_() || villager.getPersistentData().m_128471_(CONTRACT_MASTER)) {
            return false;
        }
        String role = VillageRoles.role(villager);
        // Only villagers with no role or the builder role qualify; every other role is left out.
        return role.isBlank() || "builder".equals(role);
    }

    private static void showBuildFeedback(ServerLevel level, BlockPos target) {
        // Same sound as showWorkFeedback but louder and lower, with a different particle and more
        // particles.
        level.m_5594_(null, target, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.45F, 0.95F);
        level.m_8767_(ParticleTypes.f_123759_, target.m_123341_() + 0.5D, target.m_123342_() + 1.1D, target.m_123343_() + 0.5D, 4, 0.25D, 0.2D, 0.25D, 0.01D);
    }

    private static void showWorkFeedback(ServerLevel level, BlockPos target) {
        level.m_5594_(null, target, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.18F, 1.45F);
        level.m_8767_(ParticleTypes.f_123762_, target.m_123341_() + 0.5D, target.m_123342_() + 0.8D, target.m_123343_() + 0.5D, 3, 0.18D, 0.12D, 0.18D, 0.0D);
    }

    /**
     * Tries Items.f_42018_ first and then Items.f_42594_, returning the block for whichever item
     * it took, or null if neither is there or the deposit is not a Container.
     */
    private static Block consumeWallMaterial(ServerLevel level, BlockPos deposit) {
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            if (consumeOne(container, Items.f_42018_)) {
                return Blocks.f_50609_;
            }
            return consumeOne(container, Items.f_42594_) ? Blocks.f_50274_ : null;
        }
        return null;
    }

    /**
     * Accepts the same two items as consumeWallMaterial, so passing this check in phase 0 means
     * phase 3 can consume unless the chest changes in between.
     */
    private static boolean hasWallMaterial(ServerLevel level, BlockPos deposit) {
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            for (int i = 0; i < container.m_6643_(); i++) {
                if (container.m_8020_(i).m_150930_(Items.f_42018_) || container.m_8020_(i).m_150930_(Items.f_42594_)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * The index limits here must match consumeProjectMaterial exactly. For example, small_house at
     * progress 30 fails index < 25 and passes index < 33, so both methods use Items.f_41837_.
     */
    private static boolean hasProjectMaterial(ServerLevel level, VillageProject project) {
        if ("watchtower".equals(project.type())) {
            int index = project.progress();
            // Watchtower: progress 0 to 19 needs Items.f_41837_, 20 to 28 Items.f_42594_, and 29
            // onward Items.f_42000_.
            if (index >= 29) {
                return hasMaterial(level, project.deposit(), Items.f_42000_);
            }
            if (index >= 20) {
                return hasMaterial(level, project.deposit(), Items.f_42594_);
            }
            return hasMaterial(level, project.deposit(), Items.f_41837_);
        }
        if ("wheat_field".equals(project.type())) {
            // Wheat field: the first 20 positions need Items.f_42038_, and the rest
            // Items.f_42404_.
            return hasMaterial(level, project.deposit(), project.progress() < 20 ? Items.f_42038_ : Items.f_42404_);
        }
        if ("torch_zone".equals(project.type())) {
            return hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        if ("small_house".equals(project.type())) {
            int index = project.progress();
            if (index < 25) {
                return hasMaterial(level, project.deposit(), Items.f_42594_);
            }
            if (index < 33) {
                return hasMaterial(level, project.deposit(), Items.f_41837_);
            }
            if (index < 82) {
                return hasMaterial(level, project.deposit(), Items.f_42647_);
            }
            return hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        if ("corral".equals(project.type())) {
            return hasMaterial(level, project.deposit(), project.progress() < 24 ? Items.f_42038_ : Items.f_42000_);
        }
        if ("well".equals(project.type())) {
            int index = project.progress();
            if (index < 9) {
                return hasMaterial(level, project.deposit(), Items.f_42594_);
            }
            if (index < 21) {
                return hasMaterial(level, project.deposit(), Items.f_41837_);
            }
            if (index < 30) {
                return hasMaterial(level, project.deposit(), Items.f_42647_);
            }
            return hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        if ("plaza".equals(project.type())) {
            return project.progress() < 49 ? hasMaterial(level, project.deposit(), Items.f_42594_) : hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        if ("repair_house".equals(project.type())) {
            return hasMaterial(level, project.deposit(), project.progress() < 18 ? Items.f_42647_ : Items.f_41837_);
        }
        if ("repair_path".equals(project.type())) {
            // Either of the two items is enough, which matches the fallback order in
            // consumeProjectMaterial.
            return hasMaterial(level, project.deposit(), Items.f_41832_) || hasMaterial(level, project.deposit(), Items.f_42329_);
        }
        if ("repair_torches".equals(project.type())) {
            return hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        // The default case covers wall_line and any type not named above.
        return hasWallMaterial(level, project.deposit());
    }

    /**
     * Only checks that some slot holds the item; the count and which slot do not matter.
     */
    private static boolean hasMaterial(ServerLevel level, BlockPos deposit, Item item) {
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            for (int i = 0; i < container.m_6643_(); i++) {
                if (container.m_8020_(i).m_150930_(item)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Takes exactly the item needed at this index and returns the block to place, or null when
     * that item is missing. Only repair_path and the wall default fall back to a second item.
     */
    private static Block consumeProjectMaterial(ServerLevel level, VillageProject project, int index) {
        if ("watchtower".equals(project.type())) {
            if (index >= 29) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
            }
            if (index >= 20) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42594_) ? Blocks.f_50652_ : null;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_41837_) ? Blocks.f_49999_ : null;
        }
        if ("wheat_field".equals(project.type())) {
            if (index < 20) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42038_) ? Blocks.f_50132_ : null;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42404_) ? Blocks.f_50092_ : null;
        }
        if ("torch_zone".equals(project.type())) {
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("small_house".equals(project.type())) {
            if (index < 25) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42594_) ? Blocks.f_50652_ : null;
            }
            if (index < 33) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_41837_) ? Blocks.f_49999_ : null;
            }
            if (index < 82) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42647_) ? Blocks.f_50705_ : null;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("corral".equals(project.type())) {
            // Nested ternary: below index 24 it takes Items.f_42038_ for Blocks.f_50132_,
            // otherwise Items.f_42000_ for Blocks.f_50081_.
            return index < 24 ? consumeOneFromDeposit(level, project.deposit(), Items.f_42038_) ? Blocks.f_50132_ : null : consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("well".equals(project.type())) {
            if (index < 9) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42594_) ? Blocks.f_50652_ : null;
            }
            if (index < 21) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_41837_) ? Blocks.f_49999_ : null;
            }
            if (index < 30) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42647_) ? Blocks.f_50705_ : null;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("plaza".equals(project.type())) {
            // Index 0 to 48 takes Items.f_42594_, and index 49 onward takes Items.f_42000_.
            return index < 49
                ? consumeOneFromDeposit(level, project.deposit(), Items.f_42594_) ? Blocks.f_50652_ : null
                : consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("repair_house".equals(project.type())) {
            return index < 18
                ? consumeOneFromDeposit(level, project.deposit(), Items.f_42647_) ? Blocks.f_50705_ : null
                : consumeOneFromDeposit(level, project.deposit(), Items.f_41837_) ? Blocks.f_49999_ : null;
        }
        if ("repair_path".equals(project.type())) {
            // Items.f_41832_ is taken first, and Items.f_42329_ only when that first item is
            // absent.
            if (consumeOneFromDeposit(level, project.deposit(), Items.f_41832_)) {
                return Blocks.f_49994_;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42329_) ? Blocks.f_152481_ : null;
        }
        if ("repair_torches".equals(project.type())) {
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        return consumeWallMaterial(level, project.deposit());
    }

    private static boolean consumeOneFromDeposit(ServerLevel level, BlockPos deposit, Item item) {
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            return consumeOne(container, item);
        }
        return false;
    }

    /**
     * Takes one from the first slot that holds the item, by calling m_41774_(1) on its stack and
     * then container.m_6596_(). It stops after that single item.
     */
    private static boolean consumeOne(Container container, Item item) {
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_150930_(item)) {
                container.m_8020_(i).m_41774_(1);
                container.m_6596_();
                return true;
            }
        }
        return false;
    }

    /**
     * Tops up the first matching stack that is below its m_41741_() limit, or else fills the first
     * slot where m_41619_() is true. If neither exists, nothing goes back to the chest.
     */
    private static void refundProjectMaterial(ServerLevel level, BlockPos deposit, Block block) {
        if (deposit == null) {
            return;
        }
        Item item = itemForPlacedBlock(block);
        if (item == null) {
            return;
        }
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack stack = container.m_8020_(i);
                if (stack.m_150930_(item) && stack.m_41613_() < stack.m_41741_()) {
                    stack.m_41769_(1);
                    container.m_6596_();
                    return;
                }
            }
            for (int i = 0; i < container.m_6643_(); i++) {
                if (container.m_8020_(i).m_41619_()) {
                    container.m_6836_(i, new ItemStack(item));
                    container.m_6596_();
                    return;
                }
            }
        }
    }

    /**
     * These five blocks are placed from a different item than their own block item. Mapping them
     * back makes the refund return what consumeProjectMaterial actually took.
     */
    private static Item itemForPlacedBlock(Block block) {
        if (block == Blocks.f_50609_) {
            return Items.f_42018_;
        }
        if (block == Blocks.f_50274_) {
            return Items.f_42594_;
        }
        if (block == Blocks.f_50092_) {
            return Items.f_42404_;
        }
        if (block == Blocks.f_152481_) {
            return Items.f_42329_;
        }
        if (block == Blocks.f_50081_) {
            return Items.f_42000_;
        }
        return block.m_5456_();
    }

    /**
     * Each special block has its own position rule, and a false result makes the caller refund the
     * item and skip. The crop block branch always returns true.
     */
    private static boolean placeProjectBlock(ServerLevel level, BlockPos target, Block block) {
        BlockPos place = target;
        // Moves up one when the target's state gives false for m_60795_(). The block below always
        // ends as Blocks.f_50093_ before the block itself is placed.
        if (block == Blocks.f_50092_) {
            if (!level.m_8055_(place).m_60795_()) {
                place = place.m_7494_();
            }
            BlockPos soil = place.m_7495_();
            if (level.m_8055_(soil).m_60795_()) {
                level.m_7731_(soil, Blocks.f_50493_.m_49966_(), 3);
            }
            level.m_7731_(soil, Blocks.f_50093_.m_49966_(), 3);
            level.m_7731_(place, Blocks.f_50092_.m_49966_(), 3);
            return true;
        }
        // Tries the target and then one above it. It fails if that spot gives false for m_60795_()
        // or the block under it gives true.
        if (block == Blocks.f_50081_) {
            if (!level.m_8055_(place).m_60795_()) {
                place = target.m_7494_();
            }
            if (!level.m_8055_(place).m_60795_() || level.m_8055_(place.m_7495_()).m_60795_()) {
                return false;
            }
            level.m_7731_(place, Blocks.f_50081_.m_49966_(), 3);
            return true;
        }
        // The reverse of the other rules: when the target gives true for m_60795_(), it moves down
        // one, and it replaces the block already there. It fails if that spot also gives true.
        if (block == Blocks.f_152481_) {
            if (level.m_8055_(place).m_60795_()) {
                place = target.m_7495_();
            }
            if (level.m_8055_(place).m_60795_()) {
                return false;
            }
            level.m_7731_(place, Blocks.f_152481_.m_49966_(), 3);
            return true;
        }
        // Generic rule. If the target gives false for m_60795_() but the spot above gives true,
        // the block goes one higher, resting on the target.
        if (!level.m_8055_(place).m_60795_()) {
            place = target.m_7494_();
        }
        if (!level.m_8055_(place).m_60795_()) {
            return false;
        }
        if (level.m_8055_(place.m_7495_()).m_60795_()) {
            return false;
        }
        level.m_7731_(place, block.m_49966_(), 3);
        return true;
    }

    /**
     * Four project types have fixed names here. Other types use their PredefinedProject label, or
     * the raw type string when byId returns null.
     */
    private static String projectName(String type) {
        if ("wall_line".equals(type)) {
            return "Muralla";
        }
        if ("repair_house".equals(type)) {
            return "Reparar vivienda";
        }
        if ("repair_path".equals(type)) {
            return "Rellenar camino";
        }
        if ("repair_torches".equals(type)) {
            return "Reponer antorchas";
        }
        PredefinedProject predefined = PredefinedProject.byId(type);
        return predefined == null ? type : predefined.label();
    }

    /**
     * For example, minStage 2 drops to 1 for a watchtower in a DEFENSE village. minStage 1 stays 1
     * for a watchtower, because of the floor, but drops to 0 for a wheat field in a FOOD village.
     */
    private static int effectiveRequiredStage(VillageMemory village, PredefinedProject definition) {
        if ("watchtower".equals(definition.id()) && village.specialization() == VillageSpecialization.DEFENSE) {
            return Math.max(1, definition.minStage() - 1);
        }
        if ("wheat_field".equals(definition.id()) && village.specialization() == VillageSpecialization.FOOD) {
            return Math.max(0, definition.minStage() - 1);
        }
        return definition.minStage();
    }

    /**
     * Keeps the nearest village only when the rounded distance to its center is at most its radius
     * plus 64. With radius 32, points up to 96 blocks away qualify.
     */
    private static Optional<VillageMemory> nearestVillage(ServerLevel level, BlockPos pos) {
        return VillageMemoryManager.findNearest(level, pos)
            .filter(village -> distance(pos, village.center()) <= village.radius() + 64);
    }

    private static CompoundTag projectRoot(ServerPlayer player) {
        // handleWallMarker keeps the WALL_START point in the compound this returns, under ROOT.
        CompoundTag main = player.getPersistentData();
        if (!main.m_128441_(ROOT)) {
            main.m_128365_(ROOT, new CompoundTag());
        }
        return main.m_128469_(ROOT);
    }

    private static CompoundTag writePos(BlockPos pos) {
        // Saves the three coordinates as int tags x, y and z, which readPos reads back.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        return tag;
    }

    private static BlockPos readPos(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
    }

    private static int distance(BlockPos a, BlockPos b) {
        // Straight-line distance rounded to the nearest int. For example, dx 3, dy 4 and dz 0 give
        // 5.
        int dx = a.m_123341_() - b.m_123341_();
        int dy = a.m_123342_() - b.m_123342_();
        int dz = a.m_123343_() - b.m_123343_();
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }
}
