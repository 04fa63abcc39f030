// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.phys;

/** What the client's crosshair points at. */
public abstract class HitResult {
}
