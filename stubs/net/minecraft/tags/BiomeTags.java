// Stand-in for Minecraft 1.20.1's BiomeTags, written for this project: the vanilla biome tags
// that the project reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> f_207603_ = tag("is_ocean");
    public static final TagKey<Biome> f_207605_ = tag("is_river");
    public static final TagKey<Biome> f_207612_ = tag("is_nether");
    public static final TagKey<Biome> f_215818_ = tag("is_end");

    private BiomeTags() {
    }

    private static TagKey<Biome> tag(String path) {
        return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", path));
    }
}
