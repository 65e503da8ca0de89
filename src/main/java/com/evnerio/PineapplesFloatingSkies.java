/*
 * Mod entry point that the Forge loader constructs because of the @Mod annotation, which queues a
 * chunk-generator codec and a biome-source codec on two deferred registers and then attaches both
 * registers to the mod event bus. The same constructor registers the common config spec, so island
 * settings come from the config file rather than from constants.
 */
package com.evnerio;

import com.mojang.serialization.Codec;
import com.evnerio.config.PFSConfig;
import com.evnerio.worldgen.PFSBiomeSource;
import com.evnerio.worldgen.PFSChunkGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entry point for Pineapple's Floating Skies.
 *
 * <p>Registers the chunk generator and biome source codecs and the common config.</p>
 */
@Mod(PineapplesFloatingSkies.MOD_ID)
public final class PineapplesFloatingSkies {
    public static final String MOD_ID = "pineapple_floating_skies";

    /**
     * A deferred register only queues its entries, and none reach the game registry until
     * register(modBus) runs in the constructor.
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
        DeferredRegister.create(Registries.f_256783_, MOD_ID);
    public static final DeferredRegister<Codec<? extends BiomeSource>> BIOME_SOURCES =
        DeferredRegister.create(Registries.f_256826_, MOD_ID);

    /**
     * The supplier defers reading PFSChunkGenerator.CODEC until the register fires, and the entry
     * is stored under this mod's namespace with path "pfs".
     */
    public static final RegistryObject<Codec<PFSChunkGenerator>> PFS_CHUNK_GENERATOR =
        CHUNK_GENERATORS.register("pfs", () -> PFSChunkGenerator.CODEC);
    public static final RegistryObject<Codec<PFSBiomeSource>> PFS_BIOME_SOURCE =
        BIOME_SOURCES.register("biome_islands", () -> PFSBiomeSource.CODEC);

    public PineapplesFloatingSkies() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Both registers must be attached to the mod bus during construction, or their queued
        // codecs are never registered.
        CHUNK_GENERATORS.register(modBus);
        BIOME_SOURCES.register(modBus);
        // COMMON makes Forge load this spec on both client and server, and reading PFSConfig.SPEC
        // here runs that class's static initializer, which builds it.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, PFSConfig.SPEC);
    }

    /** Builds an identifier in this mod's namespace. */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
