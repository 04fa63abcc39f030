// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraftforge.network.simple;

import examplehost.ClientActions;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Every message really travels: index + encoded bytes into a FriendlyByteBuf, decoded by index on the other side, then handled. */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (messages.stream().anyMatch(m -> m.index == index || m.type == type)) {
            throw new IllegalArgumentException("Channel " + name + ": index " + index + " or " + type.getName() + " registered twice");
        }
        messages.add(new Message<>(index, type, encoder, decoder, handler));
    }

    /** Server to the target player's client (the example host has one client). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        deliver(message, new NetworkEvent.Context(null));
    }

    /** Client to the integrated server; the sender is the player the client is connected as. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = ClientActions.serverPlayer();
        if (sender == null) {
            throw new IllegalStateException("No client connected");
        }
        deliver(message, new NetworkEvent.Context(sender));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Message<M> out = (Message<M>) messages.stream().filter(m -> m.type == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass().getName()));
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeByte(out.index);
        out.encoder.accept(message, buffer);

        int index = buffer.readByte() & 0xFF;
        Message<Object> in = (Message<Object>) messages.stream().filter(m -> m.index == index).findFirst().orElseThrow();
        Object decoded = in.decoder.apply(buffer);
        if (buffer.readableBytes() != 0) {
            throw new IllegalStateException(in.type.getSimpleName() + ": " + buffer.readableBytes() + " bytes left unread after decode");
        }
        in.handler.accept(decoded, () -> context);
    }
}
