// Stand-in for Forge 47's RegistryObject, written for this project: the value a deferred register
// entry gets once registration has fired.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> {
    final ResourceLocation name;
    T value;

    RegistryObject(ResourceLocation name) {
        this.name = name;
    }

    public T get() {
        if (value == null) {
            // Forge throws NullPointerException instead.
            throw new IllegalStateException("Registry Object not present: " + name);
        }
        return value;
    }
}
