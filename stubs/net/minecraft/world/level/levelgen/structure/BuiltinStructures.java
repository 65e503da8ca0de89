// Stand-in for Minecraft 1.20.1's BuiltinStructures, written for this project: the one vanilla
// structure key that the project names.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BuiltinStructures {
    public static final ResourceKey<Structure> f_226492_ = ResourceKey.create(Registries.f_256944_, new ResourceLocation("minecraft", "ancient_city"));

    private BuiltinStructures() {
    }
}
