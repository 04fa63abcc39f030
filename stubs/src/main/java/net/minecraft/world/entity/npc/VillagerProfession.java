// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;

/** Professions by their real names; constants are compared with ==. */
public class VillagerProfession {
    private static final List<VillagerProfession> ALL = new ArrayList<>();
    public static final VillagerProfession f_35585_ = new VillagerProfession("none");
    public static final VillagerProfession f_35586_ = new VillagerProfession("armorer");
    public static final VillagerProfession f_35589_ = new VillagerProfession("cleric");
    public static final VillagerProfession f_35590_ = new VillagerProfession("farmer");
    public static final VillagerProfession f_35592_ = new VillagerProfession("fletcher");
    public static final VillagerProfession f_35595_ = new VillagerProfession("mason");
    public static final VillagerProfession f_35598_ = new VillagerProfession("toolsmith");

    private final String name;

    private VillagerProfession(String name) {
        this.name = name;
        ALL.add(this);
    }

    /** Every profession above (the host builds one trade table per profession). */
    public static List<VillagerProfession> all() {
        return List.copyOf(ALL);
    }

    @Override
    public String toString() {
        return name;
    }
}
