/*
 * Runs the quake manager's server-side work end to end and judges it by its effects on the world.
 * Each test opens a TestWorld, sets values on the shared common config, and issues /seismica
 * commands. It then advances ticks or jumps the game time forward so scheduled events fall due. It
 * inspects packets sent to players, the /seismica list output, blocks and heightmap columns,
 * entity health and motion, and recorded sounds. ENTRY parses list lines into id and position, and
 * sounds counts sound packets for one event; job15 also closes a world and reopens its directory
 * to check what was saved.
 */
package com.syrerex.seismica.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.Seismica;
import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.TestWorld;
import com.syrerex.seismica.block.SeismicDamperBlockEntity;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.StationRegistry;
import com.syrerex.seismica.network.C2SNameStation;
import com.syrerex.seismica.network.ModNetwork;
import com.syrerex.seismica.network.S2CBlast;
import com.syrerex.seismica.network.S2CNewsAlert;
import com.syrerex.seismica.network.S2CQuakeStatus;
import com.syrerex.seismica.registry.ModEffects;
import com.syrerex.seismica.registry.ModItems;
import com.syrerex.seismica.registry.ModSounds;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Jobs 9-16: what the quake manager does each server tick, seen from the world, the players and their clients. */
class WorldSimulationTest {
    /**
     * Shorthand for the common config that the tests change through set before issuing commands.
     */
    private static final SeismicaConfig.Common CFG = SeismicaConfig.COMMON;
    /**
     * Groups are id, X and Z; "#3 M6.0 at X -300, Z 0, ..." gives 3, -300 and 0.
     */
    private static final Pattern ENTRY = Pattern.compile("#(\\d+) M\\S+ at X (-?\\d+), Z (-?\\d+),.*");


    /**
     * Counts ClientboundSoundPacket entries in the player's sent list whose sound is the
     * registered event, compared by identity.
     */
    private static long sounds(ServerPlayer p, RegistryObject<SoundEvent> s) {
        return p.f_8906_.sent.stream().filter(k -> k instanceof ClientboundSoundPacket c && c.sound().value() == s.get()).count();
    }


    /**
     * Covers natural scheduling: one microquake in 18000 ticks, failure and retry rules without
     * faults, a staged mainshock firing, aftershocks limited to those near a player, and a natural
     * tsunami.
     */
    @Test
    void job09_naturalScheduling() {
        try (TestWorld w = TestWorld.create()) {
            CFG.naturalTsunamis.set(false);
            CFG.naturalQuakes.set(true);
            w.ticks(18000); // microquakes come every 10-15 minutes, natural quakes a day apart at the soonest
            List<S2CQuakeStatus> fired = TestWorld.sent(w.player, S2CQuakeStatus.class).stream().filter(m -> m.add).toList();
            assertEquals(1, fired.size());
            S2CQuakeStatus micro = fired.get(0);
            assertTrue(micro.mag >= 1.0f && micro.mag <= 2.6f && !micro.aftershock, "M" + micro.mag);
            assertTrue(Math.hypot(micro.x, micro.z) < 1200, "on a fault near the player");
            assertTrue(w.run("/seismica list").get(0).matches("Next natural earthquake in \\d+ min \\(M\\d\\.\\d\\)\\."));
            // with no fault in reach (faults required) a microquake fails and leaves the natural countdown
            // alone, while a natural quake that falls due tries again in a minute
            CFG.faultSearchRadius.set(0);
            // The countdown is recorded so the failed spawn below can be shown to leave it
            // unchanged.
            long next = EarthquakeManager.get(w.level).ticksToNextNatural();
            assertEquals(List.of("Could not spawn an earthquake."), w.run("/seismica spawn micro"));
            assertEquals(next, EarthquakeManager.get(w.level).ticksToNextNatural());
            // A manager loaded from a tag holding only countdown 1 falls due on its first tick;
            // with no fault in reach it reschedules 1200 ticks, one minute, ahead.
            CompoundTag runOut = new CompoundTag();
            runOut.m_128356_("countdown", 1);
            EarthquakeManager dueNow = EarthquakeManager.load(runOut);
            dueNow.tick(w.level);
            assertEquals(1200, dueNow.ticksToNextNatural());
            CFG.faultSearchRadius.set(3000);
            CFG.naturalQuakes.set(false);

            // a staged mainshock fires when its time comes
            w.run("/seismica spawn foreshock");
            // orElseThrow fails the test if nothing is staged.
            String staged = w.run("/seismica list").stream().filter(l -> l.startsWith("Staged")).findFirst().orElseThrow();
            Matcher m = Pattern.compile("Staged mainshock (M\\S+ at X -?\\d+, Z -?\\d+) in (\\d+) s\\.").matcher(staged);
            assertTrue(m.matches(), staged);
            // Seconds become ticks at 20 a second, so "in 45 s" gives due = now + 900.
            long due = w.level.m_46467_() + Long.parseLong(m.group(2)) * 20;
            // Two seconds before due the mainshock is still staged; one second after, it has fired
            // with the same magnitude and position.
            w.level.setGameTime(due - 40);
            w.ticks(1);
            assertTrue(w.run("/seismica list").stream().anyMatch(l -> l.startsWith("Staged")));
            w.level.setGameTime(due + 20);
            w.ticks(1);
            List<String> list = w.run("/seismica list");
            assertTrue(list.stream().noneMatch(l -> l.startsWith("Staged")), list.toString());
            assertTrue(list.stream().anyMatch(l -> l.matches("#\\d+ " + m.group(1) + ",.*")), list.toString());

            // aftershocks of two mainshocks fall due; only those near a player happen
            w.run("/seismica stop");
            // One mainshock 3000 blocks out at X -3000; the second is given a magnitude only.
            w.run("/seismica start 6 10 -3000 0");
            w.run("/seismica start 6");
            long t = w.level.m_46467_();
            // The first jump of 5000 ticks ends both mainshocks; the jump to 400000 makes their
            // aftershocks fall due.
            w.level.setGameTime(t + 5000);
            w.ticks(1);
            w.level.setGameTime(t + 400000);
            w.ticks(1);
            list = w.run("/seismica list").stream().filter(l -> l.startsWith("#")).toList();
            assertFalse(list.isEmpty());
            for (String l : list) {
                Matcher e = ENTRY.matcher(l);
                // Every entry is an aftershock within 300 blocks of X 0, so none came from the
                // sequence at X -3000.
                assertTrue(e.matches() && l.endsWith("(aftershock)") && Math.abs(Integer.parseInt(e.group(2))) < 300, l);
            }

            // a natural tsunami rises off open water near a player
            w.run("/seismica stop");
            w.player.setPos(900.5, 64, 0.5);
            // Runs over chunk coordinates 23-89 by -33-33, blocks X 368-1439 and Z -528-543, which
            // contains the 200-500 block band around the player that the assertion below checks.
            for (int cx = 23; cx <= 89; cx++) for (int cz = -33; cz <= 33; cz++) w.level.m_6325_(cx, cz);
            // Equal min and max fix the interval at 0.25 of a 24000-tick day, 6000 ticks, hence
            // the 6001 ticks run.
            CFG.tsunamiMinDays.set(0.25);
            CFG.tsunamiMaxDays.set(0.25);
            CFG.naturalTsunamis.set(true);
            w.ticks(6001);
            List<S2CNewsAlert> warnings = TestWorld.sent(w.player, S2CNewsAlert.class).stream().filter(a -> a.tsunami >= 0).toList();
            assertEquals(1, warnings.size());
            S2CNewsAlert tsu = warnings.get(0);
            double d = Math.hypot(tsu.x - 900.5, tsu.z - 0.5);
            // One block of slack on each side of the 200-500 band allows for the half-block offset
            // of the player's position.
            assertTrue(d >= 199 && d <= 501 && tsu.x >= 200 && tsu.magnitude >= 6.5f && tsu.magnitude <= 9f, d + " M" + tsu.magnitude);
        }
    }

    /**
     * Runs three quakes through their full lives: the M3 is removed first and its removal is sent,
     * the M7 plays its sound once, and only the M7 leaves aftershocks.
     */
    @Test
    void job10_quakeLifecycle() {
        try (TestWorld w = TestWorld.create()) {
            CFG.blockDamage.set(false);
            w.run("/seismica start 3");
            w.run("/seismica start 5.4 10 0 300");
            w.run("/seismica start 7 10 -300 0");
            // 370/1.5 + 80 + 60 is about 387 ticks, so all three quakes remain at 380 and the M3
            // is gone by 390.
            w.ticks(380); // an M3 lasts 370/1.5 + 80 + 60 ticks
            assertEquals(3, w.run("/seismica list").size());
            w.ticks(10);
            assertEquals(2, w.run("/seismica list").size());
            // The only removal so far is id 1, the M3, which was started first.
            assertEquals(List.of(1), TestWorld.sent(w.player, S2CQuakeStatus.class).stream().filter(s -> !s.add).map(s -> s.id).toList());
            assertEquals(1, sounds(w.player, ModSounds.MAJOR_QUAKE)); // the M7 roared once
            long t = w.level.m_46467_();
            // 2000 more ticks outlast both remaining quakes, and their removals follow in id
            // order.
            w.level.setGameTime(t + 2000);
            w.ticks(1);
            assertEquals(List.of("No active earthquakes."), w.run("/seismica list"));
            assertEquals(List.of(1, 2, 3), TestWorld.sent(w.player, S2CQuakeStatus.class).stream().filter(s -> !s.add).map(s -> s.id).toList());
            assertEquals(1, sounds(w.player, ModSounds.MAJOR_QUAKE));
            // only the M7 (>= aftershockMinMainshock 5.5) left aftershocks, scattered around X -300
            w.level.setGameTime(t + 600000);
            w.ticks(1);
            List<String> after = w.run("/seismica list");
            assertTrue(after.size() >= 5, after.toString());
            for (String l : after) {
                Matcher e = ENTRY.matcher(l);
                // Every aftershock lies within 81 blocks of X -300 on the X axis.
                assertTrue(e.matches() && l.endsWith("(aftershock)") && Math.abs(Integer.parseInt(e.group(2)) + 300) <= 81, l);
            }
        }
    }

    /** Heights of the columns 90-110 blocks from the origin: beyond the 64-block damage focus around the player. */
    private static Map<BlockPos, Integer> ring(TestWorld w) {
        // Keys use y 0 so two maps taken at different times compare column by column.
        Map<BlockPos, Integer> m = new HashMap<>();
        for (int x = -110; x <= 110; x++) for (int z = -110; z <= 110; z++) {
            double r = Math.hypot(x, z);
            if (r >= 90 && r <= 110) m.put(new BlockPos(x, 0, z), w.level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z));
        }
        return m;
    }

    /**
     * Builds test structures, then runs the same quake twice. With the griefing rule off nothing
     * may change; with it on, glass breaks, a damper shields its pit and a plain hut collapses
     * while an isolated one stands. The test then checks the fault trench, and the ground dropping
     * on one side when the quake ends.
     */
    @Test
    void job11_destruction() {
        try (TestWorld w = TestWorld.create()) {
            CFG.damageRange.set(64);
            CFG.physicalShake.set(false);
            CFG.faultSlip.set(true);
            CFG.slipBandWidth.set(8);
            CFG.structureProbesPerPass.set(8);
            // Each glass pit spans 7 x 10 x 9 = 630 blocks; the chest box spans 9 x 10 x 9 = 810.
            w.box(-63, 54, -4, -57, 63, 4, Blocks.GLASS, true);  // a glass pit
            w.box(57, 54, -4, 63, 63, 4, Blocks.GLASS, true);    // and its twin, guarded by a damper
            BlockPos damper = new BlockPos(72, 64, 0);
            w.place(damper, ModItems.SEISMIC_DAMPER_MK1.get());
            w.box(-4, 54, -34, 4, 63, -26, Blocks.CHEST, true);
            for (int hx : new int[] {20, -22}) { // two stone-brick huts: floor, 4 pillars, roof; the second on 9 isolators
                // The isolated hut sits one block higher, on the isolator layer at y 64.
                int y = hx < 0 ? 65 : 64;
                if (hx < 0) for (int dx = 0; dx <= 2; dx++) for (int dz = 0; dz <= 2; dz++)
                    w.place(new BlockPos(hx + dx, 64, 20 + dz), ModItems.SEISMIC_ISOLATOR.get());
                w.box(hx, y, 20, hx + 2, y, 22, Blocks.STONE_BRICKS, true);
                // Pillars stand only at the four corners, where dx and dz are 0 or 2.
                for (int dx = 0; dx <= 2; dx += 2) for (int dz = 0; dz <= 2; dz += 2) w.set(new BlockPos(hx + dx, y + 1, 20 + dz), Blocks.STONE_BRICKS);
                w.box(hx, y + 2, 20, hx + 2, y + 2, 22, Blocks.STONE_BRICKS, true);
            }
            Map<BlockPos, Integer> ring0 = ring(w);

            w.level.m_46469_().getRule(Seismica.RULE_QUAKE_GRIEFING).set(false);
            w.run("/seismica start 7.5 5");
            w.ticks(120);
            assertEquals(630, w.box(-63, 54, -4, -57, 63, 4, Blocks.GLASS, false));
            // The 3 x 3 roof of the plain hut at y 66 is still whole.
            assertEquals(9, w.box(20, 66, 20, 22, 66, 22, Blocks.STONE_BRICKS, false));
            assertEquals(ring0, ring(w));
            w.run("/seismica stop");

            w.level.m_46469_().getRule(Seismica.RULE_QUAKE_GRIEFING).set(true);
            w.run("/seismica start 7.5 5");
            w.ticks(95);
            assertTrue(w.box(-63, 54, -4, -57, 63, 4, Blocks.GLASS, false) < 630, "glass in the S-wave band shatters");
            assertEquals(630, w.box(57, 54, -4, 63, 63, 4, Blocks.GLASS, false), "the damper took the hits");
            int integrity = ((SeismicDamperBlockEntity) w.level.m_7702_(damper)).integrity();
            assertTrue(integrity > 0 && integrity < 600, "integrity " + integrity);
            assertEquals(810, w.box(-4, 54, -34, 4, 63, -26, Blocks.CHEST, false));
            // the plain hut fell into a low pile on its footprint, the isolated one stands
            assertTrue(w.level.sounds.stream().anyMatch(s -> s.sound() == ModSounds.BUILDING_COLLAPSE.get() && s.x() > 15));
            assertTrue(w.level.sounds.stream().noneMatch(s -> s.sound() == ModSounds.BUILDING_COLLAPSE.get() && s.x() < 0 && s.z() > 15));
            // Only the 4 pillars stood at y 65, so more than 4 bricks there means rubble landed on
            // the footprint.
            assertTrue(w.box(20, 65, 20, 22, 65, 22, Blocks.STONE_BRICKS, false) > 4, "piled: more than the 4 pillars at y 65");
            // -21, 66, 21 is the middle of the isolated hut's pillar storey, between its four
            // pillars.
            assertTrue(w.level.m_46859_(new BlockPos(-21, 66, 21)));

            w.ticks(65); // the rupture runs from 20% of the shaking on, 6 blocks a tick along the strike
            Map<BlockPos, Integer> ring1 = ring(w);
            // At least 20 ring columns are lower than before the quake.
            assertTrue(ring1.keySet().stream().filter(p -> ring1.get(p) < ring0.get(p)).count() >= 20, "fault trench");

            w.level.setGameTime(w.level.m_46467_() + 3000);
            w.ticks(1); // the quake ends: the ground on one side of the strike drops (by 3 blocks a pass)
            Map<BlockPos, Integer> ring2 = ring(w);
            List<BlockPos> dropped = new ArrayList<>();
            for (BlockPos p : ring1.keySet()) {
                int delta = ring2.get(p) - ring1.get(p);
                // A column may only stay put or sink, and only by whole 3-block steps.
                assertTrue(delta <= 0 && delta % 3 == 0, p + " " + delta);
                if (delta < 0) dropped.add(p);
            }
            assertTrue(dropped.size() > 100, "dropped " + dropped.size());
            // Each sunken column's mirror through the origin, (-x, -z), must be unchanged, so the
            // drop is confined to one side.
            for (BlockPos p : dropped) {
                BlockPos opposite = new BlockPos(-p.m_123341_(), 0, -p.m_123343_());
                assertEquals(ring1.get(opposite), ring2.get(opposite), "other side of " + p);
            }
        }
    }

    /**
     * Two surges, M8 and M7.9, start from two players on rafts. The test checks how far the water
     * front has reached over time and its height, that damage depends on magnitude, the outward
     * push, the once-a-second hurt rate, and how the water clears after a day.
     */
    @Test
    void job12_tsunamiSurge() {
        try (TestWorld w = TestWorld.create()) {
            ServerPlayer other = w.server.addPlayer("Other", 2, 300.5, 100.5);
            List<Wolf> wolves = new ArrayList<>();
            // Each wolf stands at X 332, 31.5 blocks from a player at X 300.5.
            for (int i = 0; i < 2; i++) { // players and wolves on rafts at sea; each wolf 31.5 blocks from a surge
                ServerPlayer p = i == 0 ? w.player : other;
                w.set(new BlockPos(300, 63, 100 * i), Blocks.STONE);
                p.setPos(300.5, 64, 100 * i + 0.5);
                w.set(new BlockPos(332, 63, 100 * i), Blocks.STONE);
                Wolf wolf = new Wolf(w.level);
                wolf.setPos(332.0, 64, 100 * i + 0.5);
                w.level.addFreshEntity(wolf);
                wolves.add(wolf);
            }
            // A fixed start of 6000 lets the front radius be computed as (time - 6000) / 2, 30 at
            // tick 60.
            w.level.setGameTime(6000);
            w.run("/seismica tsunami 8");
            w.server.runCommand(other, "/seismica tsunami 7.9");
            BlockPos at25 = new BlockPos(275, 66, 0);
            w.ticks(45);
            assertTrue(w.level.m_46859_(at25)); // the front is still short of 25 blocks
            w.ticks(14);
            assertEquals(20f, wolves.get(0).getHealth());
            assertEquals(0, wolves.get(0).m_20184_().f_82479_);
            w.ticks(1); // tick 60: the front (r 30) reaches the wolves
            assertTrue(w.level.m_8055_(at25).m_60713_(Blocks.f_49990_));
            assertTrue(w.level.m_8055_(new BlockPos(275, 71, 0)).m_60713_(Blocks.f_49990_));
            assertTrue(w.level.m_46859_(new BlockPos(275, 72, 0)));  // sea level + 8 is the top
            assertTrue(w.level.m_46859_(new BlockPos(265, 66, 0)));  // 35 blocks out: not yet
            assertTrue(wolves.get(0).getHealth() < 20f, "an M8 surge hurts");
            assertEquals(20f, wolves.get(1).getHealth(), "an M7.9 surge does not");
            w.ticks(10);
            for (Wolf wolf : wolves) assertTrue(wolf.m_20185_() > 333, "pushed outwards: " + wolf.m_20185_());
            float hp = wolves.get(0).getHealth();
            for (int t = 0; t < 40; t++) { // held at the M8 front for 2 s
                // Keeps the wolf 3 blocks inside the M8 front as it moves, so every tick it is in
                // the surge.
                wolves.get(0).setPos(300.5 + (w.level.m_46467_() - 6000) / 2.0 - 3, 64, 0.5);
                w.ticks(1);
            }
            // Two hits over the 40 ticks take 4 health.
            assertEquals(hp - 4f, wolves.get(0).getHealth(), "hurt once a second");

            w.level.setGameTime(6000 + 23000);
            w.ticks(3);
            assertTrue(w.level.m_8055_(at25).m_60713_(Blocks.f_49990_));
            // 24000 ticks is one day, so 23000 still shows water and 24010 is past the clear time.
            w.level.setGameTime(6000 + 24010); // tsunamiWaterClearDays = 1
            w.ticks(20);
            assertTrue(w.level.m_46859_(at25));
            assertTrue(w.level.m_8055_(new BlockPos(275, 62, 0)).m_60713_(Blocks.f_49990_)); // the sea itself stays
        }
    }

    /**
     * Puts two players 40 blocks from an epicentre, one of them crouching, with ten wolves on a
     * circle 150 blocks from it, 36 degrees apart. It checks the P-wave jolt, the damping for
     * crouching, the thud sound, staggering, the drop-cover advancement, the whine and the wolves
     * fleeing.
     */
    @Test
    void job13_effectsOnPlayersAndMobs() {
        try (TestWorld w = TestWorld.create()) {
            CFG.blockDamage.set(false);
            ServerPlayer crouch = w.server.addPlayer("Crouch", 0, 80.5, 0.5);
            crouch.crouching = true;
            List<Wolf> wolves = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                Wolf wolf = new Wolf(w.level);
                wolf.setPos(40.5 + 150 * Math.cos(i * Math.PI / 5), 64, 0.5 + 150 * Math.sin(i * Math.PI / 5));
                w.level.addFreshEntity(wolf);
                wolves.add(wolf);
            }
            w.run("/seismica start 6.5 10 40.5 0.5"); // both players 40 blocks away, MMI ~7.9
            // Ticks until the player first moves upward, for at most 40 ticks.
            for (int n = 0; n < 40 && w.player.m_20184_().f_82480_ <= 0; n++) w.ticks(1);
            double up = w.player.m_20184_().f_82480_;
            assertTrue(up > 0.05, "P-wave jolt " + up);
            // The crouching player's upward jolt is exactly 0.35 of the standing player's.
            assertEquals(0.35 * up, crouch.m_20184_().f_82480_, 1e-9, "sneaking damps it");
            assertEquals(1, sounds(w.player, ModSounds.QUAKE_THUD));
            w.ticks(50); // the S wave shakes from tick ~44
            assertNotNull(w.player.getEffect(ModEffects.STAGGERED.get()));
            assertNull(crouch.getEffect(ModEffects.STAGGERED.get()));
            w.ticks(84);
            ResourceLocation hold = new ResourceLocation("seismica", "drop_cover_hold");
            assertTrue(crouch.m_8960_().isDone(hold));
            assertFalse(w.player.m_8960_().isDone(hold));
            assertTrue(w.level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_12619_), "wolves whine at the P wave");
            for (Wolf wolf : wolves) {
                // Each wolf started 150 blocks out, so it must have moved more than 3 blocks
                // further away.
                assertTrue(Math.hypot(wolf.m_20185_() - 40.5, wolf.m_20189_() - 0.5) > 153, "flees the epicentre");
            }
        }
    }

    /**
     * Builds up quakes, a staged mainshock, a tsunami, a named station and aftershock state, then
     * reopens the same directory. It checks that the list, the station name, the spreading surge,
     * the quake id counter and the aftershock sequence all survived.
     */
    @Test
    void job15_persistence() {
        Path dir;
        List<String> before;
        BlockPos station = new BlockPos(3, 64, 3);
        try (TestWorld w = TestWorld.create()) {
            dir = w.dir;
            CFG.naturalQuakes.set(true);
            w.ticks(1); // rolls the next natural quake
            CFG.naturalQuakes.set(false);
            w.place(station, ModItems.STATION.get());
            ModNetwork.toServer(new C2SNameStation(station, "Alpha"));
            w.run("/seismica start 6");
            w.level.setGameTime(w.level.m_46467_() + 2000);
            w.ticks(1); // the M6 ends, leaving an aftershock sequence
            w.run("/seismica spawn foreshock");
            w.run("/seismica start 4.5 20 -100 50");
            w.run("/seismica tsunami 7");
            before = w.run("/seismica list");
            // Four list lines are captured for exact comparison after the reload.
            assertEquals(4, before.size(), before.toString());
        }
        try (TestWorld w = TestWorld.reopen(dir)) {
            assertEquals(before, w.run("/seismica list"));
            assertEquals(List.of(new StationRegistry.Entry(station.m_121878_(), "Alpha")), StationRegistry.get(w.level).near(station, 0));
            w.ticks(20); // the surge goes on spreading from the player
            assertTrue(w.level.m_8055_(new BlockPos(-5, 66, 0)).m_60713_(Blocks.f_49990_));
            // The new quake takes id 4, so the id counter carried over across the reload.
            assertTrue(w.run("/seismica start 3").size() == 1 && w.run("/seismica list").stream().anyMatch(l -> l.startsWith("#4 M3.0")));
            w.level.setGameTime(w.level.m_46467_() + 400000);
            w.ticks(1);
            assertTrue(w.run("/seismica list").stream().anyMatch(l -> l.endsWith("(aftershock)")));
        }
    }

    /**
     * A charge fires one blast packet at detonation and a second when the ring reaches a player
     * 100 blocks out.
     */
    @Test
    void job16_blast() {
        try (TestWorld w = TestWorld.create()) {
            ServerPlayer far = w.server.addPlayer("Far", 0, 100.5, 0.5); // beyond the knockback
            BlockPos charge = new BlockPos(0, 64, 2);
            w.place(charge, ModItems.SEISMIC_CHARGE.get());
            w.player.useBlock(charge);
            assertEquals(1, TestWorld.sent(far, S2CBlast.class).size()); // the detonation itself
            // 200 ticks at 0.4 blocks a tick is 80 blocks, short of the player.
            w.ticks(200); // the ring grows 0.4 blocks a tick: 80 blocks
            assertEquals(1, TestWorld.sent(far, S2CBlast.class).size());
            // After 300 ticks the ring is at 120 blocks, past 100.
            w.ticks(100); // it passed the player 100 blocks out
            assertEquals(2, TestWorld.sent(far, S2CBlast.class).size());
            // The expected count works out to 120 + 6 x 119 = 834.
            assertEquals(120 + 6 * 119, w.level.particles.get(ParticleTypes.f_123744_)); // the cloud's base burns 30% of its life
        }
    }
}
