// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * Each of these is an empty object without an id, unlike Minecraft's registered sounds.
     */
    public static final SoundEvent f_12507_ = new SoundEvent();
    public static final SoundEvent f_11699_ = new SoundEvent();
    public static final SoundEvent f_12503_ = new SoundEvent();
    public static final SoundEvent f_12504_ = new SoundEvent();
    public static final SoundEvent f_11749_ = new SoundEvent();
    public static final SoundEvent f_12509_ = new SoundEvent();
    public static final SoundEvent f_12447_ = new SoundEvent();
    public static final Holder<SoundEvent> f_12355_ = new Holder.Reference<>(new ResourceKey<>(new ResourceLocation("event.raid.horn")), new SoundEvent());

    private SoundEvents() {
    }
}
