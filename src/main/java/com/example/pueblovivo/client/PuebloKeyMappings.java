package com.example.pueblovivo.client;

import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.network.ScanVillagePacket;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The scan key (V by default): asks the server to register the village nearby and open its panel.
 */
@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class PuebloKeyMappings {
    /**
     * 86 is GLFW_KEY_V.
     */
    public static final KeyMapping KEY = new KeyMapping("key.pueblovivo.scan", 86, "key.categories.pueblovivo");

    private PuebloKeyMappings() {
    }

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(KEY);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Every queued press sends one request.
        while (event.phase == TickEvent.Phase.END && KEY.m_90859_()) {
            PuebloNetwork.sendToServer(new ScanVillagePacket());
        }
    }
}
