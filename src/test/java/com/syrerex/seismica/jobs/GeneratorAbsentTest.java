package com.syrerex.seismica.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mrcrayfish.furniture.refurbished.ElectricityGenerators;
import com.mrcrayfish.furniture.refurbished.ElectricityGenerators.GeneratorBlockEntity;
import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.TestWorld;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** Job 14 without Refurbished Furniture. Runs in a JVM of its own: the mod looks for the furniture mod once. */
@Tag("own-jvm")
class GeneratorAbsentTest {
    @Test
    void job14_withoutRefurbishedFurnitureNothingHappens() {
        try (TestWorld w = TestWorld.create()) {
            SeismicaConfig.COMMON.blockDamage.set(false);
            w.run("/seismica start 7 1 3.5 0.5");
            w.ticks(2); // the quake looks for the furniture mod: not loaded
            ElectricityGenerators.install(); // its generator blocks turn up only afterwards
            BlockPos at = new BlockPos(3, 64, 0);
            w.set(at, ElectricityGenerators.LIGHT);
            GeneratorBlockEntity gen = (GeneratorBlockEntity) w.level.m_7702_(at);
            w.ticks(200);
            w.level.setGameTime(w.level.m_46467_() + 2000);
            w.ticks(1);
            assertEquals(0, gen.toggles);
            assertTrue(gen.isEnabled());
        }
    }
}
