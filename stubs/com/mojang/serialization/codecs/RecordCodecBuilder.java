// Stand-in for DataFixerUpper's RecordCodecBuilder, written for this project: builds a codec that
// reads each named field of a JSON object and hands them to a constructor, for one field or five.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.core.RegistryAccess;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;

    public RecordCodecBuilder(MapCodec<F> field) {
        this.field = field;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private static JsonObject object(JsonElement json) {
        if (!json.isJsonObject()) {
            throw new IllegalArgumentException("Not an object: " + json);
        }
        return json.getAsJsonObject();
    }

    private F decode(RegistryAccess registries, JsonObject object) {
        return field.decode(registries, object);
    }

    public static final class Instance<O> {
        /**
         * Only one-field and five-field groups exist in this stub, whereas the library's Instance
         * has group overloads for many more field counts.
         */
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
            return new P5<>(f1, f2, f3, f4, f5);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        /**
         * The instance argument is ignored here and in P5, and failures throw
         * IllegalArgumentException, whereas the library returns them in a DataResult.
         */
        public Codec<O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return (registries, json) -> constructor.apply(f1.decode(registries, object(json)));
        }
    }

    public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
        public Codec<O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> constructor) {
            return (registries, json) -> {
                JsonObject object = object(json);
                return constructor.apply(f1.decode(registries, object), f2.decode(registries, object),
                    f3.decode(registries, object), f4.decode(registries, object), f5.decode(registries, object));
            };
        }
    }

    @FunctionalInterface
    public interface Function5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }
}
