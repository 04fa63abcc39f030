// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The client's view of a server level. Entities are client-side copies of the server's, made the
 * first time they are asked for: same id and type, position synced on every lookup, but their own
 * persistent data (as in the game, the server's is never sent).
 */
public class ClientLevel extends Level {
    private final Level server;
    private final Map<Integer, Entity> copies = new HashMap<>();

    public ClientLevel(Level server) {
        super(true);
        this.server = server;
    }

    /** getEntity: the client copy of the server entity with that id, or null when there is none */
    @Override
    public Entity m_6815_(int id) {
        Entity source = server.m_6815_(id);
        if (source == null || source.m_213877_()) {
            copies.remove(id);
            return null;
        }
        Entity copy = copies.get(id);
        if (copy == null || copy.m_6095_() != source.m_6095_()) {
            copy = source.m_6095_().m_20615_(this);
            if (copy == null) {
                return null;
            }
            copy.m_20234_(id);
            copies.put(id, copy);
        }
        copy.m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
        return copy;
    }
}
