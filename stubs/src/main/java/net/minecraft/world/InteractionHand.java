// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
