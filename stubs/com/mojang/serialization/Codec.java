// Stand-in for DataFixerUpper's Codec, written for this project: a small working replacement
// that decodes Gson JSON into values, looking names up in the world's registries. No encoding:
// nothing in the project saves.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface Codec<A> {
    /** Decodes the JSON, or throws IllegalArgumentException naming what is wrong. */
    A parse(RegistryAccess registries, JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        return (registries, object) -> {
            if (!object.has(name)) {
                throw new IllegalArgumentException("No key " + name + " in " + object);
            }
            return field(name, registries, object.get(name));
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return (registries, object) -> object.has(name)
            ? Optional.of(field(name, registries, object.get(name))) : Optional.empty();
    }

    private A field(String name, RegistryAccess registries, JsonElement json) {
        try {
            return parse(registries, json);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
        }
    }

    /** Reads "type", then decodes the whole object with the codec registered under that name. */
    static <A> Codec<A> dispatch(Registry<Codec<? extends A>> codecs) {
        return (registries, json) -> {
            JsonElement type = json.isJsonObject() ? ((JsonObject) json).get("type") : null;
            if (type == null) {
                throw new IllegalArgumentException("No key type in " + json);
            }
            Codec<? extends A> codec = codecs.holder(ResourceLocation.parse(type.getAsString()))
                .orElseThrow(() -> new IllegalArgumentException("Unknown type " + type.getAsString()))
                .m_203334_();
            return codec.parse(registries, json);
        };
    }
}
