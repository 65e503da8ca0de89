/*
 * Decodes the shipped preset's overworld generator over the host registries and checks the
 * resulting types, the error for a missing required field, and the biome chosen in deep-dark zones
 * with and without the optional deep-dark field. presetWithout edits the parsed preset before
 * decoding. JUnit calls the constructor once per test, so startMod runs before every test.
 */
package com.evnerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnerio.config.ConfigDefaults;
import com.evnerio.config.PFSConfig;
import com.evnerio.example.FloatingSkiesExample;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorldPresetTest {
    private final RegistryAccess registries = FloatingSkiesExample.hostRegistries();

    WorldPresetTest() {
        FloatingSkiesExample.startMod();
    }

    @AfterEach
    void restoreDefaults() {
        ConfigDefaults.restore();
    }

    private static JsonElement presetWithout(String field) {
        JsonElement preset = FloatingSkiesExample.read(FloatingSkiesExample.PRESET);
        JsonObject overworld = preset.getAsJsonObject().getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld");
        // Removes the key in place from the parsed tree under dimensions, minecraft:overworld,
        // generator and biome_source, then returns the whole preset.
        overworld.getAsJsonObject("generator").getAsJsonObject("biome_source").remove(field);
        return preset;
    }

    @Test
    void shippedPresetDecodesIntoTheGeneratorOverTheBiomeSource() {
        var generator = FloatingSkiesExample.decodeOverworld(registries, FloatingSkiesExample.read(FloatingSkiesExample.PRESET));

        assertInstanceOf(PFSChunkGenerator.class, generator);
        assertInstanceOf(PFSBiomeSource.class, generator.biomeSource());
    }

    @Test
    void presetMissingARequiredFieldFailsNamingIt() {
        var error = assertThrows(IllegalArgumentException.class,
            () -> FloatingSkiesExample.decodeOverworld(registries, presetWithout("beach_biome")));

        // The Codec here throws "No key" followed by the missing name, and that name must still
        // appear in the message after decoding.
        assertTrue(error.getMessage().contains("beach_biome"), error.getMessage());
    }

    @Test
    void deepDarkZonesGetThePresetsDeepDarkBiomeOrElseTheSpawnBiome() {
        BiomeSource source = FloatingSkiesExample.decodeOverworld(registries, presetWithout("deep_dark_biome")).biomeSource();
        // Oceans are off and zone density is 1, so find reaches a deep-dark zone column where both
        // sources can be queried.
        PFSConfig.OCEANS_ENABLED.set(false);
        PFSConfig.DEEP_DARK_ZONE_DENSITY.set(1.0);
        var sampler = RandomState.create(1).m_224579_();
        int[] zone = Worlds.find((x, z) -> PFSDeepDarkLayout.contains(sampler, x, z, PFSConfig.values()));

        assertSame(Worlds.biome(registries, "plains"), source.m_203407_(zone[0] >> 2, 0, zone[1] >> 2, sampler));
        BiomeSource shipped = FloatingSkiesExample.decodeOverworld(registries, FloatingSkiesExample.read(FloatingSkiesExample.PRESET)).biomeSource();
        assertSame(Worlds.biome(registries, "deep_dark"), shipped.m_203407_(zone[0] >> 2, 0, zone[1] >> 2, sampler));
    }
}
