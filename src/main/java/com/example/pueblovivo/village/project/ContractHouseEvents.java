/*
 * Handles two player interactions for a village council. A sneaking main-hand right-click on a
 * block with one specific item, near a registered village that has no contract master yet, builds
 * a small house on the spot and spawns three role-tagged villagers. Only the first of these
 * villagers carries the contract-master flag. Right-clicking a villager that has that flag or the
 * builder or guardian role first respawns any missing council member. It then routes the player to
 * the tutorial, dynamic-event or contract logic and opens a panel. The village lookup accepts
 * positions up to radius + 64 from the centre, and the role and contract-master checks search a
 * box of radius + 66.
 */
package com.example.pueblovivo.village.project;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.contracts.ContractManager;
import com.example.pueblovivo.server.PuebloPanelService;
import com.example.pueblovivo.village.TutorialProgression;
import com.example.pueblovivo.village.VillageDynamicEvents;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageRoles;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ContractHouseEvents {
    /**
     * Persistent-data key set to true only on the villager spawned as steward. Both the box search
     * and the interact filter read it.
     */
    private static final String CONTRACT_MASTER = "PuebloVivoContractMaster";

    private ContractHouseEvents() {
    }

    // Sneaking right-click with the placement item builds the council house on top of the clicked block.
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only server-side events continue, where the player and level are the server types the
        // calls below need.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) return;
        // Off-hand events are dropped, so the item's use is handled once per click. Not sneaking
        // also exits early and leaves the event untouched.
        if (event.getHand() != InteractionHand.MAIN_HAND || !player.m_6144_()) return;

        ItemStack stack = event.getItemStack();
        // Any other held item leaves the event untouched.
        if (!stack.m_150930_(Items.f_42517_)) return;

        // The house centre is the block above the one clicked, so the floor layer replaces that
        // block and the walls rise from there.
        BlockPos pos = event.getPos().m_7494_();
        Optional<VillageMemory> village = findVillage(level, pos);
        // With no village in reach, a scan is run with its flag false and the lookup is repeated
        // once, so a freshly found village can be used on the same click.
        if (village.isEmpty()) {
            PuebloPanelService.scanVillageNear(player, false);
            village = findVillage(level, pos);
        }

        if (village.isEmpty()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Registra una aldea cercana antes de crear la Casa de Contratos."));
            // Cancelling with FAIL stops the item's normal use on this block. Every exit past the
            // item check cancels the same way, with SUCCESS only after a build.
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // Only one contract master per village, searched in a box sized from the village radius
        // plus 66, which holds the council of any house findVillage accepts.
        if (hasContractMaster(level, village.get())) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Esta aldea ya tiene un Encargado de Contratos."));
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        if (!canBuild(level, pos)) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] El terreno está muy obstruido. Elige una zona más plana para la Casa de Contratos."));
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // Building first matters: the villagers stand at height 1 over row z = -2, and the loop
        // leaves those cells empty.
        buildContractHouse(level, pos);
        spawnVillageCouncil(level, pos);
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Casa del Consejo construida. Habla con el Encargado, el Maestro Constructor o el Guardián Civil."));
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Primer paso recomendado: habla con el Encargado de Contratos para iniciar la guía de la aldea.").m_130940_(ChatFormatting.YELLOW));
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.COUNCIL_HOUSE_CREATED);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof Villager villager)) return;

        String role = VillageRoles.role(villager);
        // Only villagers with the contract-master flag or one of the two other council roles go
        // further. Any other villager keeps its default handling, because the event is not
        // cancelled.
        if (!villager.getPersistentData().m_128471_(CONTRACT_MASTER) && !"master_builder".equals(role) && !"civil_guardian".equals(role)) return;

        Optional<VillageMemory> village = findVillage(player.m_284548_(), villager.m_20183_());
        // Respawn any missing council member next to the villager being talked to.
        village.ifPresent(found -> ensureCouncilNear(player.m_284548_(), found, villager.m_20183_()));
        // Role wins over the flag: a villager that is both flagged and tagged master_builder is
        // handled as the builder.
        if ("master_builder".equals(role)) {
            handleMasterBuilder(player, village);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        if ("civil_guardian".equals(role)) {
            handleCivilGuardian(player, village);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        // The tutorial gets first claim on a talk with the contract master, then dynamic events. A
        // true result marks the world's village data dirty at once and opens the contract panel.
        if (village.isPresent() && TutorialProgression.handleContractMasterInteract(player, village.get())) {
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
            PuebloPanelService.openContractPanel(player);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        if (village.isPresent() && VillageDynamicEvents.handleContractMasterInteract(player, village.get())) {
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
            PuebloPanelService.openContractPanel(player);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        // This is the fallback, also reached when no village is found. A player without an active
        // contract gets a random one; otherwise the click counts as a delivery attempt.
        if (!ContractData.hasActive(player)) ContractManager.assignRandom(player);
        else ContractManager.onItemDeliveryAttempt(player);
        PuebloPanelService.openContractPanel(player);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * With no village record, the builder asks for a scan with its flag true and opens no panel.
     * Otherwise the tutorial step may take the talk. If it does not, the stage and storage
     * position are printed, with a null storage position shown as "sin marcar", before the project
     * panel opens.
     */
    private static void handleMasterBuilder(ServerPlayer player, Optional<VillageMemory> village) {
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Maestro Constructor: no encuentro el registro de esta aldea.").m_130940_(ChatFormatting.YELLOW));
            PuebloPanelService.scanVillageNear(player, true);
            return;
        }
        VillageMemory memory = village.get();
        if (TutorialProgression.handleMasterBuilderInteract(player, memory)) {
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
            PuebloPanelService.openProjectPanel(player);
            return;
        }
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Maestro Constructor: revisa obras, depósito y materiales pendientes.").m_130940_(ChatFormatting.GOLD));
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Edad " + memory.stage() + " | Almacén: " + (memory.storagePos() == null ? "sin marcar" : memory.storagePos().m_123344_())).m_130940_(ChatFormatting.YELLOW));
        PuebloPanelService.openProjectPanel(player);
    }

    /**
     * Mirrors handleMasterBuilder, but prints security, fear, threat and council presence, and
     * opens the village panel.
     */
    private static void handleCivilGuardian(ServerPlayer player, Optional<VillageMemory> village) {
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Guardián Civil: no veo una aldea registrada cerca.").m_130940_(ChatFormatting.YELLOW));
            PuebloPanelService.scanVillageNear(player, true);
            return;
        }
        VillageMemory memory = village.get();
        if (TutorialProgression.handleCivilGuardianInteract(player, memory)) {
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
            PuebloPanelService.openVillagePanel(player);
            return;
        }
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Guardián Civil: seguridad " + memory.security() + ", miedo " + memory.fear() + ", amenaza " + threatLabel(memory.threatLevel()) + ".").m_130940_(ChatFormatting.AQUA));
        // The emergency line is printed only while memory reports an emergency.
        if (memory.emergency()) player.m_213846_(Component.m_237113_("[Pueblo Vivo] Emergencia activa: revisa comida, seguridad, moral y evento urgente.").m_130940_(ChatFormatting.RED));
        // councilState searches the world each time, so the line reflects the villagers present
        // now, not anything stored in memory.
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Consejo: " + councilState(player.m_284548_(), memory)).m_130940_(ChatFormatting.GREEN));
        PuebloPanelService.openVillagePanel(player);
    }

    /**
     * Levels 1 to 3 get their own labels. Level 0, negative values and anything above 3 all read
     * as "calma".
     */
    private static String threatLabel(int level) {
        return switch (level) {
            case 1 -> "rumores";
            case 2 -> "exploradores";
            case 3 -> "incursión menor";
            default -> "calma";
        };
    }

    /**
     * Presence is by role tag in the radius + 66 box, not by villager name or the contract-master
     * flag.
     */
    private static String councilState(ServerLevel level, VillageMemory village) {
        boolean steward = hasCouncilRole(level, village, "steward");
        boolean builder = hasCouncilRole(level, village, "master_builder");
        boolean guardian = hasCouncilRole(level, village, "civil_guardian");
        return (steward ? "Encargado OK" : "falta Encargado") + ", " + (builder ? "Constructor OK" : "falta Constructor") + ", " + (guardian ? "Guardián OK" : "falta Guardián");
    }

    /**
     * Takes the nearest village memory and keeps it only within radius + 64, measured on x and z
     * alone. Example: centre (0,64,0), radius 32, pos (90,10,30) gives sqrt(8100+900) ≈ 94.9 ≤ 96,
     * so it is accepted despite the height gap.
     */
    private static Optional<VillageMemory> findVillage(ServerLevel level, BlockPos pos) {
        return VillageMemoryManager.findNearest(level, pos).filter(v -> horizontalDistance(pos, v.center()) <= v.radius() + 64);
    }

    private static boolean hasContractMaster(ServerLevel level, VillageMemory village) {
        // The box starts as the unit cube of the centre block and grows by radius + 66 on all six
        // sides, so it also reaches that far up and down. With radius 20 it extends 86 blocks out.
        return !level.m_6443_(Villager.class, new AABB(village.center()).m_82400_(village.radius() + 66), v -> v.getPersistentData().m_128471_(CONTRACT_MASTER)).isEmpty();
    }

    /**
     * findVillage accepts a house floor up to radius + 64 away, and its council stands 2 blocks
     * further out, so this box and the contract-master one use radius + 66.
     */
    private static boolean hasCouncilRole(ServerLevel level, VillageMemory village, String role) {
        return !level.m_6443_(Villager.class, new AABB(village.center()).m_82400_(village.radius() + 66), v -> VillageRoles.hasRole(v, role)).isEmpty();
    }

    /**
     * Each missing role is spawned at an offset from pos, the interacted villager's block
     * position: the steward on it with the flag, the builder two blocks toward -x, the guardian
     * two toward +x. A role already anywhere in the box is not spawned again.
     */
    private static void ensureCouncilNear(ServerLevel level, VillageMemory village, BlockPos pos) {
        if (!hasCouncilRole(level, village, "steward")) spawnCouncilVillager(level, pos, "Encargado de Contratos", VillagerProfession.f_35589_, "steward", true);
        if (!hasCouncilRole(level, village, "master_builder")) spawnCouncilVillager(level, pos.m_7918_(-2, 0, 0), "Maestro Constructor", VillagerProfession.f_35595_, "master_builder", false);
        if (!hasCouncilRole(level, village, "civil_guardian")) spawnCouncilVillager(level, pos.m_7918_(2, 0, 0), "Guardián Civil", VillagerProfession.f_35586_, "civil_guardian", false);
    }

    // A few solid blocks in the 7x4x7 footprint are tolerated; they get overwritten by the build.
    private static boolean canBuild(ServerLevel level, BlockPos center) {
        int blocked = 0;
        // Checks 196 cells above the floor (7×7 columns, heights 1–4). Each cell that fails both
        // state checks counts as blocked. Up to 6 blocked cells are allowed, so a seventh rejects
        // the spot.
        for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) for (int y = 1; y <= 4; y++) {
            BlockState state = level.m_8055_(center.m_7918_(dx, y, dz));
            if (!state.m_60795_() && !state.m_247087_()) blocked++;
        }
        return blocked <= 6;
    }

    private static void buildContractHouse(ServerLevel level, BlockPos center) {
        // Each column gets a floor block at height 0. Heights 1–4 are then filled in priority
        // order: door cell, window, wall, roof, and otherwise the default state of f_50016_.
        for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) {
            set(level, center.m_7918_(dx, 0, dz), Blocks.f_50652_);
            for (int y = 1; y <= 4; y++) {
                BlockPos p = center.m_7918_(dx, y, dz);
                boolean wall = Math.abs(dx) == 3 || Math.abs(dz) == 3;
                boolean door = dx == 0 && dz == 3 && (y == 1 || y == 2);
                // Every perimeter cell at height 2 except the door cell is a window, corners
                // included. So (3,2,0) and (3,2,3) are windows, (3,1,3) is a corner wall block and
                // (3,3,1) is a plain wall block.
                boolean window = y == 2 && (Math.abs(dx) == 3 || Math.abs(dz) == 3) && !door;
                if (door) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                else if (window) set(level, p, Blocks.f_50185_);
                else if (wall && y <= 3) set(level, p, corner(dx, dz) ? Blocks.f_49999_ : Blocks.f_50705_);
                else if (y == 4) set(level, p, Blocks.f_50398_);
                else level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        // The door goes in after the loop, which has already set its two cells. Placing it earlier
        // would let the loop overwrite it.
        placeDoor(level, center.m_7918_(0, 1, 3));
        // The furnishings are placed last and overwrite what is there: five blocks across row z =
        // -1 at height 1, two at height 2 near the front, and one at (0,1,-3) that replaces a
        // back-wall block.
        for (int dx = -2; dx <= 2; dx++) set(level, center.m_7918_(dx, 1, -1), Blocks.f_50132_);
        set(level, center.m_7918_(-2, 2, 2), Blocks.f_50081_);
        set(level, center.m_7918_(2, 2, 2), Blocks.f_50081_);
        set(level, center.m_7918_(0, 1, -3), Blocks.f_50624_);
    }

    private static void spawnVillageCouncil(ServerLevel level, BlockPos center) {
        // The council stands in row z = -2, behind the furnishing row at z = -1. Only the steward
        // gets the contract-master flag.
        spawnCouncilVillager(level, center.m_7918_(0, 0, -2), "Encargado de Contratos", VillagerProfession.f_35589_, "steward", true);
        spawnCouncilVillager(level, center.m_7918_(-2, 0, -2), "Maestro Constructor", VillagerProfession.f_35595_, "master_builder", false);
        spawnCouncilVillager(level, center.m_7918_(2, 0, -2), "Guardián Civil", VillagerProfession.f_35586_, "civil_guardian", false);
    }

    private static void spawnCouncilVillager(ServerLevel level, BlockPos pos, String name, VillagerProfession profession, String role, boolean contractMaster) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        // A null entity spawns nothing and raises no error.
        if (villager == null) return;
        // Adding 0.5 centres the villager in the block and adding 1.0 raises it one block, so a
        // pos at floor height leaves it standing on the floor, with yaw 180.
        villager.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, 180.0F, 0.0F);
        // Villager data is set to a fixed type, the given profession and level 2.
        villager.m_34375_(villager.m_7141_().m_35567_(VillagerType.f_35821_).m_35565_(profession).m_35561_(2));
        villager.m_6593_(Component.m_237113_(name));
        villager.m_20340_(true);
        villager.m_21557_(true);
        villager.m_21530_();
        // The flag and role are written before the villager is added to the world, so it already
        // carries them when it joins.
        if (contractMaster) villager.getPersistentData().m_128379_(CONTRACT_MASTER, true);
        VillageRoles.assign(villager, role);
        level.m_7967_(villager);
    }

    private static void placeDoor(ServerLevel level, BlockPos lower) {
        // Both halves face SOUTH, the +z side where the doorway is cut, and differ only in the
        // half property.
        BlockState lowerDoor = Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.SOUTH).m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
        BlockState upperDoor = Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.SOUTH).m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
        level.m_7731_(lower, lowerDoor, 3);
        // The upper half goes in the block above the lower one. Both use flag 3, like every other
        // placement in this class.
        level.m_7731_(lower.m_7494_(), upperDoor, 3);
    }

    private static boolean corner(int dx, int dz) {
        // True only for the four corner columns of the 7×7 footprint.
        return Math.abs(dx) == 3 && Math.abs(dz) == 3;
    }

    private static void set(ServerLevel level, BlockPos pos, Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
    }

    /**
     * Height is ignored, so a=(3,y,4) and b=(0,y',0) give 5 whatever y and y' are.
     */
    private static double horizontalDistance(BlockPos a, BlockPos b) {
        int dx = a.m_123341_() - b.m_123341_();
        int dz = a.m_123343_() - b.m_123343_();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
