// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package examplehost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.registries.ForgeRegistries;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Single-player example host and test harness: loads the mod like Forge, runs a flat world with a small
 * village and the player Steve, and plays console lines (see HELP). Chat is printed as it arrives.
 */
public final class ExampleHost {
    static final String HELP = "Lines: /command | tick N | time T | tp X Y Z | give ITEM [COUNT] | sneak on|off | use X Y Z [FACE]"
            + " | useitem | interact ID | trade ID [OFFER] | attack ID | kill ID | chest X Y Z ITEM COUNT | setblock X Y Z BLOCK"
            + " | biome X Z NAME | summon TYPE X Y Z | list | key | click LABEL | screen | bubbles | op LEVEL | relog | respawn | quit";
    private final Path saveDir;
    private final boolean console;
    private final MinecraftServer server;
    private final List<String> chat = new ArrayList<>();
    private final StringBuilder out = new StringBuilder();
    private ServerPlayer player;
    private boolean stopped;

    private ExampleHost(Path saveDir, boolean console) {
        this.saveDir = saveDir;
        this.console = console;
        ForgeLoader.load(saveDir);
        server = new MinecraftServer(saveDir);
        ForgeLoader.registerCommands(server.m_129892_().m_82094_());
        VillagerTrades.f_35627_.clear();
        for (VillagerProfession profession : VillagerProfession.all()) {
            Map<Integer, List<VillagerTrades.ItemListing>> trades = new HashMap<>();
            for (int level = 1; level <= 5; level++) trades.put(level, new ArrayList<>());
            // Each level starts as an empty list, so handlers see none of the game's own trades,
            // which Forge copies into these lists before posting the event.
            MinecraftForge.EVENT_BUS.post(new VillagerTradesEvent(trades, profession));
            VillagerTrades.f_35627_.put(profession, trades);
        }
        Entity.resetIds();
        buildVillage();
        ServerPlayer steve = new ServerPlayer(server, level(), "Steve");
        steve.m_7678_(0.5, 64, 0.5, 0, 0);
        CompoundTag saved = read(playerFile(steve)), world = read(levelFile());
        copyKeys(saved.m_128469_("ForgeData"), steve.getPersistentData());
        steve.m_8960_().load(saved.m_128469_("Advancements"));
        level().setGameTime(world.m_128454_("Time"));
        level().m_8615_(world.m_128454_("DayTime"));
        CompoundTag biomes = world.m_128469_("Biomes");
        for (String column : biomes.m_128431_()) {
            String[] xz = column.split(" ");
            level().biomes.put(new BlockPos(Integer.parseInt(xz[0]), 0, Integer.parseInt(xz[1])), new ResourceLocation(biomes.m_128461_(column)));
        }
        join(steve);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(steve));
    }

    /** Loads the mod, makes the world and logs Steve in; saved data is read from and written to saveDir. */
    public static ExampleHost start(Path saveDir) {
        return new ExampleHost(saveDir, false);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.m_129783_();
    }

    public ServerPlayer player() {
        return player;
    }

    /** Every chat message the player got since start, as plain text. */
    public List<String> chat() {
        return chat;
    }

    /** Runs one console line and returns all it printed, chat included. */
    public String run(String line) {
        out.setLength(0);
        try {
            exec(line.strip());
        } catch (BadLine e) {
            print(e.getMessage());
        } catch (RuntimeException e) {
            if (!console) throw e;
            e.printStackTrace(System.out);
            print("Error: " + e);
        }
        return out.toString();
    }

    /** Writes each level's saved data, the level's times and biomes, and the player's data and advancements under saveDir. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        for (ServerLevel level : server.m_129785_()) level.m_8895_().m_78151_();
        CompoundTag tag = new CompoundTag(), world = new CompoundTag(), biomes = new CompoundTag();
        tag.m_128365_("ForgeData", player.getPersistentData().m_6426_());
        tag.m_128365_("Advancements", player.m_8960_().save());
        write(tag, playerFile(player));
        world.m_128356_("Time", level().m_46467_());
        world.m_128356_("DayTime", level().m_46468_());
        level().biomes.forEach((pos, id) -> biomes.m_128359_(pos.m_123341_() + " " + pos.m_123343_(), id.toString()));
        world.m_128365_("Biomes", biomes);
        write(world, levelFile());
        print("Saved to " + saveDir.toAbsolutePath());
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run"), true);
        host.print(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !host.stopped && (line = in.readLine()) != null; ) {
            if (System.console() == null) System.out.println("> " + line);
            host.run(line);
        }
        host.stop();
    }

    private void exec(String line) {
        String[] a = line.split("\\s+");
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(player.m_20203_(), line);
            return;
        }
        switch (a[0]) {
            case "" -> { }
            case "tick" -> {
                int n = a.length > 1 ? integer(a, 1) : 1;
                for (int i = 0; i < n; i++) {
                    server.m_5705_(() -> true);
                    ClientActions.clientTick();
                }
                print("Ticked " + n + ": day time " + level().m_46468_() + ", game time " + level().m_46467_());
            }
            case "time" -> {
                level().m_8615_(Long.parseLong(arg(a, 1)));
                print("Day time set to " + level().m_46468_());
            }
            case "tp" -> {
                player.m_6021_(coord(a, 1, true), coord(a, 2, false), coord(a, 3, true));
                ClientActions.sync();
                print("Teleported to " + where(player));
            }
            case "give" -> {
                ItemStack stack = new ItemStack(item(arg(a, 1)), a.length > 2 ? integer(a, 2) : 1);
                player.m_21008_(InteractionHand.MAIN_HAND, stack);
                print("Holding " + stack);
            }
            case "sneak" -> {
                player.m_20260_(arg(a, 1).equals("on"));
                print("Sneaking: " + player.m_6144_());
            }
            case "use" -> use(pos(a, 1), a.length > 4 ? face(a[4]) : Direction.UP);
            case "useitem" -> useItem();
            case "interact" -> interact(entity(a, 1));
            case "trade" -> trade(entity(a, 1), a.length > 2 ? integer(a, 2) : -1);
            case "attack" -> attack(entity(a, 1));
            case "kill" -> kill(entity(a, 1));
            case "chest" -> chest(pos(a, 1), new ItemStack(item(arg(a, 4)), integer(a, 5)));
            case "setblock" -> {
                BlockPos pos = pos(a, 1), head = pos.m_7918_(0, 0, 1);
                Block block = block(arg(a, 4));
                level().m_7731_(pos, block.m_49966_(), 3);
                // A bed's head goes one block south of its foot, as the example village's beds.
                if (block instanceof BedBlock) level().m_7731_(head, block.m_49966_().m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
                print("Set " + level().m_8055_(pos) + " at " + pos.m_123344_() + (block instanceof BedBlock ? ", its head at " + head.m_123344_() : ""));
            }
            case "biome" -> {
                ResourceLocation biome = id(arg(a, 3));
                level().biomes.put(new BlockPos(integer(a, 1), 0, integer(a, 2)), biome);
                print("Biome of column " + a[1] + " " + a[2] + ": " + biome);
            }
            case "summon" -> summon(arg(a, 1), coord(a, 2, true), coord(a, 3, false), coord(a, 4, true));
            case "list" -> {
                for (Entity e : level().m_8583_()) {
                    if (e != player && !e.m_213877_() && e.m_20280_(player) <= 64 * 64) print(describe(e));
                }
            }
            case "key" -> print(ClientActions.pressKey());
            case "click" -> print(ClientActions.click(line.substring(5)));
            case "screen" -> print(ClientActions.screen());
            case "bubbles" -> print(ClientActions.bubbles());
            case "op" -> {
                server.m_6846_().setOpLevel(player.m_20148_(), integer(a, 1));
                print("Permission level of Steve: " + a[1]);
            }
            case "relog" -> relog();
            case "respawn" -> respawn();
            case "quit" -> stop();
            default -> print("Unknown line '" + line + "'. " + HELP);
        }
    }

    /** The example village: bell, three beds (foot at z=4, head at z=5), chest, three villagers (farmer, cleric, toolsmith). */
    private void buildVillage() {
        setBlock(20, 0, "bell");
        for (int x = 16; x <= 20; x += 2) {
            setBlock(x, 4, "white_bed");
            level().m_7731_(new BlockPos(x, 64, 5), block("white_bed").m_49966_().m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        }
        setBlock(22, 2, "chest");
        VillagerProfession[] jobs = {VillagerProfession.f_35590_, VillagerProfession.f_35589_, VillagerProfession.f_35598_};
        for (int i = 0; i < jobs.length; i++) {
            Villager villager = EntityType.f_20492_.m_20615_(level());
            villager.m_7678_(18.5 + 2 * i, 64, -1.5, 0, 0);
            villager.m_34375_(villager.m_7141_().m_35565_(jobs[i]));
            level().m_7967_(villager);
        }
    }

    private void setBlock(int x, int z, String id) {
        level().m_7731_(new BlockPos(x, 64, z), block(id).m_49966_(), 3);
    }

    /** Puts the player in the world and the player list; the client connects as it. */
    private void join(ServerPlayer p) {
        player = p;
        p.chatListener = text -> {
            chat.add(text);
            print("[chat] " + text);
        };
        level().m_7967_(p);
        server.m_6846_().join(p);
        ClientActions.connect(p);
    }

    private void leave(ServerPlayer p) {
        p.m_146870_();
        server.m_6846_().leave(p);
    }

    /** Logs out and back in: a new ServerPlayer with the same data, inventory and place. */
    private void relog() {
        ServerPlayer old = player;
        leave(old);
        ServerPlayer p = new ServerPlayer(server, level(), "Steve");
        p.m_7678_(old.m_20185_(), old.m_20186_(), old.m_20189_(), old.m_146908_(), 0);
        copyKeys(old.getPersistentData(), p.getPersistentData());
        Inventory from = old.m_150109_(), to = p.m_150109_();
        for (int i = 0; i < from.f_35974_.size(); i++) to.f_35974_.set(i, from.f_35974_.get(i));
        to.f_35976_.set(0, from.f_35976_.get(0));
        to.f_35977_ = from.f_35977_;
        join(p);
        print("Steve logged out and in again");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    /** Dies (if alive), drops the inventory and respawns at spawn as a new ServerPlayer (Forge keeps only PlayerPersisted). */
    private void respawn() {
        ServerPlayer old = player;
        if (old.m_6084_()) old.m_6469_(new DamageSource(null), Float.MAX_VALUE);
        for (ItemStack stack : old.m_150109_().f_35974_) old.m_5552_(stack, 0);
        leave(old);
        ServerPlayer p = new ServerPlayer(server, level(), "Steve");
        // Always the world spawn here; the game respawns the player at a bed or respawn anchor
        // when one is set.
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        if (old.getPersistentData().m_128441_("PlayerPersisted")) {
            p.getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted").m_6426_());
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, true));
        join(p);
        print("Steve died and respawned at " + where(p));
    }

    /** A container that no handler cancels the use on opens its screen, unless Steve sneaks with an item in hand. */
    private void use(BlockPos pos, Direction face) {
        ClientActions.useOnBlock(pos, face);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, face);
        String what = player.m_21205_() + " on " + level().m_8055_(pos) + " at " + pos.m_123344_();
        if (MinecraftForge.EVENT_BUS.post(event)) {
            print("Use of " + what + " cancelled (" + event.getCancellationResult() + ")");
        } else if (level().m_7702_(pos) instanceof Container container && !(player.m_6144_() && !player.m_21205_().m_41619_())) {
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < container.m_6643_(); i++) {
                if (!container.m_8020_(i).m_41619_()) items.append(items.length() > 0 ? ", " : "").append(container.m_8020_(i));
            }
            Minecraft.m_91087_().m_91152_(new ContainerScreen(container, Component.m_237113_("Container at " + pos.m_123344_())));
            print("Opened container at " + pos.m_123344_() + ": " + (items.length() > 0 ? items : "empty"));
        } else {
            print("Used " + what + ": nothing happened");
        }
    }

    private void useItem() {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        ItemStack held = player.m_21205_();
        if (MinecraftForge.EVENT_BUS.post(event)) {
            print("Use of " + held + " cancelled (" + event.getCancellationResult() + ")");
            return;
        }
        String what = held.toString();
        InteractionResultHolder<ItemStack> result = held.m_41720_().m_7203_(level(), player, InteractionHand.MAIN_HAND);
        player.m_21008_(InteractionHand.MAIN_HAND, result.m_19095_());
        print("Used " + what + ": " + result.m_19089_());
    }

    private void interact(Entity target) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            print("Interaction with " + describe(target) + " cancelled (" + event.getCancellationResult() + ")");
        } else if (target instanceof AbstractVillager trader) {
            print("Trades of " + describe(target) + ":");
            List<MerchantOffer> offers = trader.m_6616_();
            for (int i = 0; i < offers.size(); i++) print("  [" + i + "] " + offer(offers.get(i)));
            if (offers.isEmpty()) print("  (none)");
        } else {
            print("Interacted with " + describe(target) + ": nothing happened");
        }
    }

    /** Takes the given offer, or the first one the player can pay for, paying from the inventory. */
    private void trade(Entity target, int index) {
        if (!(target instanceof AbstractVillager trader)) throw new BadLine(describe(target) + " does not trade");
        List<MerchantOffer> offers = trader.m_6616_();
        MerchantOffer chosen = index >= 0 && index < offers.size() ? offers.get(index) : null;
        for (int i = 0; index < 0 && chosen == null && i < offers.size(); i++) if (canTake(offers.get(i))) chosen = offers.get(i);
        if (chosen == null || !canTake(chosen)) {
            print("No trade" + (chosen == null ? "" : " (" + offer(chosen) + ")") + ": nothing you can pay for that is in stock");
            return;
        }
        ItemStack cost = chosen.m_45358_(), result = chosen.m_45368_().m_41777_();
        String line = "Traded " + cost + " for " + result + " with " + describe(target);
        int left = cost.m_41613_();
        Inventory inventory = player.m_150109_();
        for (ItemStack stack : inventory.f_35974_) {
            int taken = stack.m_150930_(cost.m_41720_()) ? Math.min(left, stack.m_41613_()) : 0;
            stack.m_41774_(taken);
            left -= taken;
        }
        chosen.m_45374_();
        if (!inventory.m_36054_(result)) player.m_5552_(result, 0);
        print(line);
        MinecraftForge.EVENT_BUS.post(new TradeWithVillagerEvent(player, chosen, trader));
    }

    private boolean canTake(MerchantOffer offer) {
        return !offer.m_45380_() && player.m_150109_().m_18947_(offer.m_45358_().m_41720_()) >= offer.m_45358_().m_41613_();
    }

    private static String offer(MerchantOffer offer) {
        return offer.m_45358_() + " -> " + offer.m_45368_() + (offer.m_45380_() ? " (out of stock)" : "");
    }

    private void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            print("Attack on " + describe(target) + " cancelled");
        } else if (target instanceof LivingEntity living) {
            player.m_6674_(InteractionHand.MAIN_HAND);
            // Always 1 damage, whatever is held; in the game the held item adds its attack damage.
            living.m_6469_(new DamageSource(player), 1.0F);
            print("Hit " + describe(target) + (living.m_213877_() ? ": killed" : ": health " + living.m_21223_()));
        } else {
            print("Hit " + describe(target) + ": nothing happened");
        }
    }

    private void kill(Entity target) {
        if (target instanceof LivingEntity living) living.m_6469_(new DamageSource(player), Float.MAX_VALUE);
        else target.m_146870_();
        boolean dead = target.m_213877_() || target instanceof LivingEntity living && living.m_21224_();
        print((dead ? "Killed " : "Did not die: ") + describe(target));
    }

    private void chest(BlockPos pos, ItemStack stack) {
        if (!(level().m_7702_(pos) instanceof Container container)) throw new BadLine("No container at " + pos.m_123344_());
        String what = stack.toString();
        for (int i = 0; i < container.m_6643_() && !stack.m_41619_(); i++) {
            ItemStack slot = container.m_8020_(i);
            if (slot.m_41619_()) {
                container.m_6836_(i, stack.m_41777_());
                stack.m_41764_(0);
            } else if (ItemStack.m_150942_(slot, stack)) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        container.m_6596_();
        print("Put " + what + " into the container at " + pos.m_123344_() + (stack.m_41619_() ? "" : "; " + stack + " did not fit"));
    }

    private void summon(String id, double x, double y, double z) {
        EntityType<?> type = EntityType.m_20632_(id).orElseThrow(() -> new BadLine("Unknown entity type " + id));
        Entity entity = type.m_20615_(level());
        if (entity == null) throw new BadLine("Cannot summon " + id);
        entity.m_7678_(x, y, z, 0, 0);
        level().m_7967_(entity);
        print("Summoned " + describe(entity));
    }

    /** "#id type 'name' [profession level] at x y z". */
    private static String describe(Entity e) {
        StringBuilder s = new StringBuilder("#" + e.m_19879_() + " " + EntityType.m_20613_(e.m_6095_()) + " '" + e.m_7755_().getString() + "'");
        if (e instanceof Villager v) s.append(" ").append(v.m_7141_().m_35571_()).append(" L").append(v.m_7141_().m_35576_());
        if (e instanceof ItemEntity item) s.append(" ").append(item.m_32055_());
        return s.append(" at ").append(where(e)).toString();
    }

    private static String where(Entity e) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    private static void copyKeys(CompoundTag from, CompoundTag to) {
        for (String key : from.m_128431_()) to.m_128365_(key, from.m_128423_(key).m_6426_());
    }

    private File playerFile(ServerPlayer p) {
        return saveDir.resolve("playerdata").resolve(p.m_20148_() + ".dat").toFile();
    }

    private File levelFile() {
        return saveDir.resolve("level.dat").toFile();
    }

    /** The NBT file, or an empty tag when it does not exist yet. */
    private static CompoundTag read(File file) {
        try {
            return file.exists() ? NbtIo.m_128937_(file) : new CompoundTag();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(CompoundTag tag, File file) {
        try {
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(tag, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void print(String text) {
        out.append(text).append('\n');
        if (console) System.out.println(text);
    }

    private Entity entity(String[] a, int i) {
        Entity e = level().m_6815_(integer(a, i));
        if (e == null || e.m_213877_()) throw new BadLine("No entity #" + a[i]);
        return e;
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(id(id));
        if (item == null) throw new BadLine("Unknown item " + id);
        return item;
    }

    private static Block block(String id) {
        Block block = ForgeRegistries.BLOCKS.getValue(id(id));
        if (block == null) throw new BadLine("Unknown block " + id);
        return block;
    }

    private static ResourceLocation id(String id) {
        ResourceLocation result = ResourceLocation.m_135820_(id);
        if (result == null) throw new BadLine("Bad id " + id);
        return result;
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length) throw new BadLine("Missing argument " + i + ". " + HELP);
        return a[i];
    }

    private static int integer(String[] a, int i) {
        try {
            return Integer.parseInt(arg(a, i));
        } catch (NumberFormatException e) {
            throw new BadLine("Not a number: " + a[i]);
        }
    }

    /** A block coordinate; a whole number on x/z means the block's centre. */
    private static double coord(String[] a, int i, boolean centre) {
        try {
            double d = Double.parseDouble(arg(a, i));
            return centre && !a[i].contains(".") ? d + 0.5 : d;
        } catch (NumberFormatException e) {
            throw new BadLine("Not a number: " + a[i]);
        }
    }

    private static Direction face(String name) {
        try {
            return Direction.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new BadLine("Not a face (down, up, north, south, west, east): " + name);
        }
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(integer(a, i), integer(a, i + 1), integer(a, i + 2));
    }

    /** A console line that cannot be run: its message is printed. */
    private static final class BadLine extends RuntimeException {
        BadLine(String message) {
            super(message, null, false, false);
        }
    }
}
