// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

/** A trader: its offers are built on first use by updateTrades. */
public class AbstractVillager extends Mob {
    private List<MerchantOffer> offers;

    public AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public List<MerchantOffer> m_6616_() {
        if (offers == null) {
            offers = new ArrayList<>();
            m_7604_();
        }
        return offers;
    }

    /** Forgets the offers so the next m_6616_ builds them again. */
    protected void resetOffers() {
        offers = null;
    }

    /** updateTrades: fills m_6616_(); nothing for a plain trader. */
    protected void m_7604_() {
    }
}
