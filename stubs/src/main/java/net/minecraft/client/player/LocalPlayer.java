// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.client.player;

import examplehost.ClientActions;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** The client's own copy of the player (the host keeps its position in sync with the server player). */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** sendSystemMessage: a chat line on the client; the host's one chat log is the server player's */
    public void m_213846_(Component message) {
        ServerPlayer player = ClientActions.serverPlayer();
        if (player != null) {
            player.m_213846_(message);
        }
    }
}
