/*
 * Runs a five-step tutorial for each player, with the current step kept as an integer in the
 * player's persistent data rather than in the village. The three NPC interaction handlers read
 * that step and either give guidance or, at step 0, take the bread delivery. Game events then move
 * the step forward one at a time, each guarded by an exact step check: marking storage, finishing
 * a wall and then a house project, and choosing a specialization. Each advance unlocks village
 * features and blueprints, raises village stats, writes a chronicle entry, awards reputation and
 * an advancement, and sends chat messages. The mission getters turn the same step into text for
 * the citizenship panel, and canCreateProject blocks projects whose tutorial flags are not yet
 * set.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.registry.PuebloItems;
import com.example.pueblovivo.util.ReputationUtil;
import com.example.pueblovivo.village.project.VillageProject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class TutorialProgression {
    /**
     * Persistent-data key for the per-player step, 0 to 5. Because it is stored on the player, two
     * players helping the same village each go through the tutorial on their own, while the unlock
     * flags land on the shared VillageMemory.
     */
    private static final String STAGE_KEY = "PuebloVivoTutorialStage";
    /**
     * Persistent-data flag that stops the Citizenship Module from being handed out a second time.
     */
    private static final String CITIZENSHIP_GRANTED = "PuebloVivoCitizenshipGranted";

    private TutorialProgression() {}

    /**
     * Returns false from stage 5 on (stage 5 still gives its message), so the click goes on to
     * events and contracts. The other two handlers use ">=" and answer every stage.
     */
    public static boolean handleContractMasterInteract(ServerPlayer player, VillageMemory village) {
        int stage = stage(player);
        // Stage 0, and any negative value, goes to the bread delivery, which returns true whether
        // or not the delivery succeeds.
        if (stage <= 0) return handleFeedVillage(player, village);
        if (stage == 1) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Encargado: ya alimentaste a la aldea. Habla con el Maestro Constructor para marcar el almacén.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 2) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Encargado: el almacén está listo. Habla con el Guardián Civil para levantar una defensa.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 3) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Encargado: la defensa aguanta. Habla con el Maestro Constructor para expandir la aldea.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 4) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Encargado: falta decidir el rumbo de la aldea. Habla con el Guardián Civil y elige una especialización.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 5) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Encargado: tutorial del Consejo completado. Ahora acepta contratos y fortalece la aldea.").m_130940_(ChatFormatting.GREEN));
            return false;
        }
        return false;
    }

    /**
     * Gives the message for the player's current step and returns true for every step, so the
     * click is always used up here.
     */
    public static boolean handleMasterBuilderInteract(ServerPlayer player, VillageMemory village) {
        int stage = stage(player);
        if (stage <= 0) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Maestro Constructor: primero habla con el Encargado y alimenta la aldea.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 1) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Maestro Constructor - Misión: Marca un almacén. Shift + clic derecho sobre un cofre dentro de la aldea.").m_130940_(ChatFormatting.GOLD));
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Ese cofre será el depósito de materiales para construir.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 2) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Maestro Constructor: el almacén ya funciona. El Guardián Civil necesita una primera defensa.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 3) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Maestro Constructor - Misión: Expande la aldea. Construye y termina una Casa pequeña desde el Panel de Ciudadanía.").m_130940_(ChatFormatting.GOLD));
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] La casa desbloquea crecimiento poblacional y nuevos planes.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage >= 4) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Maestro Constructor: revisa proyectos, materiales faltantes y trabajadores disponibles.").m_130940_(ChatFormatting.GOLD));
            return true;
        }
        return false;
    }

    /**
     * Follows the same step-to-message pattern as the Master Builder handler and also returns true
     * for every step.
     */
    public static boolean handleCivilGuardianInteract(ServerPlayer player, VillageMemory village) {
        int stage = stage(player);
        if (stage <= 0) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Guardián Civil: antes de defender, la aldea necesita comida. Habla con el Encargado.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 1) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Guardián Civil: sin almacén no hay defensa. Habla con el Maestro Constructor.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 2) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Guardián Civil - Misión: Levanta una defensa. Construye y termina una muralla pequeña.").m_130940_(ChatFormatting.AQUA));
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Usa el Panel de Ciudadanía o los marcadores para preparar la obra.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 3) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Guardián Civil: la primera defensa está lista. Ahora la aldea necesita una casa nueva.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 4) {
            // At step 4 the text depends on the village's specialization, so a village that
            // already has one shows the green "chosen" message while this player's step is still
            // 4.
            if (village.specialization() == VillageSpecialization.NONE) {
                player.m_213846_(Component.m_237113_("[Pueblo Vivo] Guardián Civil - Misión: Elige una especialización en el Panel de Ciudadanía.").m_130940_(ChatFormatting.AQUA));
                player.m_213846_(Component.m_237113_("[Pueblo Vivo] Comida, Minería, Comercio o Defensa definirán el rumbo inicial de la aldea.").m_130940_(ChatFormatting.YELLOW));
            } else {
                player.m_213846_(Component.m_237113_("[Pueblo Vivo] Guardián Civil: especialización elegida. Abre el Panel de Ciudadanía para revisar el rumbo de la aldea.").m_130940_(ChatFormatting.GREEN));
            }
            return true;
        }
        if (stage >= 5) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Guardián Civil: Consejo iniciado. Vigila miedo, seguridad y amenazas.").m_130940_(ChatFormatting.AQUA));
            return true;
        }
        return false;
    }

    /**
     * Runs only at step 1, so a repeat call or a call at any other step does nothing. The four
     * blueprints unlocked here are the ones canCreateProject checks through
     * VillageBlueprint.canUse.
     */
    public static void onStorageMarked(ServerPlayer player, VillageMemory village) {
        if (stage(player) != 1) return;
        village.setBasicProjectsUnlocked(true);
        // Turns world time into a 1-based day, with 24000 ticks per day: 30000 / 24000 = 1, plus 1
        // gives day 2. The max keeps the result at least 1, so -30000 gives -1 + 1 = 0, which
        // becomes 1.
        long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
        VillageBlueprint.unlock(village, VillageBlueprint.WALL, day, true);
        VillageBlueprint.unlock(village, VillageBlueprint.WHEAT_FIELD, day, true);
        VillageBlueprint.unlock(village, VillageBlueprint.TORCH_ZONE, day, true);
        VillageBlueprint.unlock(village, VillageBlueprint.SMALL_HOUSE, day, true);
        village.addTrust(20);
        village.addProsperity(20);
        village.addMorale(20);
        VillageChronicle.add(village, day, "Se marcó el primer almacén comunitario.");
        setStage(player, 2);
        // Reputation rewards scale from the configured contract base. With a base of 10, feeding
        // and storage give 10 each and the wall, house and specialization give 20 each, 80 in
        // total.
        ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get(), "tutorial_storage");
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.WAREHOUSE_MARKED);
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Misión completada: Marca un almacén. Proyectos básicos desbloqueados.").m_130940_(ChatFormatting.GREEN));
    }

    /**
     * Matches the project type string rather than the blueprint constant. The wall step needs type
     * "wall_line" at step 2 and the house step needs "small_house" at step 3, so a project of any
     * other type, or one finished at another step, leaves the tutorial unchanged.
     */
    public static void onProjectCompleted(ServerPlayer player, VillageMemory village, VillageProject project) {
        if (stage(player) == 2 && "wall_line".equals(project.type())) {
            village.setAdvancedDefenseUnlocked(true);
            long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
            VillageBlueprint.unlock(village, VillageBlueprint.WATCHTOWER, day, true);
            VillageBlueprint.unlock(village, VillageBlueprint.WELL, day, true);
            village.addSecurity(60);
            village.reduceFear(35);
            village.addMorale(35);
            VillageChronicle.add(village, day, "La primera defensa quedó en pie.");
            setStage(player, 3);
            ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get() * 2, "tutorial_wall");
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.FIRST_DEFENSE_BUILT);
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Misión completada: Levanta una defensa. Atalaya y pozo desbloqueados.").m_130940_(ChatFormatting.GREEN));
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Siguiente misión: habla con el Maestro Constructor para expandir la aldea.").m_130940_(ChatFormatting.YELLOW));
            // Leaves right after the wall branch. The step is read again for the house branch, and
            // since the type differs, one completion can advance the tutorial by at most one step.
            return;
        }
        if (stage(player) == 3 && "small_house".equals(project.type())) {
            // The flag set here is what missionProgress reports as "Casa: completada".
            village.setPopulationGrowthUnlocked(true);
            long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
            VillageBlueprint.unlock(village, VillageBlueprint.PLAZA, day, true);
            village.addProsperity(45);
            village.addFood(40);
            village.addMorale(35);
            VillageChronicle.add(village, day, "La aldea levantó una nueva casa.");
            setStage(player, 4);
            ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get() * 2, "tutorial_house");
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.HOUSE_BUILT);
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Misión completada: Expande la aldea. Crecimiento poblacional desbloqueado.").m_130940_(ChatFormatting.GREEN));
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Siguiente misión: habla con el Guardián Civil y elige una especialización.").m_130940_(ChatFormatting.YELLOW));
        }
    }

    /**
     * NONE is rejected so that clearing or skipping the choice cannot finish the tutorial. Only a
     * real specialization chosen at step 4 moves the player to step 5.
     */
    public static void onSpecializationChosen(ServerPlayer player, VillageMemory village, VillageSpecialization specialization) {
        if (stage(player) != 4 || specialization == VillageSpecialization.NONE) return;
        long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
        village.addTrust(35);
        village.addMorale(35);
        village.addProsperity(30);
        VillageChronicle.add(village, day, "El Consejo eligió especialización: " + specialization.label() + ".");
        setStage(player, 5);
        ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get() * 2, "tutorial_specialization");
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.SPECIALIZATION_CHOSEN);
        // Both advancements are granted here because step 5 is the last one.
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.COUNCIL_TUTORIAL_COMPLETE);
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Misión completada: Elige una especialización. La aldea ya tiene un rumbo.").m_130940_(ChatFormatting.GREEN));
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Tutorial del Consejo completado. Ahora la aldea crecerá según tus decisiones.").m_130940_(ChatFormatting.GOLD));
    }

    /**
     * The default branch covers step 5 and any value outside 0 to 4.
     */
    public static String missionTitle(ServerPlayer player) {
        return switch (stage(player)) {
            case 0 -> "Alimenta la aldea";
            case 1 -> "Marca un almacén";
            case 2 -> "Levanta una defensa";
            case 3 -> "Expande la aldea";
            case 4 -> "Elige especialización";
            default -> "Consejo iniciado";
        };
    }

    /**
     * The village parameter is not read. The objective text depends only on the step.
     */
    public static String missionObjective(ServerPlayer player, VillageMemory village) {
        return switch (stage(player)) {
            case 0 -> "Entrega 8 panes al Encargado de Contratos.";
            case 1 -> "Shift + clic derecho sobre un cofre dentro de la aldea.";
            case 2 -> "Construye y termina una muralla pequeña.";
            case 3 -> "Construye y termina una Casa pequeña.";
            case 4 -> "Abre el Panel de Ciudadanía y elige Comida, Minería, Comercio o Defensa.";
            default -> "Si falta Consejo: usa un libro + Shift clic derecho en el suelo de la aldea.";
        };
    }

    /**
     * Steps 1 and 3 point to the Master Builder and steps 2 and 4 to the Civil Guardian, matching
     * the handlers that hand out each mission.
     */
    public static String missionGiver(ServerPlayer player) {
        return switch (stage(player)) {
            case 0 -> "Encargado de Contratos";
            case 1, 3 -> "Maestro Constructor";
            case 2, 4 -> "Guardián Civil";
            default -> "Consejo de la Aldea";
        };
    }

    /**
     * Reads live state for the current step. At step 0 the bread count is capped for display, so
     * holding 12 bread shows "Pan: 8/8". Steps 1 to 3 report whether the unlock for that step has
     * happened, which is normally still pending while the player is on that step.
     */
    public static String missionProgress(ServerPlayer player, VillageMemory village) {
        return switch (stage(player)) {
            case 0 -> "Pan: " + Math.min(8, player.m_150109_().m_18947_(Items.f_42406_)) + "/8";
            case 1 -> village.storagePos() == null ? "Almacén: pendiente" : "Almacén: marcado";
            case 2 -> village.advancedDefenseUnlocked() ? "Defensa: completada" : "Defensa: pendiente";
            case 3 -> village.populationGrowthUnlocked() ? "Casa: completada" : "Casa: pendiente";
            case 4 -> village.specialization() == VillageSpecialization.NONE ? "Especialización: pendiente" : "Especialización: " + village.specialization().label();
            default -> "Completado";
        };
    }

    /**
     * Checks the tutorial flags before the blueprint, so a basic or watchtower project is refused
     * with a tutorial message even if its blueprint is unlocked. Types not listed here, such as
     * the wall, go only through the blueprint check.
     */
    public static boolean canCreateProject(ServerPlayer player, VillageMemory village, String type) {
        if (("wheat_field".equals(type) || "torch_zone".equals(type) || "small_house".equals(type)) && !village.basicProjectsUnlocked()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Completa primero: Marca un almacén.").m_130940_(ChatFormatting.RED));
            return false;
        }
        if ("watchtower".equals(type) && !village.advancedDefenseUnlocked()) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Completa primero: Levanta una defensa.").m_130940_(ChatFormatting.RED));
            return false;
        }
        if (!VillageBlueprint.canUse(village, type)) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] " + VillageBlueprint.lockedReason(type)).m_130940_(ChatFormatting.RED));
            return false;
        }
        return true;
    }

    private static boolean handleFeedVillage(ServerPlayer player, VillageMemory village) {
        int bread = player.m_150109_().m_18947_(Items.f_42406_);
        // With fewer than 8 bread nothing is taken and the step stays at 0. The player just sees
        // the current count, for example "Tienes 5/8.".
        if (bread < 8) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Misión: Alimenta la aldea. Entrega 8 panes al Encargado. Tienes " + bread + "/8.").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        // The bread is removed before any reward is given. Since the count above was at least 8,
        // all 8 can be taken.
        removeBread(player, 8);
        village.addFood(120);
        village.addTrust(25);
        village.addMorale(25);
        long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
        // Unlocks the warehouse blueprint, which the storage-marking step that follows builds on.
        VillageBlueprint.unlock(village, VillageBlueprint.WAREHOUSE, day, true);
        VillageChronicle.add(village, day, "La comunidad recibió pan en un día difícil.");
        // The module is granted before the step moves to 1. Its own guards make a repeat attempt
        // harmless.
        grantCitizenshipModule(player);
        setStage(player, 1);
        ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get(), "tutorial_feed");
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.TUTORIAL_FEED_VILLAGE);
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Misión completada: Alimenta la aldea. Recibiste el Módulo de Ciudadanía.").m_130940_(ChatFormatting.GREEN));
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Siguiente misión: habla con el Maestro Constructor para marcar un almacén.").m_130940_(ChatFormatting.YELLOW));
        return true;
    }

    private static void grantCitizenshipModule(ServerPlayer player) {
        // Skips the grant if the flag is already set, even when the player no longer holds the
        // module, so it is given at most once per player.
        if (player.getPersistentData().m_128471_(CITIZENSHIP_GRANTED)) return;
        // Also skips the grant if a module is already in the inventory. In that case the flag
        // stays unset, so a later call can still hand one out.
        if (player.m_150109_().m_18947_(PuebloItems.CITIZENSHIP_MODULE.get()) > 0) return;
        ItemStack module = new ItemStack(PuebloItems.CITIZENSHIP_MODULE.get());
        module.m_41714_(Component.m_237115_("item.pueblovivo.citizenship_module"));
        // If the inventory call reports false, the stack goes to the second call instead of being
        // discarded.
        if (!player.m_150109_().m_36054_(module)) player.m_5552_(module, 0.5F);
        // The flag is set on both paths, whether the module went into the inventory or through the
        // fallback call.
        player.getPersistentData().m_128379_(CITIZENSHIP_GRANTED, true);
    }

    /**
     * Walks the main slots, then the offhand, as the count does, shrinking each bread stack until
     * the amount is reached. If they hold fewer than the amount, it removes what is there and
     * stops without signalling.
     */
    private static void removeBread(ServerPlayer player, int amount) {
        int remaining = amount;
        // The new list holds the same ItemStack objects as the inventory, so shrinking a stack
        // here changes the player's real inventory.
        List<ItemStack> items = new ArrayList<>(player.m_150109_().f_35974_);
        items.addAll(player.m_150109_().f_35976_);
        for (int i = 0; i < items.size() && remaining > 0; i++) {
            ItemStack stack = items.get(i);
            if (stack.m_150930_(Items.f_42406_)) {
                // Takes the smaller of what is still needed and the stack size. For example, a
                // stack of 5 followed by a stack of 10 gives 5 and then 3 when 8 are needed.
                int removed = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(removed);
                remaining -= removed;
            }
        }
    }

    private static int stage(ServerPlayer player) {
        // Steps are compared as exact values elsewhere, so setStage must only ever write 0 to 5
        // for the handlers and events to line up.
        return player.getPersistentData().m_128451_(STAGE_KEY);
    }

    private static void setStage(ServerPlayer player, int stage) {
        // Overwrites the step without checking it, so each caller is responsible for guarding the
        // step it moves from.
        player.getPersistentData().m_128405_(STAGE_KEY, stage);
    }
}
