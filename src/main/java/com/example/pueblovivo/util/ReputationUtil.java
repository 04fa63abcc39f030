/*
 * Applies a reputation change through PlayerVillageData, reports the change that was actually
 * stored after clamping, and grants reputation advancements based on the new value.
 */
package com.example.pueblovivo.util;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ReputationUtil {
    private ReputationUtil() {
    }

    /**
     * Changes reputation within the configured bounds, tells the player the change and its reason
     * (lang key message.pueblovivo.reason.<reason>) and grants the reputation advancements as
     * setrep does.
     */
    public static void addReputation(ServerPlayer player, int amount, String reason) {
        // Reads the value back after setReputation, so change is what clamping allowed. With
        // maxReputation 100 and 95 stored, +10 stores 100 and reports +5. At the bound the early
        // return sends no message.
        int before = PlayerVillageData.getReputation(player);
        PlayerVillageData.setReputation(player, before + amount);
        int after = PlayerVillageData.getReputation(player);
        if (after == before) return;

        int change = after - before;
        // Positive changes get an explicit "+"; negative numbers already carry "-".
        player.m_213846_(Component.m_237110_("message.pueblovivo.reputation_change",
                        (change > 0 ? "+" : "") + change, Component.m_237115_("message.pueblovivo.reason." + reason), after)
                .m_130940_(change > 0 ? ChatFormatting.GREEN : ChatFormatting.RED));
        // Checked on every effective change, not only when crossing zero, so grantIfPossible can
        // be called many times.
        if (after > 0) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.POSITIVE_REPUTATION);
        }
        if (after >= PuebloConfig.maxReputation.get()) {
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.MAX_REPUTATION);
        }
    }
}
