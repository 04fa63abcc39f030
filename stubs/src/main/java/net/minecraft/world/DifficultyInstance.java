// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world;

/** Local difficulty; only passed along by the mod. */
public class DifficultyInstance {
}
