// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** The registered object; fails before the registry event. */
    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException(id + " is not registered yet");
        }
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }
}
