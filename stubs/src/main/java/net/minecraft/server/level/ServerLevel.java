// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's level: Level plus its server, players, saved data (in dataDir) and the tick. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(false);
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = new DimensionDataStorage(dataDir.toFile());
    }

    @Override public ResourceKey<Level> m_46472_() { return dimension == null ? Level.f_46428_ : dimension; }
    public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public void m_8615_(long dayTime) { this.dayTime = dayTime; }
    /** Host: the game time a save folder kept. */
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) players.add(p);
        return players;
    }

    /** getAllEntities (removed ones are dropped). */
    public Iterable<Entity> m_8583_() {
        entities.removeIf(Entity::m_213877_);
        return new ArrayList<>(entities);
    }

    /** tick: game and day time +1, then every entity but players (the host ticks those) ticks. */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        gameTime++;
        dayTime++;
        for (Entity e : m_8583_()) if (!(e instanceof Player) && !e.m_213877_()) e.m_8119_();
    }

    /** Sounds and particles are dropped. */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }
}
