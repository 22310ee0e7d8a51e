/*
 * Checks on whole chunks that SurfaceHook narrows the height range of savanna hills while still
 * leaving grass on dirt with air above, and that the biome decides whether columns move.
 */
package dev.welvotra.flatsavannaterralithaddon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import dev.welvotra.flatsavannaterralithaddon.example.GameStart;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;

class FlatteningTest {

    @Test
    void savannaHillsEndNarrowerWithTheTopBlockOnTop() {
        final TestWorld world = new TestWorld(x -> "savanna", TestWorld.HILLS);
        final ChunkAccess chunk = world.build(3, -2);
        final int[] before = GameStart.surface(chunk);
        world.afterSurface(chunk);
        final int[] after = GameStart.surface(chunk);
        assertTrue(range(after) < range(before), range(after) + " vs " + range(before));
        for (int c = 0; c < after.length; c++) {
            // Chunk 3,-2 starts at block x 48 and z -32, and c is dx * 16 + dz.
            final int x = 48 + c / 16;
            final int z = -32 + c % 16;
            assertTrue(chunk.getBlockState(new BlockPos(x, after[c], z)).is(Blocks.GRASS_BLOCK));
            assertTrue(chunk.getBlockState(new BlockPos(x, after[c] - 1, z)).is(Blocks.DIRT));
            assertTrue(chunk.getBlockState(new BlockPos(x, after[c] + 1, z)).isAir());
        }
    }

    @Test
    void onlyBiomesInTheSavannaTagAreFlattened() {
        // plains must stay unmoved, while windswept_savanna must move at least one column on the
        // same hills.
        assertArrayEquals(new int[256], new TestWorld(x -> "plains", TestWorld.HILLS).changes(3, -2));
        assertTrue(Arrays.stream(new TestWorld(x -> "windswept_savanna", TestWorld.HILLS).changes(3, -2))
                .anyMatch(d -> d != 0));
    }

    /**
     * Highest minus lowest surface y among the chunk's columns.
     */
    private static int range(final int[] heights) {
        return Arrays.stream(heights).max().getAsInt() - Arrays.stream(heights).min().getAsInt();
    }
}
