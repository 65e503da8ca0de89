/*
 * Checks that the two start-up steps FloatingSkiesExample.startMod takes — constructing the mod,
 * then firing registration — are enough. Afterwards both deferred entries must resolve to the
 * generator and biome source codecs, and the built-in registries must hold them under the pfs and
 * biome_islands ids. PFSConfig.SPEC must also be the common config.
 */
package com.evnerio;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.evnerio.config.PFSConfig;
import com.evnerio.worldgen.PFSBiomeSource;
import com.evnerio.worldgen.PFSChunkGenerator;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.Test;

class PineapplesFloatingSkiesTest {
    @Test
    void constructingTheModAndFiringRegistrationRegistersBothCodecsAndTheCommonConfig() {
        new PineapplesFloatingSkies();
        FMLJavaModLoadingContext.get().getModEventBus().fireRegistration();

        assertSame(PFSChunkGenerator.CODEC, PineapplesFloatingSkies.PFS_CHUNK_GENERATOR.get());
        assertSame(PFSBiomeSource.CODEC, PineapplesFloatingSkies.PFS_BIOME_SOURCE.get());
        // Looks each codec up through the registry by id rather than through the mod's own handle,
        // so a codec registered under another id fails here.
        assertSame(PFSChunkGenerator.CODEC, BuiltInRegistries.CHUNK_GENERATOR.holder(PineapplesFloatingSkies.id("pfs")).orElseThrow().m_203334_());
        assertSame(PFSBiomeSource.CODEC, BuiltInRegistries.BIOME_SOURCE.holder(PineapplesFloatingSkies.id("biome_islands")).orElseThrow().m_203334_());
        assertSame(PFSConfig.SPEC, ModLoadingContext.get().config(ModConfig.Type.COMMON));
    }
}
