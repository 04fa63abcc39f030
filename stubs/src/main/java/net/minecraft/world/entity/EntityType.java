// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

/** Entity kinds with their real ids and sizes; creates entities of that kind. */
public class EntityType<T extends Entity> {
    /**
     * Only these ten kinds exist here, so m_20632_ finds no other id (e.g. "creeper"), unlike the
     * game's full registry.
     */
    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();
    public static final EntityType<Villager> f_20492_ = of("villager", Villager::new, 0.6F, 1.95F);
    public static final EntityType<WanderingTrader> f_20494_ = of("wandering_trader", WanderingTrader::new, 0.6F, 1.95F);
    public static final EntityType<IronGolem> f_20460_ = of("iron_golem", IronGolem::new, 1.4F, 2.7F);
    public static final EntityType<Zombie> f_20501_ = of("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<ZombieVillager> f_20530_ = of("zombie_villager", ZombieVillager::new, 0.6F, 1.95F);
    public static final EntityType<Pillager> f_20513_ = of("pillager", Pillager::new, 0.6F, 1.95F);
    /**
     * Skeleton and witch create a plain Monster, not the game's own skeleton and witch classes.
     */
    public static final EntityType<Monster> f_20524_ = of("skeleton", Monster::new, 0.6F, 1.99F);
    public static final EntityType<Monster> f_20495_ = of("witch", Monster::new, 0.6F, 1.95F);
    public static final EntityType<ItemEntity> f_20461_ = of("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<Player> f_20532_ = of("player", null, 0.6F, 1.8F);

    private final String id;
    private final BiFunction<EntityType<T>, Level, T> factory;
    final float width, height;

    private EntityType(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> of(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>("minecraft:" + name, factory, width, height);
        BY_ID.put(type.id, type);
        return type;
    }

    /** create: a new entity of this kind in the level, not yet added to it (null for players). */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(BY_ID.get(id.contains(":") ? id : "minecraft:" + id));
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return new ResourceLocation(type.id);
    }

    /** getDescription: the English name, e.g. "Iron Golem". */
    public Component m_20676_() {
        // Builds literal English from the id ("minecraft:iron_golem" gives "Iron Golem"), where
        // the game returns a translatable name.
        StringBuilder name = new StringBuilder();
        for (String word : id.substring(10).split("_")) name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return Component.m_237113_(name.toString());
    }
}
