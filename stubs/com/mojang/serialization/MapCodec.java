// Stand-in for DataFixerUpper's MapCodec, written for this project: decodes one field of a JSON
// object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import net.minecraft.core.RegistryAccess;

@FunctionalInterface
public interface MapCodec<A> {
    A decode(RegistryAccess registries, JsonObject object);

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        // Ignores the getter, which is used only for encoding.
        return new RecordCodecBuilder<>(this);
    }
}
