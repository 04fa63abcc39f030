// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A chest's screen: the single-player host shows the container's own stacks, two to a row. */
public class ContainerScreen extends AbstractContainerScreen<Container> {
    public ContainerScreen(Container container, Component title) {
        super(container, title);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
        graphics.m_280614_(f_96547_, f_96539_, f_97735_ + 8, f_97736_ + 6, 0xFF404040, false);
        int shown = 0;
        for (int i = 0; i < f_97732_.m_6643_(); i++) {
            ItemStack stack = f_97732_.m_8020_(i);
            if (!stack.m_41619_()) {
                graphics.m_280056_(f_96547_, stack.toString(), f_97735_ + 8 + shown % 2 * 82, f_97736_ + 20 + shown / 2 * 10, 0xFF404040, false);
                shown++;
            }
        }
        if (shown == 0) {
            graphics.m_280056_(f_96547_, "(empty)", f_97735_ + 8, f_97736_ + 20, 0xFF404040, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
