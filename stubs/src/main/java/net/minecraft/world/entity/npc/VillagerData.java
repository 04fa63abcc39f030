// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity.npc;

/** Immutable: each setter returns a new value. */
public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    public VillagerProfession m_35571_() { return profession; }
    public int m_35576_() { return level; }
    public VillagerData m_35567_(VillagerType type) { return new VillagerData(profession, level); }
    public VillagerData m_35565_(VillagerProfession profession) { return new VillagerData(profession, level); }
    public VillagerData m_35561_(int level) { return new VillagerData(profession, level); }
}
