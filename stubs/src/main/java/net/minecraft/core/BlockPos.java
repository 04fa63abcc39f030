// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Immutable block position. */
public class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }

    public double m_123331_(BlockPos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public String m_123344_() { return x + ", " + y + ", " + z; }
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    public BlockPos m_121945_(Direction d) { return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_()); }
    public BlockPos m_7949_() { return this; }

    /** Every position of the inclusive box between a and b. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int sx = Math.abs(a.x - b.x) + 1, sy = Math.abs(a.y - b.y) + 1, sz = Math.abs(a.z - b.z) + 1;
        long total = (long) sx * sy * sz;
        return () -> new Iterator<>() {
            long i;
            public boolean hasNext() { return i < total; }
            public BlockPos next() {
                if (i >= total) throw new NoSuchElementException();
                long n = i++;
                // Each step yields a new position, with x changing fastest, then z, then y; the
                // game instead reuses one mutable position and steps y before z.
                return new BlockPos(x0 + (int) (n % sx), y0 + (int) (n / sx / sz), z0 + (int) (n / sx % sz));
            }
        };
    }

    /** withinManhattan: every position of the box of half-sizes xs, ys, zs around c, nearest (by |dx|+|dy|+|dz|) first. */
    public static Iterable<BlockPos> m_121925_(BlockPos c, int xs, int ys, int zs) {
        // Builds the whole list at once from new positions, where the game walks them lazily
        // through one reused mutable position.
        List<BlockPos> out = new ArrayList<>();
        for (int d = 0; d <= xs + ys + zs; d++) {
            for (int dx = -Math.min(xs, d); dx <= Math.min(xs, d); dx++) {
                for (int dy = -Math.min(ys, d - Math.abs(dx)); dy <= Math.min(ys, d - Math.abs(dx)); dy++) {
                    int dz = d - Math.abs(dx) - Math.abs(dy);
                    if (dz > zs) continue;
                    out.add(c.m_7918_(dx, dy, dz));
                    if (dz != 0) out.add(c.m_7918_(dx, dy, -dz));
                }
            }
        }
        return out;
    }

    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x * 961; }
    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
