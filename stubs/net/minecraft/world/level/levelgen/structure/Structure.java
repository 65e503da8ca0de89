// Stand-in for Minecraft 1.20.1's Structure, written for this project: a structure of one piece
// of a fixed size, centred on its chunk, either buried at a fixed bottom y or set on the
// generator's base height.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class Structure {
    private final HolderSet<Biome> biomes;
    private final int width;
    private final int height;
    private final Integer buriedBottomY;

    /** buriedBottomY is null for a structure set on the base height. */
    public Structure(HolderSet<Biome> biomes, int width, int height, Integer buriedBottomY) {
        this.biomes = biomes;
        this.width = width;
        this.height = height;
        this.buriedBottomY = buriedBottomY;
    }

    public HolderSet<Biome> m_226559_() {
        return biomes;
    }

    public StructureStart m_226596_(RegistryAccess registries, ChunkGenerator generator, BiomeSource biomeSource, RandomState randomState,
            StructureTemplateManager templates, long seed, ChunkPos chunkPos, int references, LevelHeightAccessor heightAccessor,
            Predicate<Holder<Biome>> validBiome) {
        int x = chunkPos.m_151390_();
        int z = chunkPos.m_151393_();
        if (!validBiome.test(biomeSource.m_203407_(x >> 2, 0, z >> 2, randomState.m_224579_()))) {
            return new StructureStart(this, references, List.of());
        }
        int bottomY = buriedBottomY != null ? buriedBottomY
            : generator.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, heightAccessor, randomState);
        int minX = x - width / 2;
        int minZ = z - width / 2;
        BoundingBox box = new BoundingBox(minX, bottomY, minZ, minX + width - 1, bottomY + height - 1, minZ + width - 1);
        return new StructureStart(this, references, List.of(new StructurePiece(box)));
    }
}
