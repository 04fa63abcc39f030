// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level;

/** Type only: what a spawned mob is finalized in (ServerLevel). */
public interface ServerLevelAccessor {
}
