// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level.biome;

/** Type only: the stand-in level is plains everywhere (see Level.m_204166_). */
public class Biome {
}
