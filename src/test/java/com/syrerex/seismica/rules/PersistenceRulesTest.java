/*
 * Saves EarthquakeManager and StationRegistry to NBT and loads them back. The quake test first
 * fills every saved part: an active quake, the aftershock sequence of a finished M7.2, a foreshock
 * sequence, a surge and the rolled natural countdowns. It then requires the loaded manager to
 * re-save identically and to agree on quakes, schedule, countdown and the next id. The station
 * test checks that entries, a null name and a removal survive.
 */
package com.syrerex.seismica.rules;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.*;
import com.syrerex.seismica.core.*;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

class PersistenceRulesTest {

    @Test
    void quakeManagerSurvivesSaveAndLoad() {
        try (TestWorld w = TestWorld.create()) {
            ServerLevel lvl = w.level;
            lvl.m_46469_().getRule(Seismica.RULE_QUAKE_GRIEFING).set(false);
            SeismicaConfig.COMMON.requireFaults.set(false);
            EarthquakeManager m = EarthquakeManager.get(lvl);
            lvl.setGameTime(1000);
            m.spawnQuake(lvl, 30, 40, 12f, 7.2f, false, 1, 0);
            lvl.setGameTime(20000);
            w.ticks(1); // the M7.2 is over and leaves an aftershock sequence
            m.spawnQuake(lvl, -50, 60, 20f, 5.1f, true, 0, 1);
            assertNotNull(m.spawnForeshockSequence(lvl));
            m.spawnSurge(lvl, 400, 0, 8.1f);
            SeismicaConfig.COMMON.naturalQuakes.set(true);
            w.ticks(1); // rolls the natural and micro countdowns
            SeismicaConfig.COMMON.naturalQuakes.set(false);

            CompoundTag tag = m.m_7176_(new CompoundTag());
            assertTrue(tag.m_128454_("tsunamiCd") > 0, "the natural-tsunami countdown is saved");
            // Tag type 10 is a compound list, and each list must hold exactly the one entry
            // spawned above.
            for (String list : new String[] {"sequences", "surges", "pendingMain"})
                assertEquals(1, tag.m_128437_(list, 10).size(), list);
            EarthquakeManager back = EarthquakeManager.load(tag);
            // Comparing the re-saved tag with the original covers saved fields that are not
            // checked one by one below.
            assertEquals(tag, back.m_7176_(new CompoundTag())); // all it saved comes back
            long now = lvl.m_46467_();
            // Each quake is mapped to a list of its fields, so the comparison covers both order
            // and values without relying on Earthquake's own equality.
            Function<Earthquake, List<?>> f = q -> List.of(q.id, q.x, q.z, q.depth, q.magnitude, q.startTime, q.aftershock, q.strikeZ);
            assertEquals(m.getQuakes().stream().map(f).toList(), back.getQuakes().stream().map(f).toList());
            assertEquals(m.getScheduledQuakes(now), back.getScheduledQuakes(now));
            assertTrue(back.ticksToNextNatural() > 20000 && back.ticksToNextNatural() == m.ticksToNextNatural());
            // The loaded manager continues the id counter, so the first quake spawned after the
            // reload gets id 4 here.
            assertEquals(4, back.spawnQuake(lvl, 0, 0, 10f, 2f, false, 1, 0).id); // ids continue after a reload
        }
    }

    @Test
    void stationRegistrySurvivesSaveAndLoad() {
        try (TestWorld w = TestWorld.create()) {
            StationRegistry reg = StationRegistry.get(w.level);
            BlockPos a = new BlockPos(10, 64, 10), far = new BlockPos(500, 70, -500), gone = new BlockPos(-20, 64, 0);
            reg.put(a, "Alpha");
            // The null name comes back as an empty string, as the check on far below shows.
            reg.put(far, null);
            reg.put(gone, "Gone");
            reg.remove(gone);
            StationRegistry back = StationRegistry.load(reg.m_7176_(new CompoundTag()));
            // The removed station at (-20,64,0) lies within 100 blocks, so its absence shows that
            // removal is saved. Only Alpha is left in that range.
            assertEquals(List.of(new StationRegistry.Entry(a.m_121878_(), "Alpha")), back.near(BlockPos.ZERO, 100));
            assertTrue(back.near(BlockPos.ZERO, 1000).contains(new StationRegistry.Entry(far.m_121878_(), "")));
            assertEquals(2, back.near(BlockPos.ZERO, 1000).size());
        }
    }
}
