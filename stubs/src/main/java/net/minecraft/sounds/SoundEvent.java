// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.sounds;

/** Sounds are dropped by the stand-in level; only the type is needed. */
public class SoundEvent {
}
