// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level.block;

import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod and the example host name, each registered in ForgeRegistries.BLOCKS under its real id. */
public final class Blocks {
    /**
     * Each block here is a bare instance with only a motion flag, plus a few properties for doors
     * and beds, unlike the game's richer block states: getValue on an oak_slab's type or a chest's
     * facing throws here but returns a value in the game.
     */
    public static final Block f_50016_ = reg("air", new Block(false));
    public static final Block f_50069_ = reg("stone", new Block(true));
    public static final Block f_50440_ = reg("grass_block", new Block(true));
    public static final Block f_50493_ = reg("dirt", new Block(true));
    public static final Block f_50652_ = reg("cobblestone", new Block(true));
    public static final Block f_50185_ = reg("glass_pane", new Block(true));
    public static final Block f_49999_ = reg("oak_log", new Block(true));
    public static final Block f_50705_ = reg("oak_planks", new Block(true));
    public static final Block f_50398_ = reg("oak_slab", new Block(true));
    public static final Block f_50132_ = reg("oak_fence", new Block(true));
    public static final Block f_50081_ = reg("torch", new Block(false));
    public static final Block f_50624_ = reg("lectern", new Block(true));
    public static final Block f_50154_ = reg("oak_door", new DoorBlock());
    public static final Block f_50087_ = reg("chest", new ChestBlock());
    public static final Block f_50325_ = reg("trapped_chest", new ChestBlock());
    public static final Block f_50618_ = reg("barrel", new BarrelBlock());
    public static final Block f_50715_ = reg("composter", new Block(true));
    public static final Block f_50680_ = reg("bell", new Block(true));
    public static final Block f_50066_ = reg("white_bed", new BedBlock());
    public static final Block f_50609_ = reg("stone_brick_wall", new Block(true));
    public static final Block f_50274_ = reg("cobblestone_wall", new Block(true));
    public static final Block f_50111_ = reg("dandelion", new Block(false));
    public static final Block f_50112_ = reg("poppy", new Block(false));
    public static final Block f_50092_ = reg("wheat", new Block(false));
    public static final Block f_50093_ = reg("farmland", new Block(true));
    public static final Block f_49994_ = reg("gravel", new Block(true));
    public static final Block f_152481_ = reg("dirt_path", new Block(true));

    private Blocks() {
    }

    private static Block reg(String path, Block block) {
        ForgeRegistries.BLOCKS.register("minecraft:" + path, block);
        return block;
    }
}
