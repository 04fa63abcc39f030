// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.util;

import java.util.Random;

/** Seeded random numbers. */
public interface RandomSource {
    int m_188503_(int bound);

    boolean m_188499_();

    float m_188501_();

    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int m_188503_(int bound) { return random.nextInt(bound); }
            public boolean m_188499_() { return random.nextBoolean(); }
            public float m_188501_() { return random.nextFloat(); }
        };
    }
}
