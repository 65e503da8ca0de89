// Stand-in for Minecraft 1.20.1's Biome, written for this project: an empty biome value, with the
// codecs that read a biome id or a biome list from JSON.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Biome {
    /** A biome id, to its holder in the biome registry. */
    public static final Codec<Holder<Biome>> f_47431_ = (registries, json) -> holder(registries.m_175515_(Registries.f_256952_), json);

    /** "#ns:tag" to that tag's holders, or one id or a list of ids to those holders. */
    public static final Codec<HolderSet<Biome>> f_47432_ = (registries, json) -> {
        Registry<Biome> biomes = registries.m_175515_(Registries.f_256952_);
        if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
            return biomes.tag(TagKey.m_203882_(Registries.f_256952_, ResourceLocation.parse(json.getAsString().substring(1))));
        }
        List<Holder<Biome>> holders = new ArrayList<>();
        for (JsonElement id : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            holders.add(holder(biomes, id));
        }
        return HolderSet.direct(holders);
    };

    private static Holder<Biome> holder(Registry<Biome> biomes, JsonElement id) {
        if (!id.isJsonPrimitive()) {
            throw new IllegalArgumentException("Not a biome id: " + id);
        }
        return biomes.holder(ResourceLocation.parse(id.getAsString()))
            .orElseThrow(() -> new IllegalArgumentException("Unknown registry key in " + Registries.f_256952_.location() + ": " + id.getAsString()));
    }
}
