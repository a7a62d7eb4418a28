/*
 * Runs quakes in a test world and checks what they destroy. Fragile glass breaks from MMI 5.5,
 * while stone bricks need the damage threshold. A rupture spares chests and digs a trench along
 * its strike. When the quake ends, a band on one side of the fault drops, and entities standing on
 * it drop with it. pit either fills or counts a 5x5, 10-deep box through TestWorld.box, depending
 * on its fill flag.
 */
package com.syrerex.seismica.rules;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.TestWorld;
import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.SeismicMath;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;

class DestructionRulesTest {
    /** Blocks of a kind left in a 5x5 pit, 10 deep, whose top is the surface at (x, z). */
    private static int pit(TestWorld w, int x, int z, Block b, boolean fill) {
        return w.box(x, 54, z, x + 4, 63, z + 4, b, fill);
    }

    @Test
    void fragileBlocksBreakFromMmiFiveAndAHalfOthersOnlyFromTheThreshold() {
        try (TestWorld w = TestWorld.create()) {
            // A damage range of 64 reaches the farthest pit, whose edge is 47 blocks out.
            SeismicaConfig.COMMON.damageRange.set(64);
            SeismicaConfig.COMMON.physicalShake.set(false);
            // an M5 at the player, 10 deep: MMI ~6 around 25 blocks out, ~5.2 around 45
            double near = SeismicMath.mmi(5, Math.hypot(25, 10)), far = SeismicMath.mmi(5, Math.hypot(45, 10));
            // This checks the premise of the test: the near glass pit is in the 5.5 to 6.5 band,
            // and the far one is below 5.5.
            assertTrue(near >= 5.5 && near < 6.5 && far < 5.5, near + " " + far);
            pit(w, 23, -2, Blocks.GLASS, true);
            pit(w, -27, -2, Blocks.STONE_BRICKS, true);
            pit(w, 43, -2, Blocks.GLASS, true);
            w.run("/seismica start 5 10 0.5 0.5");
            w.ticks(400);
            // A pit holds 5x5x10 = 250 blocks, so a full count means nothing broke and anything
            // lower means some glass fell.
            assertTrue(pit(w, 23, -2, Blocks.GLASS, false) < 250, "fragile glass breaks at MMI ~6");
            assertEquals(250, pit(w, -27, -2, Blocks.STONE_BRICKS, false), "below damageMmiThreshold 6.5");
            assertEquals(250, pit(w, 43, -2, Blocks.GLASS, false), "below MMI 5.5 nothing breaks");
        }
    }

    @Test
    void ruptureSparesContainersAndSlipMovesOnlyWhatStandsOnTheDroppedBand() {
        try (TestWorld w = TestWorld.create()) {
            SeismicaConfig.COMMON.physicalShake.set(false);
            SeismicaConfig.COMMON.faultSlip.set(true);
            SeismicaConfig.COMMON.slipBandWidth.set(8);
            // There are 21 columns of x with 9 offsets each, so 189 chests lie in a band along the
            // diagonal z = x.
            for (int x = 20; x <= 40; x++) for (int d = -4; d <= 4; d++) w.set(new BlockPos(x, 64, x + d), Blocks.CHEST);
            double u = Math.sqrt(0.5); // a diagonal strike through the chests
            // The strike vector (u,u) has unit length and points along the diagonal through the
            // chests.
            Earthquake q = EarthquakeManager.get(w.level).spawnQuake(w.level, 0.5, 0.5, 5f, 7.5f, false, u, u);
            w.ticks(160); // the rupture runs 180 blocks each way by now
            // The counting box spans z 16 to 44, which covers every chest because x+d runs from 16
            // to 44.
            assertEquals(189, w.box(20, 64, 16, 40, 64, 44, Blocks.CHEST, false), "containers are spared");
            boolean trench = false;
            // The trench is searched for at (-k,-k), on the same diagonal across the epicentre
            // where no chests stand. One surface point below 64 is enough.
            for (int k = 20; k <= 40; k++) trench |= w.level.m_6924_(Heightmap.Types.WORLD_SURFACE, -k, -k) < 64;
            assertTrue(trench);

            // the quake ends and the band on one side drops 3: a wolf on a pillar in the band drops with it,
            // one 60 blocks out on that side stays
            double side = (q.id & 1) == 0 ? 1 : -1, ax = 0.5 - 60 * u, az = 0.5 - 60 * u;
            Wolf[] wolves = new Wolf[2];
            for (int i = 0; i < 2; i++) {
                double off = i == 0 ? 5 : 60;
                wolves[i] = new Wolf(w.level);
                // Each offset is along (-side*u, side*u), which is perpendicular to the strike.
                // Wolf 0 stands 5 out, inside the 8-wide band, at y 80. Wolf 1 stands 60 out at y
                // 64.
                wolves[i].setPos(ax - u * side * off, i == 0 ? 80 : 64, az + u * side * off);
                w.level.addFreshEntity(wolves[i]);
            }
            BlockPos pillar = BlockPos.m_274561_(wolves[0].m_20185_(), 64, wolves[0].m_20189_());
            // A 3x3 stone column from 64 to 79 holds wolf 0 up at 80, so the drop must move it
            // even though it is well above ground.
            w.box(pillar.m_123341_() - 1, 64, pillar.m_123343_() - 1, pillar.m_123341_() + 1, 79, pillar.m_123343_() + 1, Blocks.STONE, true);
            // Moving game time forward 3000 ticks ends the quake, so the slip happens in the next
            // tick.
            w.level.setGameTime(w.level.m_46467_() + 3000);
            w.ticks(1);
            // 77 is the height of 80 minus the 3-block drop.
            assertEquals(77, wolves[0].m_20186_(), "on the dropped band, whatever its height");
            assertEquals(64, wolves[1].m_20186_(), "off the band");
        }
    }
}
