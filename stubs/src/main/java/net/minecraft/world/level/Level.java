// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A level kept in memory: placed block states and block entities over a flat default (y 63
 * grass_block, 60..62 dirt, stone below, air from 64), entities, game time, day time and a biome per column.
 */
public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("overworld"));
    private static final int MIN_Y = -64, MAX_Y = 320;
    private static final Holder<Biome> PLAINS = new Holder.Reference<>(new ResourceKey<>(new ResourceLocation("plains")), new Biome());

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    /** Host: the biome id of each column set by the host (keyed at y 0); plains elsewhere. */
    public final Map<BlockPos, ResourceLocation> biomes = new HashMap<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.m_216335_(m_46472_().m_135782_().hashCode());
    }

    public ResourceKey<Level> m_46472_() { return f_46428_; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public int m_141937_() { return MIN_Y; }
    public int m_151558_() { return MAX_Y; }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int y = pos.m_123342_();
        if (y < MIN_Y || y > 63) return Blocks.f_50016_.m_49966_();
        return (y == 63 ? Blocks.f_50440_ : y >= 60 ? Blocks.f_50493_ : Blocks.f_50069_).m_49966_();
    }

    /** getBiome: the column's biome, plains where none is set. */
    public Holder<Biome> m_204166_(BlockPos pos) {
        ResourceLocation id = biomes.get(new BlockPos(pos.m_123341_(), 0, pos.m_123343_()));
        return id == null ? PLAINS : new Holder.Reference<>(new ResourceKey<>(id), new Biome());
    }

    /** addParticle: dropped. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** setBlock: stores the state; a block entity is made for an EntityBlock and kept while the block stays. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y) return false;
        BlockState old = m_8055_(pos);
        blocks.put(pos, state);
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
            if (state.m_60734_() instanceof EntityBlock e) blockEntities.put(pos, e.m_142194_(pos, state));
        }
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** getHeightmapPos: the position above the highest motion-blocking block of the column. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        int y = MAX_Y - 1;
        while (y >= MIN_Y && !m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_280555_()) y--;
        return new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_());
    }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** getEntity by id; null when absent or removed. */
    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id && !e.m_213877_()) return e;
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }
}
