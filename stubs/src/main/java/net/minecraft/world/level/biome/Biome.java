// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level.biome;

/** Type only: the stand-in level keeps a biome id per column (see Level.m_204166_). */
public class Biome {
}
