// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

/** Walks the mob in a straight line toward the last point it was sent to, a bit each tick. */
public class PathNavigation {
    private static final double BLOCKS_PER_TICK_AT_SPEED_1 = 0.2;
    private final Mob mob;
    private BlockPos target;
    private double tx, ty, tz, speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo: remembers the point and speed; true when a path was started. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        target = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        tx = x;
        ty = y;
        tz = z;
        this.speed = speed;
        return true;
    }

    public void m_7638_() {
        if (target == null) return;
        double dx = tx - mob.m_20185_(), dy = ty - mob.m_20186_(), dz = tz - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz), step = BLOCKS_PER_TICK_AT_SPEED_1 * speed;
        if (distance <= step) {
            mob.m_6034_(tx, ty, tz);
            target = null;
        } else {
            mob.m_6034_(mob.m_20185_() + dx / distance * step, mob.m_20186_() + dy / distance * step, mob.m_20189_() + dz / distance * step);
        }
    }
}
