// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names, each registered in ForgeRegistries.ITEMS under its real id. */
public final class Items {
    /**
     * Each item here is a plain Item holding only a stack size, so the bow, crossbow, tools and
     * foods lack the durability, eating and use behaviour the game gives them.
     */
    public static final Item f_41852_ = reg("air", 64);
    public static final Item f_41832_ = reg("gravel", 64);
    public static final Item f_41837_ = reg("oak_log", 64);
    public static final Item f_41838_ = reg("spruce_log", 64);
    public static final Item f_41839_ = reg("birch_log", 64);
    public static final Item f_41840_ = reg("jungle_log", 64);
    public static final Item f_41841_ = reg("acacia_log", 64);
    public static final Item f_41842_ = reg("dark_oak_log", 64);
    public static final Item f_220179_ = reg("mangrove_log", 64);
    public static final Item f_271090_ = reg("cherry_log", 64);
    public static final Item f_42647_ = reg("oak_planks", 64);
    public static final Item f_42700_ = reg("spruce_planks", 64);
    public static final Item f_42753_ = reg("birch_planks", 64);
    public static final Item f_42794_ = reg("jungle_planks", 64);
    public static final Item f_42795_ = reg("acacia_planks", 64);
    public static final Item f_42796_ = reg("dark_oak_planks", 64);
    public static final Item f_220174_ = reg("mangrove_planks", 64);
    public static final Item f_271154_ = reg("cherry_planks", 64);
    public static final Item f_42000_ = reg("torch", 64);
    public static final Item f_42018_ = reg("stone_bricks", 64);
    public static final Item f_42594_ = reg("cobblestone", 64);
    public static final Item f_42038_ = reg("oak_fence", 64);
    public static final Item f_42404_ = reg("wheat_seeds", 64);
    public static final Item f_42329_ = reg("dirt", 64);
    public static final Item f_42405_ = reg("wheat", 64);
    public static final Item f_42406_ = reg("bread", 64);
    public static final Item f_42619_ = reg("carrot", 64);
    public static final Item f_42620_ = reg("potato", 64);
    public static final Item f_42732_ = reg("beetroot", 64);
    public static final Item f_42416_ = reg("iron_ingot", 64);
    public static final Item f_151050_ = reg("raw_iron", 64);
    public static final Item f_42616_ = reg("emerald", 64);
    public static final Item f_42517_ = reg("book", 64);
    public static final Item f_42583_ = reg("rotten_flesh", 64);
    public static final Item f_42410_ = reg("apple", 64);
    public static final Item f_42451_ = reg("redstone", 64);
    public static final Item f_42417_ = reg("gold_ingot", 64);
    public static final Item f_42525_ = reg("glowstone_dust", 64);
    public static final Item f_42692_ = reg("quartz", 64);
    public static final Item f_42686_ = reg("nether_star", 64);
    public static final Item f_42415_ = reg("diamond", 64);
    public static final Item f_42402_ = reg("feather", 64);
    public static final Item f_42412_ = reg("arrow", 64);
    public static final Item f_42436_ = reg("golden_apple", 64);
    public static final Item f_42437_ = reg("enchanted_golden_apple", 64);
    public static final Item f_42467_ = reg("chainmail_boots", 1);
    public static final Item f_42411_ = reg("bow", 1);
    public static final Item f_42717_ = reg("crossbow", 1);
    public static final Item f_42432_ = reg("golden_pickaxe", 1);
    public static final Item f_42421_ = reg("wooden_shovel", 1);
    public static final Item f_42422_ = reg("wooden_pickaxe", 1);
    public static final Item f_42423_ = reg("wooden_axe", 1);
    public static final Item f_42424_ = reg("wooden_hoe", 1);
    public static final Item f_42426_ = reg("stone_shovel", 1);
    public static final Item f_42427_ = reg("stone_pickaxe", 1);
    public static final Item f_42428_ = reg("stone_axe", 1);
    public static final Item f_42429_ = reg("stone_hoe", 1);
    public static final Item f_42384_ = reg("iron_shovel", 1);
    public static final Item f_42385_ = reg("iron_pickaxe", 1);
    public static final Item f_42386_ = reg("iron_axe", 1);
    public static final Item f_42387_ = reg("iron_hoe", 1);
    public static final Item f_42389_ = reg("diamond_shovel", 1);
    public static final Item f_42390_ = reg("diamond_pickaxe", 1);
    public static final Item f_42391_ = reg("diamond_axe", 1);
    public static final Item f_42392_ = reg("diamond_hoe", 1);

    private Items() {
    }

    private static Item reg(String path, int maxStackSize) {
        Item item = new Item(new Item.Properties().m_41487_(maxStackSize));
        ForgeRegistries.ITEMS.register("minecraft:" + path, item);
        return item;
    }
}
