// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with property values; immutable, setValue returns a new state. */
@SuppressWarnings("unchecked")
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block block) { return this.block == block; }
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public boolean m_247087_() { return m_60795_(); }
    public boolean m_280555_() { return block.blocksMotion(); }

    /** getValue; fails when the block has no such property, as in the game. */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException(block + " has no property " + property);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(block.toString());
        values.forEach((p, v) -> sb.append(sb.indexOf("[") < 0 ? "[" : ",").append(p).append('=').append(v.toString().toLowerCase()));
        return values.isEmpty() ? sb.toString() : sb.append(']').toString();
    }
}
