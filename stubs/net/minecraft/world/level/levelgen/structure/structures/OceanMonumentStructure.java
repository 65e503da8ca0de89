// Stand-in for Minecraft 1.20.1's OceanMonumentStructure, written for this project: a Structure
// the project tells apart by its class.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class OceanMonumentStructure extends Structure {
    public OceanMonumentStructure(HolderSet<Biome> biomes, int width, int height) {
        super(biomes, width, height, null);
    }
}
