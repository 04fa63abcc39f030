// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Turns the mob toward the point it was told to look at, on its next tick. */
public class LookControl {
    private final Mob mob;
    private double wantedX, wantedZ;
    private boolean looking;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24946_(double x, double y, double z) {
        wantedX = x;
        wantedZ = z;
        looking = true;
    }

    public void m_8128_() {
        if (!looking) return;
        looking = false;
        mob.m_146922_((float) Math.toDegrees(Math.atan2(wantedZ - mob.m_20189_(), wantedX - mob.m_20185_())) - 90.0F);
    }
}
