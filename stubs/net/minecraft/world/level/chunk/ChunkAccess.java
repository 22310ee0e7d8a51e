package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Stand-in for Minecraft's chunk: 16 x 16 columns from y -64 to 319 held in memory, with a biome
 * for each 4 x 4 x 4 cell. x and z are world coordinates, taken {@code & 15} as the game does.
 */
public final class ChunkAccess {

    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    private final ChunkPos pos;
    private final BlockState[] blocks = new BlockState[16 * HEIGHT * 16];
    @SuppressWarnings("unchecked")
    private final Holder<Biome>[] biomes = new Holder[4 * (HEIGHT / 4) * 4];

    public ChunkAccess(final ChunkPos pos) {
        this.pos = pos;
        Arrays.fill(blocks, Blocks.AIR.defaultBlockState());
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getMinY() {
        return MIN_Y;
    }

    /** The y of the top block that the heightmap counts, or MIN_Y - 1 for an empty column. */
    public int getHeight(final Heightmap.Types type, final int x, final int z) {
        int y = MIN_Y + HEIGHT - 1;
        while (y >= MIN_Y && !type.counts(blocks[index(x, y, z)])) {
            y--;
        }
        return y;
    }

    public BlockState getBlockState(final BlockPos at) {
        return blocks[index(at.getX(), at.getY(), at.getZ())];
    }

    public void setBlockState(final BlockPos at, final BlockState state) {
        blocks[index(at.getX(), at.getY(), at.getZ())] = state;
    }

    /** The biome at quart (4-block) coordinates. */
    public Holder<Biome> getNoiseBiome(final int x, final int y, final int z) {
        return biomes[biomeIndex(x, y, z)];
    }

    /** Sets every biome cell of this chunk from the source. */
    public void fillBiomesFromNoise(final BiomeSource source, final Climate.Sampler sampler) {
        final int qx = pos.getMinBlockX() >> 2;
        final int qz = pos.getMinBlockZ() >> 2;
        for (int qy = MIN_Y >> 2; qy < (MIN_Y + HEIGHT) >> 2; qy++) {
            for (int dx = 0; dx < 4; dx++) {
                for (int dz = 0; dz < 4; dz++) {
                    biomes[biomeIndex(qx + dx, qy, qz + dz)] = source.getNoiseBiome(qx + dx, qy, qz + dz, sampler);
                }
            }
        }
    }

    private static int index(final int x, final int y, final int z) {
        return ((y - MIN_Y) * 16 + (z & 15)) * 16 + (x & 15);
    }

    private static int biomeIndex(final int x, final int y, final int z) {
        return ((y - (MIN_Y >> 2)) * 4 + (z & 3)) * 4 + (x & 3);
    }
}
