package net.minecraft.world.level.levelgen;

import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Stand-in for Minecraft's noise generator: the ground's surface y is given for each block column;
 * stone, three dirt and a grass block on top, with water up to y 62 over lower ground.
 */
public final class NoiseBasedChunkGenerator extends ChunkGenerator {

    private static final int WATER_TOP = 62;

    private final IntBinaryOperator surface;

    public NoiseBasedChunkGenerator(final BiomeSource biomeSource, final IntBinaryOperator surface) {
        super(biomeSource);
        this.surface = surface;
    }

    @Override
    public int getBaseHeight(final int x, final int z, final Heightmap.Types type, final LevelHeightAccessor level,
            final RandomState random) {
        final int top = surface.applyAsInt(x, z);
        return (type == Heightmap.Types.OCEAN_FLOOR_WG ? top : Math.max(top, WATER_TOP)) + 1;
    }

    /**
     * Unlike Minecraft, where fillFromNoise places stone and water and createBiomes fills biomes
     * in earlier steps, this stub sets every block and fills the biomes here, in buildSurface.
     */
    @Override
    public void buildSurface(final WorldGenRegion region, final StructureManager structures, final RandomState random,
            final ChunkAccess chunk) {
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = chunk.getPos().getMinBlockX(); x < chunk.getPos().getMinBlockX() + 16; x++) {
            for (int z = chunk.getPos().getMinBlockZ(); z < chunk.getPos().getMinBlockZ() + 16; z++) {
                final int top = surface.applyAsInt(x, z);
                for (int y = chunk.getMinY(); y <= Math.max(top, WATER_TOP); y++) {
                    final Block block = y > top ? Blocks.WATER
                            : y == top ? Blocks.GRASS_BLOCK : y >= top - 3 ? Blocks.DIRT : Blocks.STONE;
                    chunk.setBlockState(pos.set(x, y, z), block.defaultBlockState());
                }
            }
        }
        chunk.fillBiomesFromNoise(getBiomeSource(), random.sampler());
    }
}
