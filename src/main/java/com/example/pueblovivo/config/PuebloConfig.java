/*
 * Builds the mod's common ForgeConfigSpec once, in the static initializer, in three sections:
 * aldeas, reputacion and contratos. Every option is a public static handle whose value is read
 * through the spec, so reads follow whatever config is currently attached. reload attaches the
 * file read fresh from disk. parseItem turns the string item options into registry items, with a
 * fallback.
 */
package com.example.pueblovivo.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Common config (pueblovivo-common.toml). Village stats run 0..max (trust -max..max), reputation
 * -maxReputation..maxReputation. The two loss values are added as they are, so they stay <= 0.
 */
public final class PuebloConfig {
    /**
     * Built last, after every define, so it covers all the handles below.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue enableVillageEvents;
    public static final ForgeConfigSpec.BooleanValue enableVillageMemory;
    public static final ForgeConfigSpec.BooleanValue enableAbandonedVillages;
    public static final ForgeConfigSpec.BooleanValue enableChestTheftSystem;
    public static final ForgeConfigSpec.IntValue villageScanIntervalTicks;
    public static final ForgeConfigSpec.IntValue villageUpdateIntervalTicks;
    public static final ForgeConfigSpec.IntValue maxVillagesUpdatedPerCycle;
    public static final ForgeConfigSpec.IntValue villageRadius;
    /**
     * Kept positive in 0..1000, unlike the two reputation losses, which are stored as negatives.
     */
    public static final ForgeConfigSpec.IntValue trustLossVillagerDeath;
    /**
     * Stored negative in -1000..0 and added as it is, so -10 takes 10 reputation.
     */
    public static final ForgeConfigSpec.IntValue reputationLossBase;
    public static final ForgeConfigSpec.IntValue reputationGainBase;
    /**
     * Also negative in -1000..0: the default -15 takes 15 reputation per chest opened.
     */
    public static final ForgeConfigSpec.IntValue reputationLossTheft;
    public static final ForgeConfigSpec.IntValue contractBaseRewardReputation;
    /**
     * The default is 1000 and also the upper bound, so the cap can only be lowered.
     */
    public static final ForgeConfigSpec.IntValue maxReputation;
    public static final ForgeConfigSpec.IntValue maxFood;
    public static final ForgeConfigSpec.IntValue maxSecurity;
    public static final ForgeConfigSpec.IntValue maxProsperity;
    public static final ForgeConfigSpec.IntValue maxFear;
    public static final ForgeConfigSpec.IntValue maxTrust;
    public static final ForgeConfigSpec.IntValue maxMorale;
    public static final ForgeConfigSpec.ConfigValue<String> contractRewardItemKill;
    public static final ForgeConfigSpec.ConfigValue<String> contractRewardItemWheat;
    public static final ForgeConfigSpec.ConfigValue<String> contractRewardItemIron;
    public static final ForgeConfigSpec.ConfigValue<String> contractRewardItemRottedFlesh;
    public static final ForgeConfigSpec.ConfigValue<String> contractRewardItemProtect;
    public static final ForgeConfigSpec.IntValue contractRewardAmountKill;
    public static final ForgeConfigSpec.IntValue contractRewardAmountDelivery;
    public static final ForgeConfigSpec.IntValue contractRewardAmountProtect;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Each push opens a TOML table, and the matching pop closes it before the next push.
        b.push("aldeas");
        enableVillageEvents = b.comment("Eventos de aldea (emergencias, visitantes, decoración)").define("enableVillageEvents", true);
        enableVillageMemory = b.comment("Memoria de aldeas: escaneo y estadísticas").define("enableVillageMemory", true);
        enableAbandonedVillages = b.comment("Las aldeas sin población quedan abandonadas").define("enableAbandonedVillages", true);
        enableChestTheftSystem = b.comment("Abrir cofres cerca de aldeanos cuenta como robo").define("enableChestTheftSystem", true);
        // Ticks, clamped to 20..72000. The default 200 is 10 seconds at 20 ticks per second.
        villageScanIntervalTicks = b.comment("Ticks entre escaneos de aldeas").defineInRange("villageScanIntervalTicks", 200, 20, 72000);
        // The default 400 ticks is 20 seconds.
        villageUpdateIntervalTicks = b.comment("Ticks entre actualizaciones de aldeas").defineInRange("villageUpdateIntervalTicks", 400, 20, 72000);
        // Defined without a comment, so its TOML entry carries no description.
        maxVillagesUpdatedPerCycle = b.defineInRange("maxVillagesUpdatedPerCycle", 4, 1, 64);
        villageRadius = b.comment("Radio de escaneo de una aldea, en bloques").defineInRange("villageRadius", 48, 16, 192);
        trustLossVillagerDeath = b.comment("Confianza que pierde la aldea cuando muere un aldeano").defineInRange("trustLossVillagerDeath", 40, 0, 1000);
        // The stat caps allow 1..10000. The floor of 1 keeps every maximum above zero.
        maxFood = b.defineInRange("maxFood", 1000, 1, 10000);
        maxSecurity = b.defineInRange("maxSecurity", 1000, 1, 10000);
        maxProsperity = b.defineInRange("maxProsperity", 1000, 1, 10000);
        maxFear = b.defineInRange("maxFear", 1000, 1, 10000);
        maxTrust = b.comment("La confianza va de -maxTrust a maxTrust").defineInRange("maxTrust", 1000, 1, 10000);
        maxMorale = b.defineInRange("maxMorale", 1000, 1, 10000);
        // pop returns the builder, so closing aldeas and opening reputacion chain in one
        // statement.
        b.pop().push("reputacion");
        reputationLossBase = b.comment("Golpear o matar a un aldeano (valor absoluto)").defineInRange("reputationLossBase", -10, -1000, 0);
        reputationGainBase = b.comment("Matar monstruos cerca de aldeanos").defineInRange("reputationGainBase", 5, 0, 1000);
        reputationLossTheft = b.comment("Abrir un cofre de la aldea").defineInRange("reputationLossTheft", -15, -1000, 0);
        maxReputation = b.defineInRange("maxReputation", 1000, 1, 1000);
        b.pop().push("contratos");
        contractBaseRewardReputation = b.defineInRange("contractBaseRewardReputation", 10, 0, 1000);
        // The item options are free strings that the spec does not check against the registry;
        // parseItem resolves them with a fallback.
        contractRewardItemKill = b.define("contractRewardItemKill", "minecraft:emerald");
        contractRewardItemWheat = b.define("contractRewardItemWheat", "minecraft:emerald");
        contractRewardItemIron = b.define("contractRewardItemIron", "minecraft:emerald");
        contractRewardItemRottedFlesh = b.define("contractRewardItemRottedFlesh", "minecraft:emerald");
        contractRewardItemProtect = b.define("contractRewardItemProtect", "minecraft:emerald");
        // Reward stack sizes are clamped to 1..64.
        contractRewardAmountKill = b.defineInRange("contractRewardAmountKill", 6, 1, 64);
        contractRewardAmountDelivery = b.defineInRange("contractRewardAmountDelivery", 4, 1, 64);
        contractRewardAmountProtect = b.defineInRange("contractRewardAmountProtect", 12, 1, 64);
        // The final pop closes contratos before build, so no table is left open.
        SPEC = b.pop().build();
    }

    private PuebloConfig() {
    }

    /** The item registered under id, else the one under fallbackId. */
    public static Item parseItem(String id, String fallbackId) {
        // A malformed id parses to null. That case and a well-formed id with no registered item
        // both use fallbackId; "minecraft:emerald" resolves as given.
        ResourceLocation key = ResourceLocation.m_135820_(id);
        // The fallback is built with the throwing constructor, so fallbackId must be a valid id.
        return ForgeRegistries.ITEMS.getValue(key != null && ForgeRegistries.ITEMS.containsKey(key) ? key : new ResourceLocation(fallbackId));
    }

    /** Reads the config file again, so edits made while the game runs apply. */
    public static void reload() {
        // Opens pueblovivo-common.toml in the game's config directory, with synchronous writes.
        CommentedFileConfig config = CommentedFileConfig.builder(FMLPaths.CONFIGDIR.get().resolve("pueblovivo-common.toml")).sync().build();
        config.load();
        // Values read after this come from the file just loaded.
        SPEC.setConfig(config);
    }
}
