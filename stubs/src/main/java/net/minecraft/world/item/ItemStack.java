// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.network.chat.Component;

/** A count of one item, with an optional custom name. EMPTY never changes. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private Component customName;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item item) { return m_41720_() == item; }
    public boolean m_41619_() { return this == f_41583_ || item == Items.f_41852_ || count <= 0; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public int m_41741_() { return item.maxStackSize(); }

    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    public void m_41774_(int amount) { m_41764_(count - amount); }
    public void m_41769_(int amount) { m_41764_(count + amount); }

    public ItemStack m_41714_(Component name) {
        customName = name;
        return this;
    }

    public Component m_41786_() {
        return customName != null ? customName : Component.m_237115_(m_41720_().m_5524_());
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.customName = customName;
        return copy;
    }

    /** isSameItemSameTags (the stand-in keeps no tag; the custom name stands for it). */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(name(a), name(b));
    }

    private static String name(ItemStack s) {
        return s.customName == null ? null : s.customName.getString();
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
