// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft;

/** Text colours the mod uses. */
public enum ChatFormatting {
    GOLD, YELLOW, GREEN, RED, AQUA
}
