// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One NBT value; ids as in the real format (1..6 numbers, 8 string, 9 list, 10 compound). */
public interface Tag {
    byte m_7060_();

    void m_6434_(DataOutput out) throws IOException;

    Tag m_6426_();
}
