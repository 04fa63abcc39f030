// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    /** Vanilla items and blocks are registered by Items/Blocks, the mod's by its DeferredRegister. */
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>();
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>();

    static {
        // the vanilla constants register themselves when their class initialises
        try {
            Class.forName("net.minecraft.world.item.Items", true, ForgeRegistries.class.getClassLoader());
            Class.forName("net.minecraft.world.level.block.Blocks", true, ForgeRegistries.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ForgeRegistries() {
    }
}
