/*
 * Holds one village's state: identity, center and radius, clamped stats, structure counters, day
 * stamps, unlock flags, the active event id, chronicle lines, history flags, blueprint ids and
 * per-player trust. Other village classes read it through getters and change it through setters
 * and adders. The adders route through the clamping setters, so outside load every clamped stat
 * stays in range. save writes everything into one CompoundTag and load rebuilds an instance from
 * such a tag. The thirteen int stats share INT_KEYS so both directions use the same key order.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * One remembered village. Stats run 0..max of PuebloConfig, trust and per-player trust
 * -maxTrust..maxTrust; setters and adders clamp alike.
 */
public final class VillageMemory {
    /**
     * Identity fields are final; only center and radius can move afterwards.
     */
    private final String villageId;
    private final String dimension;
    private BlockPos center;
    private int radius;
    private int food;
    private int security;
    private int prosperity;
    private int fear;
    private int trust;
    private int morale;
    private int population;
    private int golemCount;
    private int bedCount;
    private int workstationCount;
    /**
     * Raw age index with no clamp here; VillageAge.fromStage clamps when turning it into an age.
     */
    private int stage;
    /**
     * Any value above 0 counts as threatened for events and the emergency check.
     */
    private int threatLevel;
    private long lastUpdatedDay;
    private long lastThreatDay;
    /**
     * Day of the last placed flower; VillageDecorationManager places one only on a later day.
     */
    private long lastDecorationDay;
    private boolean abandoned;
    private boolean emergency;
    private boolean basicProjectsUnlocked;
    private boolean advancedDefenseUnlocked;
    private boolean populationGrowthUnlocked;
    private BlockPos storagePos;
    /**
     * Defaults to NONE for new villages and for tags with an unknown name.
     */
    private VillageSpecialization specialization = VillageSpecialization.NONE;
    private VillageTrait trait;
    private VillageBiomeEconomy biomeEconomy;
    /**
     * Empty string means no event; VillageDynamicEvent.byId maps it to null.
     */
    private String activeEvent = "";
    /**
     * Flag name to the day it was recorded; a missing flag reads as day 0.
     */
    private final Map<String, Long> historyFlags = new HashMap<>();
    /**
     * Not final because load replaces the whole list with what VillageChronicle.read returns.
     */
    private List<String> chronicleEntries = new ArrayList<>();
    /**
     * Insertion-ordered, so save joins ids in the order they were unlocked, and duplicates are
     * ignored.
     */
    private final Set<String> blueprints = new LinkedHashSet<>();
    /**
     * Trust per player UUID, clamped to the same bounds as village trust.
     */
    private final Map<UUID, Integer> playerTrust = new HashMap<>();

    public VillageMemory(String villageId, String dimension, BlockPos center, int radius, VillageTrait trait, VillageBiomeEconomy biomeEconomy) {
        this.villageId = villageId;
        this.dimension = dimension;
        this.center = center;
        this.radius = radius;
        this.trait = trait;
        this.biomeEconomy = biomeEconomy;
    }

    /**
     * Applies the upper bound first, then the lower one; with min 0 and max 500, 620 gives 500 and
     * -5 gives 0.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Horizontal: the position lies within the radius around the center. */
    public boolean isAt(BlockPos pos) {
        // Widened to long so squaring large coordinate differences cannot overflow int.
        long dx = pos.m_123341_() - center.m_123341_();
        long dz = pos.m_123343_() - center.m_123343_();
        // Height is ignored. With center (0, 64, 0) and radius 10, a position at x 6, z 8 gives 36
        // + 64 = 100, exactly on the edge, and counts as inside.
        return dx * dx + dz * dz <= (long) radius * radius;
    }

    public String villageId() {
        return villageId;
    }

    public String dimension() {
        return dimension;
    }

    public BlockPos center() {
        return center;
    }

    public int radius() {
        return radius;
    }

    public int food() {
        return food;
    }

    public int security() {
        return security;
    }

    public int prosperity() {
        return prosperity;
    }

    public int fear() {
        return fear;
    }

    public int trust() {
        return trust;
    }

    public int morale() {
        return morale;
    }

    public int population() {
        return population;
    }

    public int golemCount() {
        return golemCount;
    }

    public int bedCount() {
        return bedCount;
    }

    public int workstationCount() {
        return workstationCount;
    }

    public int stage() {
        return stage;
    }

    public int threatLevel() {
        return threatLevel;
    }

    public long lastUpdatedDay() {
        return lastUpdatedDay;
    }

    public long lastThreatDay() {
        return lastThreatDay;
    }

    public long lastDecorationDay() {
        return lastDecorationDay;
    }

    public boolean abandoned() {
        return abandoned;
    }

    public boolean emergency() {
        return emergency;
    }

    public boolean basicProjectsUnlocked() {
        return basicProjectsUnlocked;
    }

    public boolean advancedDefenseUnlocked() {
        return advancedDefenseUnlocked;
    }

    public boolean populationGrowthUnlocked() {
        return populationGrowthUnlocked;
    }

    public BlockPos storagePos() {
        return storagePos;
    }

    public VillageSpecialization specialization() {
        return specialization;
    }

    public VillageTrait trait() {
        return trait;
    }

    public VillageBiomeEconomy biomeEconomy() {
        return biomeEconomy;
    }

    public String activeEvent() {
        return activeEvent;
    }

    public List<String> chronicleEntries() {
        return chronicleEntries;
    }

    public long historyFlagDay(String flag) {
        // Day 0 for a flag never set, the same as one set on day 0.
        return historyFlags.getOrDefault(flag, 0L);
    }

    public boolean hasBlueprint(String blueprintId) {
        return blueprints.contains(blueprintId);
    }

    public int getPlayerTrust(UUID player) {
        // 0 for a player who has never changed trust here.
        return playerTrust.getOrDefault(player, 0);
    }

    public void setCenter(BlockPos center) {
        this.center = center;
    }

    public void setRadius(int radius) {
        // Stored as given; isAt squares it, so a negative radius behaves like its absolute value.
        this.radius = radius;
    }

    public void setFood(int value) {
        // Each stat setter clamps to the current config bound, so lowering a max in the config
        // trims the stat on its next write.
        food = clamp(value, 0, PuebloConfig.maxFood.get());
    }

    public void setSecurity(int value) {
        security = clamp(value, 0, PuebloConfig.maxSecurity.get());
    }

    public void setProsperity(int value) {
        prosperity = clamp(value, 0, PuebloConfig.maxProsperity.get());
    }

    public void setFear(int value) {
        fear = clamp(value, 0, PuebloConfig.maxFear.get());
    }

    public void setTrust(int value) {
        // Trust alone may go negative, down to -maxTrust.
        trust = clamp(value, -PuebloConfig.maxTrust.get(), PuebloConfig.maxTrust.get());
    }

    public void setMorale(int value) {
        morale = clamp(value, 0, PuebloConfig.maxMorale.get());
    }

    /**
     * The counters from here through threatLevel are stored as given, with no clamping.
     */
    public void setPopulation(int population) {
        this.population = population;
    }

    public void setGolemCount(int golemCount) {
        this.golemCount = golemCount;
    }

    public void setBedCount(int bedCount) {
        this.bedCount = bedCount;
    }

    public void setWorkstationCount(int workstationCount) {
        this.workstationCount = workstationCount;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setThreatLevel(int threatLevel) {
        this.threatLevel = threatLevel;
    }

    public void setLastUpdatedDay(long day) {
        lastUpdatedDay = day;
    }

    public void setLastThreatDay(long day) {
        lastThreatDay = day;
    }

    public void setLastDecorationDay(long day) {
        lastDecorationDay = day;
    }

    public void setAbandoned(boolean abandoned) {
        this.abandoned = abandoned;
    }

    public void setEmergency(boolean emergency) {
        this.emergency = emergency;
    }

    public void setBasicProjectsUnlocked(boolean value) {
        basicProjectsUnlocked = value;
    }

    public void setAdvancedDefenseUnlocked(boolean value) {
        advancedDefenseUnlocked = value;
    }

    public void setPopulationGrowthUnlocked(boolean value) {
        populationGrowthUnlocked = value;
    }

    public void setStoragePos(BlockPos pos) {
        storagePos = pos;
    }

    public void setSpecialization(VillageSpecialization specialization) {
        this.specialization = specialization;
    }

    public void setBiomeEconomy(VillageBiomeEconomy biomeEconomy) {
        this.biomeEconomy = biomeEconomy;
    }

    public void setActiveEvent(String eventId) {
        // Takes an event id or "" to clear; VillageDynamicEvents keeps at most one id here.
        activeEvent = eventId;
    }

    public void setHistoryFlag(String flag, long day) {
        // Overwrites the day of a flag already set, so only the latest day is kept.
        historyFlags.put(flag, day);
    }

    /** True only when the blueprint was not unlocked before. */
    public boolean unlockBlueprint(String blueprintId) {
        // The boolean from Set.add lets callers react only the first time a blueprint is unlocked.
        return blueprints.add(blueprintId);
    }

    public void addFood(int amount) {
        // Adders pass through the setters, so with maxFood 1000 and food 950, addFood(100) stores
        // 1000, not 1050.
        setFood(food + amount);
    }

    public void addSecurity(int amount) {
        setSecurity(security + amount);
    }

    public void addProsperity(int amount) {
        setProsperity(prosperity + amount);
    }

    public void addFear(int amount) {
        setFear(fear + amount);
    }

    public void reduceFear(int amount) {
        // Goes through setFear, so reducing fear below 0 stops at 0.
        setFear(fear - amount);
    }

    public void addTrust(int amount) {
        setTrust(trust + amount);
    }

    public void addMorale(int amount) {
        setMorale(morale + amount);
    }

    public void addPlayerTrust(UUID player, int amount) {
        int max = PuebloConfig.maxTrust.get();
        // Starts from 0 for an unknown player, then clamps; with maxTrust 100 and a stored 90, +30
        // stores 100.
        playerTrust.put(player, clamp(getPlayerTrust(player) + amount, -max, max));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", villageId);
        tag.m_128359_("Dimension", dimension);
        putPos(tag, "Center", center);
        // Storage is optional; load detects it by the presence of StorageX.
        if (storagePos != null) putPos(tag, "Storage", storagePos);
        // Order must match INT_KEYS index by index, since the loop pairs them by position.
        int[] ints = {radius, food, security, prosperity, fear, trust, morale, population, golemCount, bedCount, workstationCount, stage, threatLevel};
        for (int i = 0; i < ints.length; i++) tag.m_128405_(INT_KEYS[i], ints[i]);
        tag.m_128356_("LastUpdatedDay", lastUpdatedDay);
        tag.m_128356_("LastThreatDay", lastThreatDay);
        tag.m_128356_("LastDecorationDay", lastDecorationDay);
        tag.m_128379_("Abandoned", abandoned);
        tag.m_128379_("Emergency", emergency);
        tag.m_128379_("BasicProjects", basicProjectsUnlocked);
        tag.m_128379_("AdvancedDefense", advancedDefenseUnlocked);
        tag.m_128379_("PopulationGrowth", populationGrowthUnlocked);
        tag.m_128359_("Specialization", specialization.name());
        tag.m_128359_("Trait", trait.name());
        tag.m_128359_("BiomeEconomy", biomeEconomy.name());
        tag.m_128359_("ActiveEvent", activeEvent);
        // Joined with commas and split on commas in load, so blueprint ids must not contain a
        // comma.
        tag.m_128359_("Blueprints", String.join(",", blueprints));
        tag.m_128365_("Chronicle", VillageChronicle.write(chronicleEntries));
        CompoundTag flags = new CompoundTag();
        // Each flag becomes a long under its own name inside the HistoryFlags sub-tag.
        historyFlags.forEach(flags::m_128356_);
        tag.m_128365_("HistoryFlags", flags);
        CompoundTag players = new CompoundTag();
        // UUIDs are stored as their string form so load can parse them back as keys.
        playerTrust.forEach((player, value) -> players.m_128405_(player.toString(), value));
        tag.m_128365_("PlayerTrust", players);
        return tag;
    }

    /**
     * Shared by save and load; adding a stat means adding it at the same index in both int arrays.
     */
    private static final String[] INT_KEYS = {"Radius", "Food", "Security", "Prosperity", "Fear", "Trust", "Morale",
            "Population", "Golems", "Beds", "Workstations", "Stage", "ThreatLevel"};

    /**
     * Writes fields directly instead of through the setters, so stored stats are not clamped again
     * against the current config.
     */
    public static VillageMemory load(CompoundTag tag) {
        // Radius 0 is only a placeholder for the constructor; ints[0] replaces it below. Unknown
        // trait or economy names fall back to CALM and MIXED.
        VillageMemory v = new VillageMemory(tag.m_128461_("Id"), tag.m_128461_("Dimension"), readPos(tag, "Center"), 0,
                byName(VillageTrait.values(), tag.m_128461_("Trait"), VillageTrait.CALM),
                byName(VillageBiomeEconomy.values(), tag.m_128461_("BiomeEconomy"), VillageBiomeEconomy.MIXED));
        int[] ints = new int[INT_KEYS.length];
        // A key missing from the tag reads as 0, so older tags load with those stats at 0.
        for (int i = 0; i < ints.length; i++) ints[i] = tag.m_128451_(INT_KEYS[i]);
        v.radius = ints[0]; v.food = ints[1]; v.security = ints[2]; v.prosperity = ints[3]; v.fear = ints[4];
        v.trust = ints[5]; v.morale = ints[6]; v.population = ints[7]; v.golemCount = ints[8]; v.bedCount = ints[9];
        v.workstationCount = ints[10]; v.stage = ints[11]; v.threatLevel = ints[12];
        v.storagePos = tag.m_128441_("StorageX") ? readPos(tag, "Storage") : null;
        v.lastUpdatedDay = tag.m_128454_("LastUpdatedDay");
        v.lastThreatDay = tag.m_128454_("LastThreatDay");
        v.lastDecorationDay = tag.m_128454_("LastDecorationDay");
        v.abandoned = tag.m_128471_("Abandoned");
        v.emergency = tag.m_128471_("Emergency");
        v.basicProjectsUnlocked = tag.m_128471_("BasicProjects");
        v.advancedDefenseUnlocked = tag.m_128471_("AdvancedDefense");
        v.populationGrowthUnlocked = tag.m_128471_("PopulationGrowth");
        v.specialization = byName(VillageSpecialization.values(), tag.m_128461_("Specialization"), VillageSpecialization.NONE);
        v.activeEvent = tag.m_128461_("ActiveEvent");
        String blueprintIds = tag.m_128461_("Blueprints");
        // The empty check matters because splitting "" yields one empty id, which would otherwise
        // become a blueprint.
        if (!blueprintIds.isEmpty()) v.blueprints.addAll(Arrays.asList(blueprintIds.split(",")));
        v.chronicleEntries = VillageChronicle.read(tag, "Chronicle");
        CompoundTag flags = tag.m_128469_("HistoryFlags");
        // Every key in HistoryFlags is read back as a long day.
        for (String flag : flags.m_128431_()) v.historyFlags.put(flag, flags.m_128454_(flag));
        CompoundTag players = tag.m_128469_("PlayerTrust");
        // Each key must be a UUID string, as save writes; UUID.fromString rejects anything else.
        for (String player : players.m_128431_()) v.playerTrust.put(UUID.fromString(player), players.m_128451_(player));
        return v;
    }

    private static void putPos(CompoundTag tag, String key, BlockPos pos) {
        // A position becomes three int keys, such as CenterX, CenterY and CenterZ.
        tag.m_128405_(key + "X", pos.m_123341_());
        tag.m_128405_(key + "Y", pos.m_123342_());
        tag.m_128405_(key + "Z", pos.m_123343_());
    }

    private static BlockPos readPos(CompoundTag tag, String key) {
        return new BlockPos(tag.m_128451_(key + "X"), tag.m_128451_(key + "Y"), tag.m_128451_(key + "Z"));
    }

    private static <E extends Enum<E>> E byName(E[] values, String name, E fallback) {
        // Compares exact enum names, so a missing or renamed constant yields the fallback rather
        // than failing.
        for (E value : values) {
            if (value.name().equals(name)) return value;
        }
        return fallback;
    }
}
