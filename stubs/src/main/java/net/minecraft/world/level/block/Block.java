// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** A block type; its id is its key in ForgeRegistries.BLOCKS. */
public class Block {
    final boolean blocksMotion;
    private BlockState defaultState = new BlockState(this, Map.of());

    Block(boolean blocksMotion) {
        this.blocksMotion = blocksMotion;
    }

    public BlockState m_49966_() { return defaultState; }
    protected final void m_49959_(BlockState state) { defaultState = state; }

    /** asItem: the item with the block's id, else air. */
    public Item m_5456_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        return item == null ? Items.f_41852_ : item;
    }

    /** Stand-in: solid for the heightmap (air, torches, crops and doors are not counted). */
    public boolean blocksMotion() { return blocksMotion; }

    @Override public String toString() { return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}"; }
}
