// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.client.renderer;

/** Render buffers of one frame (the stand-in's Font keeps world text itself, so nothing is buffered). */
public interface MultiBufferSource {
}
