/*
 * Tests the static StructureCollapse functions in a test world. isBuildBlock decides which blocks
 * count as building material. collapseInfo gives three values for a position: the body size, the
 * MMI needed to bring the body down, and its isolator count. tryCollapse brings a body down only
 * when its size, the MMI and the isolator count allow, and returns how many blocks fell.
 */
package com.syrerex.seismica.rules;

import static com.syrerex.seismica.core.destruction.StructureCollapse.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.*;
import com.syrerex.seismica.registry.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

import org.junit.jupiter.api.Test;

class StructureCollapseTest {
    static final RandomSource RAND = RandomSource.m_216327_();

    @Test
    void buildBlocksAndTheMmiTheyFallAt() {
        try (TestWorld w = TestWorld.create()) {
            ServerLevel l = w.level;
            // breakable but in #seismica:quake_immune
            Registry<Block> reg = BuiltInRegistries.f_256975_;
            ResourceLocation id = new ResourceLocation("minecraft", "reinforced_deepslate");
            // An existing registered block is reused when there is one; otherwise a breakable
            // block with strength 55 is registered under that id. This way only its tag membership
            // can exclude it.
            Block immune = reg.get(id) != null ? reg.get(id) : reg.register(id, new Block(Properties.m_284310_().m_60913_(55f, 1200f)));
            Block unbreakable = new Block(Properties.m_284310_().m_60913_(-1f, 5f));
            // None of these count as building material: air, the unbreakable and immune blocks,
            // grass, plain stone and one more vanilla block. Stone bricks do count.
            for (Block b : new Block[] {Blocks.f_50016_, Blocks.f_49990_, unbreakable, immune, Blocks.GRASS_BLOCK, Blocks.STONE})
                assertFalse(isBuildBlock(l, BlockPos.ZERO, b.m_49966_()), b.toString());
            assertTrue(isBuildBlock(l, BlockPos.ZERO, Blocks.STONE_BRICKS.m_49966_()));

            Block[] kinds = {Blocks.GLASS, Blocks.STONE_BRICKS, ModBlocks.REINFORCED_CONCRETE.get()};
            // The needed MMI is 6 + 0.9 * sqrt(hardness). Glass at 0.3 gives about 6.49 and stone
            // bricks at 1.5 about 7.10. Concrete counts as 6 x 6 = 36, whose root is 6, giving
            // 11.4.
            double[] needed = {6 + 0.9 * Math.sqrt(0.3), 6 + 0.9 * Math.sqrt(1.5), 6 + 0.9 * 6}; // concrete: 6 x hardness 6
            for (int i = 0; i < 3; i++) {
                BlockPos base = new BlockPos(16 + 3 * i, 64, 20);
                w.set(base, kinds[i]);
                w.set(base.m_7494_(), kinds[i]);
                double[] info = collapseInfo(l, base.m_7494_());
                // The body is the two placed blocks, so its size is 2.
                assertEquals(2, info[0], "the ground is not part of the body");
                assertEquals(needed[i], info[1], 1e-4, kinds[i].toString());
            }
            SeismicaConfig.COMMON.reinforcedMultiplier.set(30.0);
            // With a multiplier of 30, the formula gives 6 + 0.9 * sqrt(180), about 18.07. The
            // expected 12 shows the needed MMI is capped at 12. (22,64,20) is the concrete base.
            assertEquals(12.0, collapseInfo(l, new BlockPos(22, 64, 20))[1]);
        }
    }

    @Test
    void collapseNeedsSizeMmiAndFewerThanFourIsolators() {
        try (TestWorld w = TestWorld.create()) {
            ServerLevel l = w.level;
            // an L of 5 blocks, below structureMinSize (6): left alone even at MMI XII
            for (int y = 64; y < 68; y++) w.set(new BlockPos(24, y, 24), Blocks.STONE_BRICKS);
            w.set(new BlockPos(25, 67, 24), Blocks.STONE_BRICKS);
            // The body is too small, so nothing falls even at MMI 12.
            assertEquals(0, tryCollapse(l, new BlockPos(24, 64, 24), 12, RAND));
            // a table on four placed isolators: legs at x/z 18 and 20, 3x3 top at y=68
            for (int x = 18; x <= 20; x++)
                for (int z = 18; z <= 20; z++) {
                    w.set(new BlockPos(x, 68, z), Blocks.STONE_BRICKS);
                    // Only the four corners, where x and z are each 18 or 20, get an isolator and
                    // a three-block leg. The top layer at 68 covers all nine cells.
                    if (x == 19 || z == 19) continue;
                    w.place(new BlockPos(x, 64, z), ModItems.SEISMIC_ISOLATOR.get());
                    for (int y = 65; y < 68; y++) w.set(new BlockPos(x, y, z), Blocks.STONE_BRICKS);
                }
            BlockPos top = new BlockPos(19, 68, 19);
            assertEquals(4, collapseInfo(l, top)[2]);
            // With four isolators, nothing falls even at MMI 12.
            assertEquals(0, tryCollapse(l, top, 12, RAND));

            // Breaking one isolator leaves 21 bricks plus 3 isolators, which is the 24 checked
            // below.
            w.player.breakBlock(new BlockPos(18, 64, 18));
            w.ticks(1);
            double[] info = collapseInfo(l, top);
            assertArrayEquals(new double[] {24, 3}, new double[] {info[0], info[2]});
            // Just below the needed MMI nothing falls. At exactly that MMI, all 21 bricks come
            // down.
            assertEquals(0, tryCollapse(l, top, info[1] - 0.01, RAND));
            w.ticks(1);
            assertEquals(21, tryCollapse(l, top, info[1], RAND)); // the 3 isolators (block entities) stay
            assertTrue(l.m_46859_(top));
            assertFalse(l.m_46859_(new BlockPos(19, 64, 19)), "the rubble lies on the ground");
        }
    }
}
