// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.phys;

/** A point; only passed to BlockHitResult. */
public class Vec3 {
    public Vec3(double x, double y, double z) {
    }
}
