// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** A villager trade: pay cost, get result, at most maxUses times. */
public class MerchantOffer {
    private final ItemStack cost;
    private final ItemStack result;
    private final int maxUses;
    private int uses;

    public MerchantOffer(ItemStack cost, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.cost = cost;
        this.result = result;
        this.maxUses = maxUses;
    }

    public ItemStack m_45358_() { return cost; }
    public ItemStack m_45368_() { return result; }
    public void m_45374_() { uses++; }
    public boolean m_45380_() { return uses >= maxUses; }
}
