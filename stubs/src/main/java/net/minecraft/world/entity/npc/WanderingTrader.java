// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A trader that leaves (is removed) when its despawn delay runs out. */
public class WanderingTrader extends AbstractVillager {
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    public void m_35891_(int ticks) {
        despawnDelay = ticks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (despawnDelay > 0 && --despawnDelay == 0) m_146870_();
    }
}
