// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

/** A bed is two blocks: FOOT (default) and HEAD. */
public class BedBlock extends Block {
    public static final Property<BedPart> f_49440_ = new Property<>("part");

    BedBlock() {
        super(true);
        m_49959_(m_49966_().m_61124_(f_49440_, BedPart.FOOT));
    }
}
