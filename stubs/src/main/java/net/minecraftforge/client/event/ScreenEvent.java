// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

/** Events of a client screen: opening, after its init, and its background drawn. */
public class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /** Posted by setScreen before screen opens; currentScreen is the one it replaces, or null. */
    public static class Opening extends ScreenEvent {
        private final Screen currentScreen;

        public Opening(Screen currentScreen, Screen screen) {
            super(screen);
            this.currentScreen = currentScreen;
        }

        public Screen getCurrentScreen() {
            return currentScreen;
        }

        public Screen getNewScreen() {
            return getScreen();
        }
    }

    public static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /** After the screen built its widgets; addListener gives it one more. */
        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }

            public void addListener(Button listener) {
                getScreen().m_142416_(listener);
            }
        }
    }

    /** Posted by renderBackground: after the darkening, before the screen draws its panel and widgets. */
    public static class BackgroundRendered extends ScreenEvent {
        private final GuiGraphics graphics;

        public BackgroundRendered(Screen screen, GuiGraphics graphics) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphics getGuiGraphics() {
            return graphics;
        }
    }
}
