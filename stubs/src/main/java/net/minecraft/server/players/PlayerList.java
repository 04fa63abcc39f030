// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.server.players;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Online players, plus what the server keeps per player id across relogs: op level and advancements. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_7755_().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public PlayerAdvancements m_11296_(ServerPlayer player) {
        PlayerAdvancements result = advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements());
        result.m_135979_(player);
        return result;
    }

    public void join(ServerPlayer player) {
        players.add(player);
    }

    public void leave(ServerPlayer player) {
        players.remove(player);
    }

    public int opLevel(UUID id) {
        return opLevels.getOrDefault(id, 0);
    }

    public void setOpLevel(UUID id, int level) {
        opLevels.put(id, level);
    }
}
