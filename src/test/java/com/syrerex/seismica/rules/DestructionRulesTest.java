package com.syrerex.seismica.rules;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.TestWorld;
import com.syrerex.seismica.core.SeismicMath;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class DestructionRulesTest {
    /** Blocks of a kind left in a 5x5 pit, 10 deep, whose top is the surface at (x, z). */
    private static int pit(TestWorld w, int x, int z, Block b, boolean fill) {
        return w.box(x, 54, z, x + 4, 63, z + 4, b, fill);
    }

    @Test
    void fragileBlocksBreakFromMmiFiveAndAHalfOthersOnlyFromTheThreshold() {
        try (TestWorld w = TestWorld.create()) {
            SeismicaConfig.COMMON.damageRange.set(64);
            SeismicaConfig.COMMON.physicalShake.set(false);
            // an M5 at the player, 10 deep: MMI ~6 around 25 blocks out, ~5.2 around 45
            double near = SeismicMath.mmi(5, Math.hypot(25, 10)), far = SeismicMath.mmi(5, Math.hypot(45, 10));
            assertTrue(near >= 5.5 && near < 6.5 && far < 5.5, near + " " + far);
            pit(w, 23, -2, Blocks.GLASS, true);
            pit(w, -27, -2, Blocks.STONE_BRICKS, true);
            pit(w, 43, -2, Blocks.GLASS, true);
            w.run("/seismica start 5 10 0.5 0.5");
            w.ticks(400);
            assertTrue(pit(w, 23, -2, Blocks.GLASS, false) < 250, "fragile glass breaks at MMI ~6");
            assertEquals(250, pit(w, -27, -2, Blocks.STONE_BRICKS, false), "below damageMmiThreshold 6.5");
            assertEquals(250, pit(w, 43, -2, Blocks.GLASS, false), "below MMI 5.5 nothing breaks");
        }
    }
}
