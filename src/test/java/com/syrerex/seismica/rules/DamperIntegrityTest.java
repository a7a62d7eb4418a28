/*
 * Tests seismic damper block entities in a test world. absorb drains integrity and breaks the
 * damper exactly once. setIntegrity clamps integrity to the range from 0 to the maximum and
 * switches both the ACTIVE block state and the EarthquakeManager protection lookup. Each of the
 * four tiers has its own protection reach and its own repair per ingot. place and active are
 * helpers that read the damper's entity and state at P.
 */
package com.syrerex.seismica.rules;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.TestWorld;
import com.syrerex.seismica.block.*;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class DamperIntegrityTest {
    static final BlockPos P = new BlockPos(8, 64, 8);

    static SeismicDamperBlockEntity place(TestWorld w, ItemLike item) {
        w.place(P, item);
        return (SeismicDamperBlockEntity) w.level.m_7702_(P);
    }

    static boolean active(TestWorld w) { return w.level.m_8055_(P).m_61143_(SeismicDamperBlock.ACTIVE); }

    @Test
    void absorbDrainsToZeroAndBreaksOnceSetIntegrityClamps() {
        try (TestWorld w = TestWorld.create()) {
            SeismicDamperBlockEntity d = place(w, ModItems.SEISMIC_DAMPER_MK1.get());
            EarthquakeManager mgr = EarthquakeManager.get(w.level);
            // A result of 500 after absorbing 100 means a new MK1 starts at its maximum of 600,
            // which the clamp below confirms.
            d.absorb(100);
            assertEquals(500, d.integrity());
            assertTrue(w.level.explosions.isEmpty());
            d.absorb(10_000);
            assertEquals(0, d.integrity());
            assertFalse(active(w));
            // Absorbing into an already drained damper must not explode a second time.
            d.absorb(50);
            assertEquals(1, w.level.explosions.size(), "a damper breaks once");
            assertNull(mgr.damperProtecting(P), "a broken damper protects nothing");
            // Raising integrity above zero turns the block active again and makes the manager find
            // this damper once more.
            d.setIntegrity(99_999);
            assertEquals(600, d.integrity());
            assertTrue(active(w));
            assertSame(d, mgr.damperProtecting(P));
            d.setIntegrity(-5);
            assertEquals(0, d.integrity());
            assertFalse(active(w));
        }
    }

    @Test
    void repairAndRadiusGrowWithTier() {
        int[] repair = {150, 350, 800, 1600}, radius = {16, 32, 48, 64};
        try (TestWorld w = TestWorld.create()) {
            EarthquakeManager mgr = EarthquakeManager.get(w.level);
            ItemLike[] tiers = {ModItems.SEISMIC_DAMPER_MK1.get(), ModItems.SEISMIC_DAMPER_MK2.get(),
                    ModItems.SEISMIC_DAMPER_MK3.get(), ModItems.SEISMIC_DAMPER_MK4.get()};
            for (int t = 0; t < 4; t++) {
                SeismicDamperBlockEntity d = place(w, tiers[t]);
                int r = radius[t];
                // (r,-r,0) is inside the reach even though it is r times root 2 away in 3D.
                // (r,0,1) is just over r horizontally and is outside, and (0,r+1,0) is outside as
                // well. So the horizontal and vertical reach are limited separately, not as one
                // distance.
                assertSame(d, mgr.damperProtecting(P.m_7918_(r, -r, 0)));
                assertNull(mgr.damperProtecting(P.m_7918_(r, 0, 1)), "tier " + (t + 1));
                assertNull(mgr.damperProtecting(P.m_7918_(0, r + 1, 0)));
                d.setIntegrity(0);
                // The selected slot gets three ingots, and one use repairs an empty damper by the
                // tier's repair amount.
                w.player.m_150109_().setItem(w.player.m_150109_().selected, new ItemStack(Items.f_42416_, 3));
                w.player.useBlock(P);
                assertEquals(repair[t], d.integrity(), "tier " + (t + 1));
                assertTrue(active(w), "a repaired damper works again");
                d.setIntegrity(d.maxIntegrity() - 1);
                w.player.useBlock(P);
                w.player.useBlock(P); // already full: the ingot is kept
                assertEquals(d.maxIntegrity(), d.integrity(), "repair is capped");
                // Of the three ingots, the repair from zero used one and the top-up from max-1
                // used one. The use at full took none, which leaves one.
                assertEquals(1, w.player.m_21205_().m_41613_());
                // Replacing the block at P must unregister the damper before the next tier is
                // placed in the same spot.
                w.set(P, Blocks.f_50016_);
                assertNull(mgr.damperProtecting(P), "a removed damper unregisters");
            }
        }
    }
}
