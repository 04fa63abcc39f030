// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package examplehost;

import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** What the player does with mouse and keyboard on the client of the single-player host. */
public final class ClientActions {
    /** Key mappings the mod registered (RegisterKeyMappingsEvent). */
    static final List<KeyMapping> KEYS = new ArrayList<>();
    private static final int GUI_SCALE = 1;
    private static ServerPlayer player;
    private static int screenshots;

    private ClientActions() {
    }

    /** The server player this client plays as (sender of client-to-server packets); null before connect. */
    public static ServerPlayer serverPlayer() {
        return player;
    }

    /** Joins as p: a fresh client level and local player mirroring p; no screen open. */
    public static void connect(ServerPlayer p) {
        player = p;
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(p.m_284548_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, p.m_7755_().getString());
        mc.f_91074_.m_20234_(p.m_19879_());
        mc.f_91077_ = null;
        mc.m_91152_(null);
        sync();
    }

    /** The local player takes the server player's position and main-hand stack. */
    public static void sync() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (player != null && local != null) {
            local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            local.m_21008_(InteractionHand.MAIN_HAND, player.m_21205_().m_41777_());
        }
    }

    /**
     * The client half of a use on a block: the player looks at pos, then RightClickBlock is posted with
     * the local player (client level). Returns whether it was cancelled; the host sends the use to the
     * server either way, as the game does.
     */
    public static boolean useOnBlock(BlockPos pos, Direction face) {
        sync();
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91077_ = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), face, pos, false);
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(mc.f_91074_, InteractionHand.MAIN_HAND, pos, face));
    }

    /** One client tick: ClientTickEvent START and END. */
    public static void clientTick() {
        sync();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Presses the mod's key: one click, seen by the next client tick. */
    public static String pressKey() {
        if (KEYS.isEmpty()) {
            return "The mod registers no key.";
        }
        KeyMapping key = KEYS.get(0);
        key.click();
        clientTick();
        return "Pressed key: " + Component.m_237115_(key.m_90860_()).getString();
    }

    /** The open screen as text (rows of drawn strings, then its buttons) and the path of its PNG. */
    public static String screen() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            return "(no screen open)";
        }
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, GUI_SCALE);
        screen.m_88315_(graphics, -1, -1, 0.0F);
        Path png = ForgeLoader.saveDir().resolve("screens").resolve("screen-" + (++screenshots) + ".png");
        try {
            Files.createDirectories(png.getParent());
            ImageIO.write(graphics.image(), "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<Integer, List<GuiGraphics.Text>> rows = new TreeMap<>();
        graphics.texts.stream().filter(t -> !t.text().isBlank())
                .forEach(t -> rows.computeIfAbsent(t.y(), y -> new ArrayList<>()).add(t));
        StringBuilder out = new StringBuilder("== " + screen.m_96636_().getString() + " ==\n");
        rows.values().forEach(row -> out.append(row.stream().sorted(Comparator.comparingInt(GuiGraphics.Text::x))
                .map(GuiGraphics.Text::text).collect(Collectors.joining("  "))).append('\n'));
        String buttons = screen.m_6702_().stream().filter(b -> b.f_93624_)
                .map(b -> b.m_6035_().getString() + (b.f_93623_ ? "" : " (inactive)")).collect(Collectors.joining(", "));
        if (!buttons.isEmpty()) {
            out.append("Buttons: ").append(buttons).append('\n');
        }
        return out.append("PNG: ").append(png.toAbsolutePath()).toString();
    }

    /** Clicks the visible button with that label (ignoring case) on the open screen. */
    public static String click(String label) {
        sync();
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            return "(no screen open)";
        }
        for (Button button : screen.m_6702_()) {
            if (button.f_93624_ && button.m_6035_().getString().equalsIgnoreCase(label.trim())) {
                if (!button.f_93623_) {
                    return "Button '" + label.trim() + "' is inactive.";
                }
                button.m_5691_();
                return "Clicked '" + button.m_6035_().getString() + "'.";
            }
        }
        return "No visible button '" + label.trim() + "'.";
    }

    /** Renders the client copies of the villagers within 32 blocks; returns the text drawn over them. */
    public static String bubbles() {
        sync();
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91062_.worldText.clear();
        MultiBufferSource buffers = new MultiBufferSource() {
        };
        StringBuilder out = new StringBuilder();
        List<Villager> villagers = new ArrayList<>(player.m_284548_().m_6443_(Villager.class, player.m_20191_().m_82400_(32), v -> true));
        villagers.sort(Comparator.comparingInt(Entity::m_19879_));
        for (Villager villager : villagers) {
            if (!(mc.f_91073_.m_6815_(villager.m_19879_()) instanceof LivingEntity copy)) {
                continue;
            }
            MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(copy, new PoseStack(), buffers));
            for (String text : mc.f_91062_.worldText) {
                out.append('#').append(villager.m_19879_()).append(": ").append(text).append('\n');
            }
            mc.f_91062_.worldText.clear();
        }
        return out.isEmpty() ? "(no bubbles)" : out.toString().strip();
    }
}
