// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import java.util.UUID;

/** Anything in a level: id, uuid, position, rotation, Forge persistent data, custom name, removal. */
public class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private int id;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot;
    private Component customName;
    private boolean removed, shiftKeyDown;
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // A client copy takes its server entity's id (m_20234_), not one of the server's.
        this.id = level.f_46443_ ? 0 : ++nextId;
    }

    /** Host: ids start again at 1, so every example world numbers its entities alike. */
    public static void resetIds() { nextId = 0; }

    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public CompoundTag getPersistentData() { return persistentData; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
    }

    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public float m_20206_() { return type.height; }

    public AABB m_20191_() {
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }
    public boolean m_6084_() { return !removed; }

    public void m_6593_(Component name) { customName = name; }
    public void m_20340_(boolean visible) { }
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }

    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }

    /** spawnAtLocation: drops the stack as an item entity at this entity (yOffset above its feet). */
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || !(level instanceof ServerLevel server)) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        server.m_7967_(item);
        return item;
    }

    /** tick: counts the entity's own ticks. */
    public void m_8119_() {
        f_19797_++;
    }
}
