// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity.npc;

public class VillagerType {
    public static final VillagerType f_35821_ = new VillagerType();

    private VillagerType() {
    }
}
