/*
 * Extends villager trade tables for five professions and reports completed trades to village
 * memory. onVillagerTrades appends listings per merchant level through addTrade. Each listing
 * checks the WorldStage of the villager's level when it is asked for an offer, not when the table
 * is built. onTradeWithVillager credits each trade to the registered village nearest the trading
 * villager.
 */
package com.example.pueblovivo.events;

import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.VillageMemoryManager;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TradeEvents {
    private TradeEvents() {
    }

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        // After the event, the arguments are merchant level, sold item, price in Items.f_42616_,
        // max uses, count sold and minimum world stage. This first row sells 2 of Items.f_42406_
        // for 5 at level 1, with 16 uses, from stage 0 up.
        if (event.getType() == VillagerProfession.f_35590_) {
            addTrade(event, 1, Items.f_42406_, 5, 16, 2, 0);
            addTrade(event, 2, Items.f_42405_, 12, 16, 3, 2);
            addTrade(event, 3, Items.f_42406_, 8, 12, 4, 2);
            addTrade(event, 4, Items.f_42517_, 6, 8, 4, 3);
            addTrade(event, 5, Items.f_42410_, 1, 4, 2, 3);
        }

        if (event.getType() == VillagerProfession.f_35589_) {
            addTrade(event, 1, Items.f_42451_, 7, 12, 3, 0);
            addTrade(event, 2, Items.f_42417_, 2, 10, 4, 2);
            addTrade(event, 3, Items.f_42525_, 4, 8, 6, 2);
            addTrade(event, 4, Items.f_42692_, 8, 8, 4, 3);
            addTrade(event, 5, Items.f_42686_, 1, 1, 1, 3);
        }

        // This profession and the two after it get nothing at level 1; their added listings start
        // at level 2.
        if (event.getType() == VillagerProfession.f_35586_) {
            addTrade(event, 2, Items.f_42416_, 3, 12, 4, 2);
            addTrade(event, 3, Items.f_42416_, 6, 8, 3, 2);
            addTrade(event, 4, Items.f_42415_, 1, 4, 1, 3);
            addTrade(event, 5, Items.f_42467_, 1, 2, 1, 3);
        }

        if (event.getType() == VillagerProfession.f_35598_) {
            addTrade(event, 2, Items.f_42416_, 7, 16, 2, 1);
            addTrade(event, 3, Items.f_42427_, 1, 12, 1, 1);
            addTrade(event, 4, Items.f_42385_, 1, 8, 1, 3);
            addTrade(event, 5, Items.f_42432_, 1, 4, 1, 3);
        }

        if (event.getType() == VillagerProfession.f_35592_) {
            addTrade(event, 2, Items.f_42402_, 6, 16, 5, 0);
            addTrade(event, 3, Items.f_42412_, 8, 24, 4, 2);
            addTrade(event, 4, Items.f_42411_, 1, 8, 2, 2);
            addTrade(event, 5, Items.f_42717_, 1, 4, 1, 3);
        }
    }

    /** A trade counts for the registered village nearest the villager. */
    @SubscribeEvent
    public static void onTradeWithVillager(TradeWithVillagerEvent event) {
        // Nearest is measured from the villager, not the player. When no registered village is
        // found, or the trader is not a ServerPlayer, nothing is recorded.
        if (event.getEntity() instanceof ServerPlayer player) {
            VillageMemoryManager.findNearest(player.m_284548_(), event.getAbstractVillager().m_20183_())
                    .ifPresent(village -> VillageMemoryManager.onVillagerTrade(player, village.villageId()));
        }
    }

    private static void addTrade(VillagerTradesEvent event, int level, Item sellItem, int baseCost, int maxUses, int stock, int requiredWorldStage) {
        List<VillagerTrades.ItemListing> offers = event.getTrades().get(level);
        // A level absent from the event's map is skipped rather than created, so that tier gets
        // none of these trades.
        if (offers == null) {
            return;
        }

        // The listing is a lambda kept in the table and run each time an offer is requested; it
        // returns null instead of an offer for non-Villager traders or too early a stage.
        offers.add((trader, random) -> {
            if (!(trader instanceof Villager villager)) {
                return null;
            }

            // With requiredWorldStage 3 and a stage id of 2 this returns null. Once the world
            // reaches stage 3, the same listing produces its offer.
            if (WorldStage.fromLevel(villager.m_9236_()).id() < requiredWorldStage) {
                return null;
            }

            // stock is the count of the sold item per trade, and baseCost is clamped to at least
            // 1. MerchantOffer receives maxUses, 1 experience and a 0.05 price multiplier.
            ItemStack sell = new ItemStack(sellItem, stock);
            ItemStack buy = new ItemStack(Items.f_42616_, Math.max(1, baseCost));
            return new MerchantOffer(buy, sell, maxUses, 1, 0.05F);
        });
    }
}
