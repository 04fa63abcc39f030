// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.client;

/** A key binding; the host's "key" line clicks it. */
public class KeyMapping {
    private final String name;
    private int clickCount;

    /** keyCode (GLFW) and category only matter to the game's controls screen. */
    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
    }

    /** consumeClick: true once per click not yet consumed */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** getName (translation key) */
    public String m_90860_() {
        return name;
    }

    /** One press of the key (called by the host). */
    public void click() {
        clickCount++;
    }
}
