// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/** A registry value with its key. */
public interface Holder<T> {
    T get();

    Optional<ResourceKey<T>> m_203543_();

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        /** Stand-in constructor (the real references come from registries). */
        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override public T get() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
    }
}
