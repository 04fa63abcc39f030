// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/** The client of the example host: a window of 854 x 480 pixels at GUI scale 1. */
public class Minecraft {
    public static final int GUI_WIDTH = 854;
    public static final int GUI_HEIGHT = 480;
    private static final Minecraft INSTANCE = new Minecraft();

    /** the local player; null until the client joins */
    public LocalPlayer f_91074_;
    /** the client level; null until the client joins */
    public ClientLevel f_91073_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    /** hitResult: what the player looks at (a BlockHitResult after a use on a block), or null */
    public HitResult f_91077_;
    /** the open screen, or null */
    public Screen f_91080_;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: opens screen (Opening posted, then initialised to the window size) or, with null, closes the open one */
    public void m_91152_(Screen screen) {
        if (screen != null) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(f_91080_, screen));
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }
}
