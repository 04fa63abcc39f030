/*
 * Wires the mod up while Forge constructs it. It registers the common config spec, hands the item
 * register to the mod event bus and sets up the network channel. On the client only, it also adds
 * the key-mapping registration listener to the mod bus.
 */
package com.example.pueblovivo;

import com.example.pueblovivo.client.PuebloKeyMappings;
import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.registry.PuebloItems;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Entry point Forge constructs: config, items, network channel and, on the client, the key.
 */
@Mod("pueblovivo")
public final class PuebloVivo {
    public PuebloVivo() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, PuebloConfig.SPEC);
        PuebloItems.ITEMS.register(modBus);
        PuebloNetwork.register();
        // The inner lambda runs only on the client dist, so the client-only key class is
        // referenced only there. Key mappings register through a mod-bus event, which is why this
        // listener goes on modBus and not the Forge bus.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> modBus.addListener(PuebloKeyMappings::register));
    }
}
