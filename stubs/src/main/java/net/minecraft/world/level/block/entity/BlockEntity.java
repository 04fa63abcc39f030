// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data kept at a block position (see ChestBlockEntity); kept in memory, so setChanged has nothing to do. */
public class BlockEntity {
    public BlockEntity(BlockPos pos, BlockState state) {
    }

    public void m_6596_() {
    }
}
