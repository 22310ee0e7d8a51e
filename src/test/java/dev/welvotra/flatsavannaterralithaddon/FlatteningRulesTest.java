/*
 * Checks the limits of SurfaceHook on TestWorld chunks: which columns it leaves alone, what fills
 * a moved column, how far columns move, and that a second world is judged by its own heights.
 */
package dev.welvotra.flatsavannaterralithaddon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/** The rules that flattening rests on. */
class FlatteningRulesTest {

    /**
     * The tower covers chunks 0..2 on both axes and the pit covers blocks 200..247, so chunks 1,1
     * and 13,13 lie wholly inside them.
     */
    private final TestWorld towerAndPit = new TestWorld(x -> "savanna", TestWorld.TOWER_AND_PIT);

    @Test
    void waterAndLowGroundAreLeftAndNoCutGoesBelowSeaLevel() {
        // A lake west of x 0, ground at 66 east of it but for a strip at 62 along z 5.
        final TestWorld world = new TestWorld(x -> "savanna", (x, z) -> x < 0 ? 40 : z == 5 ? 62 : 66);
        assertArrayEquals(new int[256], world.changes(-1, 0));
        final int[] changes = world.changes(0, 0);
        for (int c = 0; c < changes.length; c++) {
            // With chunk z 0, c % 16 is the block z, so this is the strip at 62.
            if (c % 16 == 5) {
                assertEquals(0, changes[c]);
            } else {
                assertTrue(changes[c] < 0 && 66 + changes[c] >= 63, "column " + c + " moved " + changes[c]);
            }
        }
    }

    @Test
    void columnWithABlockAboveIsLeftAlone() {
        // One column that would be cut, in the tower, and one that would be raised, in the pit.
        for (final int[] at : new int[][] {{1, 20, 252}, {13, 210, 66}}) {
            // Each entry is the chunk (on both axes), the column x and z, and a y two above the
            // ground: 252 over the tower, 66 over the pit.
            final ChunkAccess chunk = towerAndPit.build(at[0], at[0]);
            chunk.setBlockState(new BlockPos(at[1], at[2], at[1]), Blocks.WATER.defaultBlockState());
            // OCEAN_FLOOR_WG skips water, so before is still the ground's height even though the
            // column now has a block above it.
            final int before = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, at[1], at[1]);
            towerAndPit.afterSurface(chunk);
            assertEquals(before, chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, at[1], at[1]));
        }
    }

    @Test
    void cutFillsThreeBlocksUnderTheTopAndRaiseFillsFromTheOldSurface() {
        final ChunkAccess tower = towerAndPit.build(1, 1);
        towerAndPit.afterSurface(tower);
        final int cut = tower.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, 16, 16);
        assertColumn(tower, 16, cut, 3, Blocks.STONE);
        final ChunkAccess pit = towerAndPit.build(13, 13);
        towerAndPit.afterSurface(pit);
        final int raised = pit.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, 208, 208);
        // Dirt runs from y 61, three under the pit's old top of 64, up to the new top, so fill is
        // raised - 61 with stone at 60.
        assertColumn(pit, 208, raised, raised - 61, Blocks.STONE);
    }

    @Test
    void movesAreCappedAndFadeNearOtherBiomes() {
        final int[] deep = towerAndPit.changes(1, 1);
        // Tower and pit sit 130 and 56 blocks from the ground at 120, so these extremes are the
        // caps.
        assertEquals(-32, Arrays.stream(deep).min().getAsInt());
        assertEquals(20, Arrays.stream(towerAndPit.changes(13, 13)).max().getAsInt());
        // Plains from x 32, just east of the chunk.
        final int[] edge = new TestWorld(x -> x < 32 ? "savanna" : "plains", TestWorld.TOWER_AND_PIT).changes(1, 1);
        // Chunk 1,1 ends at x 31, so the plains start one block east and the total movement must
        // shrink.
        assertTrue(Arrays.stream(edge).map(Math::abs).sum() < Arrays.stream(deep).map(Math::abs).sum());
    }

    @Test
    void secondWorldIsFlattenedFromItsOwnHeights() {
        // Runs the tower world first, so heights kept from it, if the hook kept any, would push
        // this flat world at 100 by more than 2.
        towerAndPit.changes(1, 1);
        final int[] flat = new TestWorld(x -> "savanna", (x, z) -> 100).changes(1, 1);
        assertTrue(Arrays.stream(flat).allMatch(d -> Math.abs(d) <= 2), Arrays.toString(flat));
    }

    /** The top block at top, fill for the given depth under it, then below, and air above. */
    private static void assertColumn(final ChunkAccess chunk, final int xz, final int top, final int fill,
            final Block below) {
        assertTrue(chunk.getBlockState(new BlockPos(xz, top, xz)).is(Blocks.GRASS_BLOCK));
        for (int y = top - fill; y < top; y++) {
            assertTrue(chunk.getBlockState(new BlockPos(xz, y, xz)).is(Blocks.DIRT), "y " + y);
        }
        assertTrue(chunk.getBlockState(new BlockPos(xz, top - fill - 1, xz)).is(below));
        assertTrue(chunk.getBlockState(new BlockPos(xz, top + 1, xz)).isAir());
    }
}
