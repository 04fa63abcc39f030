/*
 * Registers the mod's two items in a DeferredRegister under the pueblovivo namespace; ITEMS only
 * fills the item registry once it is attached to an event bus. The citizenship module's use hands
 * the server player to PuebloPanelService, while the boundary marker is a plain item with no
 * behaviour of its own here.
 */
package com.example.pueblovivo.registry;

import com.example.pueblovivo.server.PuebloPanelService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class PuebloItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "pueblovivo");
    /** The tutorial's reward: using it opens the Panel de Ciudadanía, scanning first when no village is near. */
    public static final RegistryObject<Item> CITIZENSHIP_MODULE = ITEMS.register("citizenship_module", () -> new Item(new Item.Properties().m_41487_(1)) {
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            // The override runs on both sides; only the server-side player triggers the panel
            // call, so on the client it just returns.
            if (player instanceof ServerPlayer serverPlayer) {
                PuebloPanelService.openVillagePanelWithScanFallback(serverPlayer);
            }
            // The result wraps the stack from player.m_21120_(hand), on client and server alike.
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }
    });
    /** Marks wall points with Shift + clic derecho, like a torch (VillageProjectEvents). */
    public static final RegistryObject<Item> BOUNDARY_MARKER = ITEMS.register("boundary_marker", () -> new Item(new Item.Properties()));

    private PuebloItems() {
    }
}
