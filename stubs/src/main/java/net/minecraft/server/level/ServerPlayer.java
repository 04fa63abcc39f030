// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

import java.util.function.Consumer;

/** The server side of a player: chat (to a listener), op level (kept by the PlayerList), advancements. */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** Told of each chat message as it arrives (the host prints it). */
    public Consumer<String> chatListener = s -> { };

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    public void m_213846_(Component message) {
        chatListener.accept(message.getString());
    }

    public PlayerAdvancements m_8960_() {
        return f_8924_.m_6846_().m_11296_(this);
    }

    public boolean m_20310_(int level) {
        return f_8924_.m_6846_().opLevel(m_20148_()) >= level;
    }

    /** createCommandSourceStack: commands run as this player with its op level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(f_8924_, this, f_8924_.m_6846_().opLevel(m_20148_()));
    }
}
