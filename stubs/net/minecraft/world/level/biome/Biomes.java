// Stand-in for Minecraft 1.20.1's Biomes, written for this project: the keys of the vanilla
// biomes that the project names.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> f_48173_ = key("the_void");
    public static final ResourceKey<Biome> f_48203_ = key("desert");
    public static final ResourceKey<Biome> f_48217_ = key("beach");
    public static final ResourceKey<Biome> f_48148_ = key("snowy_beach");
    public static final ResourceKey<Biome> f_48166_ = key("warm_ocean");
    public static final ResourceKey<Biome> f_48167_ = key("lukewarm_ocean");
    public static final ResourceKey<Biome> f_48174_ = key("ocean");
    public static final ResourceKey<Biome> f_48168_ = key("cold_ocean");
    public static final ResourceKey<Biome> f_48211_ = key("frozen_ocean");
    public static final ResourceKey<Biome> f_48159_ = key("badlands");
    public static final ResourceKey<Biome> f_48194_ = key("eroded_badlands");
    public static final ResourceKey<Biome> f_186753_ = key("wooded_badlands");
    public static final ResourceKey<Biome> f_48215_ = key("mushroom_fields");
    public static final ResourceKey<Biome> f_186760_ = key("stony_shore");
    public static final ResourceKey<Biome> f_186757_ = key("frozen_peaks");
    public static final ResourceKey<Biome> f_186758_ = key("jagged_peaks");
    public static final ResourceKey<Biome> f_186759_ = key("stony_peaks");
    public static final ResourceKey<Biome> f_186766_ = key("windswept_gravelly_hills");
    public static final ResourceKey<Biome> f_151784_ = key("dripstone_caves");
    public static final ResourceKey<Biome> f_151785_ = key("lush_caves");
    public static final ResourceKey<Biome> f_220594_ = key("deep_dark");

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.f_256952_, new ResourceLocation("minecraft", path));
    }
}
