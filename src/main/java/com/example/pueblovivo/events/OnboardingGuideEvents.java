/*
 * Shows one-time guidance chat lines to each server player and keeps its flags in a compound tag
 * stored under ROOT in the player's persistent data. On login the intro pair is sent once, guarded
 * by INTRO_SHOWN. At the end phase of player ticks, every HINT_INTERVAL_TICKS ticks while village
 * memory is enabled, it first looks for a registered village in reach and otherwise for at least
 * two villagers nearby. It then sends one matching hint, guarded by VILLAGE_HINT_SHOWN.
 */
package com.example.pueblovivo.events;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OnboardingGuideEvents {
    /**
     * The key starts with pueblovivo, so WorldProgressEvents.onPlayerClone carries these flags
     * over to the respawned player.
     */
    private static final String ROOT = "pueblovivo_onboarding";
    private static final String INTRO_SHOWN = "IntroShown";
    private static final String VILLAGE_HINT_SHOWN = "VillageHintShown";
    private static final int HINT_INTERVAL_TICKS = 200;

    private OnboardingGuideEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag tag = root(player);
        if (tag.m_128471_(INTRO_SHOWN)) {
            return;
        }

        // The flag is set before the messages go out, so the intro counts as shown on this first
        // login and is not repeated.
        tag.m_128379_(INTRO_SHOWN, true);
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Bienvenido. Encuentra una aldea y crea la Casa del Consejo con un libro: Shift + clic derecho sobre el suelo dentro de la aldea.")
                .m_130940_(ChatFormatting.GOLD));
        player.m_213846_(Component.m_237113_("[Pueblo Vivo] Después habla con el Encargado de Contratos para iniciar la guía del Consejo.")
                .m_130940_(ChatFormatting.YELLOW));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }

        // The search runs only when the player's f_19797_ counter is a multiple of 200: at 400 it
        // runs, at 401 it returns. That limits it to one pass per 200 ticks per player.
        if (!PuebloConfig.enableVillageMemory.get() || player.f_19797_ % HINT_INTERVAL_TICKS != 0) {
            return;
        }

        CompoundTag tag = root(player);
        if (tag.m_128471_(VILLAGE_HINT_SHOWN)) {
            return;
        }

        // The nearest registered village counts when the player is within its radius plus 24
        // blocks. For example, with radius 16 and the player 30 blocks from the center, 30 <= 40,
        // so it qualifies.
        Optional<VillageMemory> registered = VillageMemoryManager.findNearest(player.m_284548_(), player.m_20183_())
                .filter(village -> distanceToVillage(player, village) <= village.radius() + 24);
        // Either hint sets VILLAGE_HINT_SHOWN, so only one of the two is ever sent, and this
        // return keeps the villager count below from also firing.
        if (registered.isPresent()) {
            tag.m_128379_(VILLAGE_HINT_SHOWN, true);
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Aldea registrada cercana. Crea la Casa del Consejo con un libro y habla con el Encargado de Contratos.")
                    .m_130940_(ChatFormatting.GREEN));
            return;
        }

        // Counts villagers in a box built on the player's block position and grown by 36, 12 and
        // 36, skipping those for which m_213877_ is true.
        int nearbyVillagers = player.m_284548_().m_6443_(Villager.class,
                new AABB(player.m_20183_()).m_82377_(36, 12, 36),
                villager -> !villager.m_213877_()).size();
        // With fewer than two villagers nothing is flagged, and the search repeats on the next
        // interval.
        if (nearbyVillagers >= 2) {
            tag.m_128379_(VILLAGE_HINT_SHOWN, true);
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] Aldea detectada. Puedes registrarla con la tecla de escaneo de Pueblo Vivo y luego crear la Casa del Consejo.")
                    .m_130940_(ChatFormatting.GREEN));
        }
    }

    /**
     * Creates the ROOT compound on first use, so callers always get a tag to read flags from and
     * write them to.
     */
    private static CompoundTag root(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(ROOT)) {
            data.m_128365_(ROOT, new CompoundTag());
        }
        return data.m_128469_(ROOT);
    }

    /**
     * Takes the square root of the squared distance from the player's block position to the
     * village center, giving blocks that compare directly with the radius.
     */
    private static double distanceToVillage(ServerPlayer player, VillageMemory village) {
        return Math.sqrt(player.m_20183_().m_123331_(village.center()));
    }
}
