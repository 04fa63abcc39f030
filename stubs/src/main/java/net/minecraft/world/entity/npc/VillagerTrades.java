// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity.npc;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillagerTrades {
    /** Trade listings per profession and villager level (1..5), filled by VillagerTradesEvent at server start. */
    public static final Map<VillagerProfession, Map<Integer, List<ItemListing>>> f_35627_ = new HashMap<>();

    @FunctionalInterface
    public interface ItemListing {
        /** One offer for this trader, or null for none. */
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
