// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

import java.util.List;
import java.util.Map;

/** A villager: villager data (profession, level); offers come from VillagerTrades up to its level. */
public class Villager extends AbstractVillager {
    private VillagerData data = new VillagerData(VillagerProfession.f_35585_, 1);

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData m_7141_() {
        return data;
    }

    public void m_34375_(VillagerData data) {
        this.data = data;
        resetOffers();
    }

    @Override
    protected void m_7604_() {
        Map<Integer, List<VillagerTrades.ItemListing>> byLevel = VillagerTrades.f_35627_.get(data.m_35571_());
        if (byLevel == null) return;
        for (int lvl = 1; lvl <= data.m_35576_(); lvl++) {
            for (VillagerTrades.ItemListing listing : byLevel.getOrDefault(lvl, List.of())) {
                MerchantOffer offer = listing.getOffer(this, m_9236_().f_46441_);
                if (offer != null) m_6616_().add(offer);
            }
        }
    }
}
