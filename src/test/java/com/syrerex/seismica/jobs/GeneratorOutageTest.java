package com.syrerex.seismica.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mrcrayfish.furniture.refurbished.ElectricityGenerators;
import com.mrcrayfish.furniture.refurbished.ElectricityGenerators.GeneratorBlockEntity;
import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.TestWorld;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** Job 14 with Refurbished Furniture present. Runs in a JVM of its own: the mod looks for the furniture mod once. */
@Tag("own-jvm")
class GeneratorOutageTest {
    @Test
    void job14_generatorOutage() {
        ElectricityGenerators.install();
        try (TestWorld w = TestWorld.create()) {
            SeismicaConfig.COMMON.blockDamage.set(false);
            BlockPos[] at = {new BlockPos(3, 64, 0), new BlockPos(30, 64, 0), new BlockPos(100, 64, 0)};
            GeneratorBlockEntity[] gen = new GeneratorBlockEntity[3];
            for (int i = 0; i < 3; i++) {
                w.set(at[i], i == 1 ? ElectricityGenerators.DARK : ElectricityGenerators.LIGHT);
                gen[i] = (GeneratorBlockEntity) w.level.m_7702_(at[i]);
            }
            w.run("/seismica start 7 1 3.5 0.5"); // MMI 12 on the first generator, ~9.3 on the second, ~7.4 on the third
            w.ticks(200);
            assertFalse(gen[0].isEnabled());
            assertEquals(1, gen[0].toggles, "cut for good at MMI 11+");
            assertTrue(gen[1].toggles >= 2, "flickers: " + gen[1].toggles);
            assertEquals(0, gen[2].toggles, "below MMI 8");

            gen[0].togglePower(); // switched back on by hand
            w.level.setGameTime(w.level.m_46467_() + 2000);
            w.ticks(1); // the quake ends: each generator it hit rolls whether it comes back, by peak MMI
            assertFalse(gen[0].isEnabled(), "peak MMI 12 never comes back");
            assertEquals(0, gen[2].toggles);
        }
    }
}
