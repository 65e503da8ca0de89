// Stand-in for Minecraft 1.20.1's Holder, written for this project: a value with the key it was
// registered under (null for a direct holder) and the tags bound to it.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;
    final Set<TagKey<T>> tags = new HashSet<>();

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T m_203334_() {
        return value;
    }

    public boolean m_203656_(TagKey<T> tag) {
        return tags.contains(tag);
    }

    public boolean m_203565_(ResourceKey<T> other) {
        return other.equals(key);
    }

    public ResourceKey<T> key() {
        return key;
    }

    @Override
    public String toString() {
        return key == null ? "Direct{" + value + "}" : key.location().toString();
    }
}
