// Stand-in for Minecraft 1.20.1's Registry, written for this project: values under keys, with
// tags bound to holders. The host registers and binds; the project looks tags and keys up.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder<T>> byName = new LinkedHashMap<>();
    private final Map<T, Holder<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Registers the value under that name, replacing what stood there. */
    public Holder<T> register(ResourceLocation name, T value) {
        Holder<T> holder = new Holder<>(ResourceKey.create(key, name), value);
        byName.put(name, holder);
        byValue.put(value, holder);
        return holder;
    }

    public void bindTag(TagKey<T> tag, List<Holder<T>> holders) {
        tags.put(tag, List.copyOf(holders));
        // Rebinding a tag leaves it on holders it no longer lists, unlike Minecraft, which binds
        // all tags at once and clears the old ones.
        holders.forEach(holder -> holder.tags.add(tag));
    }

    public Optional<Holder<T>> holder(ResourceLocation name) {
        return Optional.ofNullable(byName.get(name));
    }

    public Optional<HolderSet<T>> m_203431_(TagKey<T> tag) {
        return tags.containsKey(tag) ? Optional.of(tag(tag)) : Optional.empty();
    }

    /** The tag's holders, read when streamed; empty while the tag is unbound. */
    public HolderSet<T> tag(TagKey<T> tag) {
        return new HolderSet<>(() -> tags.getOrDefault(tag, List.of()));
    }

    public Optional<ResourceKey<T>> m_7854_(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder::key);
    }
}
