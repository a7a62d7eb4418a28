/*
 * JUnit tests that drive each block through a TestWorld as a player would: place it, use it, start
 * quakes with /seismica start and advance ticks. They then read the server block entity, the
 * client's copy through w.mc.f_91073_, the last drawn frame, sent packets, and recorded sounds and
 * explosions. Each test builds its own world, whose config TestWorld resets to defaults, so
 * settings made here hold only for that test. Static client state carries over, which job27 and
 * job28 deal with themselves. hut and shakeHuts provide the collapse scenario that the isolator
 * and reinforced-concrete tests share.
 */
package com.syrerex.seismica.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.Seismica;
import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.TestWorld;
import com.syrerex.seismica.block.*;
import com.syrerex.seismica.client.ClientBlastState;
import com.syrerex.seismica.client.ClientNewsState;
import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.network.C2SNameStation;
import com.syrerex.seismica.network.ModNetwork;
import com.syrerex.seismica.network.S2CBlast;
import com.syrerex.seismica.network.S2CEEWAlert;
import com.syrerex.seismica.registry.ModBlocks;
import com.syrerex.seismica.registry.ModItems;
import com.syrerex.seismica.registry.ModSounds;
import com.syrerex.seismica.registry.ModTags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Jobs 18-30: each block placed by the player and used as jobs.md says. */
class BlockJobsTest {


    /** Sounds of this event the client played (at that x, unless NaN). */
    static long heard(TestWorld w, RegistryObject<SoundEvent> s, double x) {
        // A NaN x matches every position; otherwise the instance's x must equal x exactly, which
        // works for block-centre values such as 3.5.
        return w.mc.m_91106_().played().stream().filter(i -> i.getLocation().equals(s.getId())
                && (Double.isNaN(x) || ((AbstractSoundInstance) i).getX() == x)).count();
    }

    /** A 3x3 hut on (x, y, z): walls two high around an empty middle, and a roof. */
    static void hut(int x, int y, int z, Consumer<BlockPos> put) {
        // Of the 27 positions, the two middle ones of the lower layers are skipped, leaving 25
        // blocks, with the roof covering the middle column.
        for (int dy = 0; dy < 3; dy++) for (int dx = 0; dx < 3; dx++) for (int dz = 0; dz < 3; dz++)
            if (dy == 2 || dx != 1 || dz != 1) put.accept(new BlockPos(x + dx, y + dy, z + dz));
    }

    /** 200 ticks of an M7.5 quake (collapse its only damage; S wave after ~70) shake two huts: the one
     *  whose empty middle is {@code falls} falls into it, the one around {@code stands} still stands. */
    static void shakeHuts(TestWorld w, BlockPos falls, BlockPos stands) {
        // Both settings live in the world's config, which TestWorld resets for each new world.
        SeismicaConfig.COMMON.damageRange.set(64);
        SeismicaConfig.COMMON.destructionBudget.set(0);
        // The epicentre at x 0, z 40 sits between huts at x 8 to 10 and x -10 to -8, z 38 to 40,
        // so both mirror-image huts get the same shaking and only their protection differs.
        w.run("/seismica start 7.5 30 0 40");  // MMI ~9.9 at the huts, 9.2 at the player
        w.ticks(200);
        // StructureCollapse.flatten lays the pile from the ground up in every footprint column,
        // including the middle one whose lowest member is the roof, so a fallen hut fills its
        // middle.
        assertFalse(w.level.m_46859_(falls), "plain hut collapsed");
        // The standing hut keeps its hollow middle and its roof two blocks above it.
        assertTrue(w.level.m_46859_(stands) && !w.level.m_46859_(stands.m_7918_(0, 2, 0)), "protected hut stands");
    }

    @Test
    void job18_seismograph() {
        try (TestWorld w = TestWorld.create()) {
            BlockPos pos = new BlockPos(10, 64, 0);
            w.place(pos, ModItems.SEISMOGRAPH.get());
            // Opened before any quake, so the first frame shows the empty-list text.
            w.player.useBlock(pos);
            w.ticks(1);
            assertTrue(w.hud().contains("No earthquakes recorded yet"), w.hud());
            w.run("/seismica start 3 10 -700 0");  // 710 away: beyond an M3's range
            w.run("/seismica start 5 10 -150 0");  // 160.5 away
            var be = (SeismographBlockEntity) w.level.m_7702_(pos);
            // Index 1 is the M5; the M3 is still in the manager's list even though the seismograph
            // did not record it.
            Earthquake q = EarthquakeManager.get(w.level).getQuakes().get(1);
            assertEquals(1, be.getRecords().size());
            // 160.5 is 10.5 - (-150) along x; the 0.5 offset in z changes the distance by far less
            // than the 0.01 tolerance.
            assertEquals(160.5, be.getRecords().get(0).dist(), 0.01);
            assertFalse(be.getRecords().get(0).refined());
            w.ticks(150);  // P wave after 62 ticks, S wave after 123
            var r = be.getRecords().get(0);
            assertTrue(r.refined());
            // After refinement the record carries SeismicMath.estimatedMagnitude for this quake id
            // and the true magnitude 5.
            assertEquals(SeismicMath.estimatedMagnitude(q.id, 5.0), r.mag());
            assertTrue(w.hud().contains(String.format("~M %.1f   160m   -0min (est.)", r.mag())), w.hud());
            assertEquals(240, w.mc.lastFrame.fills().stream().filter(f -> f.argb() == 0xFF48DC60).count());
            int[] trace = ((SeismographBlockEntity) w.mc.f_91073_.m_7702_(pos)).waveSnapshot();
            // Read from the client world's block entity, so this also checks that the trace was
            // synced.
            assertTrue(Arrays.stream(trace).max().getAsInt() > 20, "the S wave shows on the client's trace");
            for (int i = 0; i < 5; i++) w.run("/seismica start 3 10 -100 " + i);
            w.ticks(10);
            assertEquals(5, w.mc.lastFrame.texts().stream().filter(s -> s.startsWith("~M")).count());
        }
    }

    @Test
    void job19_seismicSensor() {
        try (TestWorld w = TestWorld.create()) {
            BlockPos pos = new BlockPos(20, 64, 0);
            w.place(pos, ModItems.SEISMIC_SENSOR.get());
            w.run("/seismica start 6 10 -80 0");
            // The sensor's centre is at 20.5, 0.5, so the quake at x -80 and depth 10 is
            // hypot(hypot(100.5, 0.5), 10) away; the MMI there sets both expected signal levels.
            double mmi = SeismicMath.mmi(6, Math.hypot(Math.hypot(100.5, 0.5), 10));  // P at 38.9 ticks, S at 83.4
            w.ticks(36);
            // 36 ticks is before the P wave at 38.9; 46 is after it but before the S wave at 83.4,
            // so the signal is the P-wave level, mmi - 3 truncated and clamped to 1..4.
            assertEquals(0, w.level.getSignal(pos));
            w.ticks(10);
            assertEquals(Math.max(1, Math.min(4, (int) (mmi - 3))), w.level.getSignal(pos));
            w.ticks(50);
            // By 96 ticks the S wave is passing, and the signal is the rounded MMI plus one.
            int s = (int) Math.round(mmi) + 1;
            assertEquals(s, w.level.getSignal(pos));
            w.player.useBlock(pos);
            assertTrue(w.actionBar().startsWith("Sensor signal: " + s + " | Ground amplitude: 0."), w.actionBar());
            w.ticks(200);  // the S wave has passed (150 ticks long)
            assertEquals(0, w.level.getSignal(pos));
            // Only one beep over the whole run, through both waves.
            assertEquals(1, w.level.sounds.stream().filter(p -> p.sound() == ModSounds.SENSOR_BEEP.get()).count());
        }
    }

    @Test
    void job20_eewBroadcaster() {
        try (TestWorld w = TestWorld.create()) {
            // At x 1500.5 the Far player is 1500 blocks from the box: past the basic range of
            // 1200, within the advanced 2500.
            ServerPlayer far = w.server.addPlayer("Far", 0, 1500.5, 0.5);  // beyond the basic box's 1200
            w.place(new BlockPos(5, 64, 0), ModItems.EEW_BROADCASTER.get());
            w.run("/seismica start 6 10 -300 0");  // 305.5 from the box: latency 70.5 ticks
            Earthquake q = EarthquakeManager.get(w.level).getQuakes().get(0);
            List<Long> ages = new ArrayList<>();
            boolean countdown = false;
            // Ticks one at a time until the HUD reports shaking or 450 ticks pass, noting the
            // quake age of each new alert; rev counts the alerts seen so far, so alert n must
            // carry revision n's estimates.
            for (int t = 0; t < 450 && !w.hud().contains("SHAKING NOW: DROP, COVER, HOLD ON"); t++) {
                w.ticks(1);
                var a = TestWorld.sent(w.player, S2CEEWAlert.class);
                if (a.size() > ages.size()) {
                    int rev = ages.size();
                    ages.add(w.level.m_46467_() - q.startTime);
                    assertEquals(SeismicMath.estimatedMagnitude(q.id, 6, rev, 0.35), a.get(rev).estMag);
                    assertEquals(SeismicMath.estimatedDepth(q.id, 10, rev, 0.35), a.get(rev).estDepth);
                }
                if (w.hud().contains("Strong shaking in about")) {
                    countdown = true;
                    String m = String.format("M%.1f | Intensity ", a.get(a.size() - 1).estMag);
                    // The banner's intensity is a Roman numeral or an em dash, followed by an
                    // arrow.
                    assertTrue(w.hud().contains("EARTHQUAKE EARLY WARNING\n" + m)
                            && w.hud().matches("(?s).*Intensity ([IVX]+|—) \\| →.*"), w.hud());
                }
            }
            assertTrue(countdown && w.hud().contains("SHAKING NOW"), w.hud());
            // A latency of 70.5 ticks puts the first alert on tick 71 at the earliest; up to 75 is
            // accepted.
            assertTrue(ages.get(0) >= 71 && ages.get(0) <= 75, "first alert at " + ages);
            assertTrue(ages.size() >= 2, "revised");
            for (int i = 1; i < ages.size(); i++) assertTrue(ages.get(i) - ages.get(i - 1) >= 40, ages.toString());
            assertEquals(1, heard(w, ModSounds.EEW_ALERT, Double.NaN));
            assertTrue(TestWorld.sent(far, S2CEEWAlert.class).isEmpty());
            // the advanced box reaches 2500 and detects 40 ticks sooner, with sharper estimates
            w.run("/seismica stop");
            w.place(new BlockPos(5, 64, 4), ModItems.ADVANCED_EEW_BROADCASTER.get());
            // Same 305.5 distance, now to the advanced box at z 4: 70.5 - 40 = 30.5 ticks, so
            // nothing reaches Far within 30 ticks and exactly one alert has by 36.
            w.run("/seismica start 6 10 -300 4");
            Earthquake q2 = EarthquakeManager.get(w.level).getQuakes().get(0);
            w.ticks(30);
            assertTrue(TestWorld.sent(far, S2CEEWAlert.class).isEmpty());
            w.ticks(6);
            var fa = TestWorld.sent(far, S2CEEWAlert.class);
            assertEquals(1, fa.size());
            // Revision 0 estimated with 0.9 instead of the basic box's 0.35.
            assertEquals(SeismicMath.estimatedMagnitude(q2.id, 6, 0, 0.9), fa.get(0).estMag);
        }
    }

    @Test
    void job21_seismicRadar() {
        try (TestWorld w = TestWorld.create()) {
            BlockPos pos = new BlockPos(5, 64, 0);
            w.server.addPlayer("Far", 0, 0.5, 2470.5);  // loads the map's last rows (93-95 of 96)
            w.place(pos, ModItems.ADVANCED_SEISMIC_RADAR.get());
            w.place(new BlockPos(8, 64, 0), ModItems.STATION.get());
            w.ticks(1);  // the client gets the radar
            w.player.useBlock(pos);
            Screen s = w.mc.screen;
            var be = (SeismicRadarBlockEntity) w.level.m_7702_(pos);
            IntConsumer choose = y -> { s.m_6375_(290, 215, 0); s.m_6375_(200, y, 0); w.ticks(1); };  // AI, then a row
            choose.accept(190);  // Pro: 5 diamonds, none held
            assertEquals("You need 5 diamond(s) to switch to this model.", w.actionBar());
            assertFalse(be.isProModel());
            w.player.setCreative(true);
            // Creative mode waives the 5-diamond price, so the model switches with none held.
            choose.accept(190);  // free in creative
            assertTrue(be.isProModel());
            w.player.setCreative(false);
            w.player.m_150109_().add(new ItemStack(Items.f_42415_, 3));
            choose.accept(170);  // Basic: 1 diamond
            assertFalse(be.isProModel());
            assertEquals("Radar AI model: Basic", w.actionBar());
            // 3 diamonds less the Basic model's price of 1.
            assertEquals(2, w.player.m_150109_().count(Items.f_42415_));
            w.ticks(100);  // a quiet radar finishes its map: the client gets all of it
            // After 100 quiet ticks the client copy must match the server's array cell for cell.
            assertArrayEquals(be.getMapColors(), ((SeismicRadarBlockEntity) w.mc.f_91073_.m_7702_(pos)).getMapColors());

            w.run("/seismica start 7 10 -300 0");  // 305.5 away: seen after 70 + 70 ticks
            Earthquake q = EarthquakeManager.get(w.level).getQuakes().get(0);
            w.ticks(136);
            // 136 ticks is short of the 140 needed to see the quake; 144 is past it.
            assertTrue(be.getContacts().isEmpty());
            w.ticks(8);
            float first = SeismicMath.estimatedMagnitude(q.id, 7, 0, 0.35);
            assertEquals(first, be.getContacts().get(0).estMag());
            assertEquals(1, heard(w, ModSounds.QUAKE_FOUND, Double.NaN));
            // The level sound is picked from the first estimate: one for 5.5 and up, one for 4 and
            // up, otherwise the lowest.
            assertEquals(1, heard(w, first >= 5.5f ? ModSounds.LEVEL_55 : first >= 4f ? ModSounds.LEVEL_40 : ModSounds.LEVEL_25, Double.NaN));
            // Waits up to 150 ticks, stopping as soon as the first contact's revision leaves 0.
            for (int t = 0; t < 150 && be.getContacts().get(0).revision() == 0; t++) w.ticks(1);
            var c = be.getContacts().get(0);
            assertEquals(1, c.revision());
            assertEquals(SeismicMath.estimatedMagnitude(q.id, 7, 1, 0.35), c.estMag());
            assertTrue(w.hud().contains(String.format("Magnitude %.1f", c.estMag())), w.hud());
            assertEquals(1, be.getStationMarks().size());
            assertEquals(8, be.getStationMarks().get(0).x());
            int[] map = be.getMapColors();
            // 48 * 96 + 48 is the middle cell of the 96-wide grid, where the radar stands.
            assertNotEquals(0, map[48 * 96 + 48]);  // scanned around the radar
            assertEquals(0, map[0]);  // 2500 away: not loaded, left blank
        }
    }

    @Test
    void job22_station() {
        try (TestWorld w = TestWorld.create()) {
            // far lies at 3.5, 12.5 against the player's 0.5, 0.5: hypot(3, 12) = 12.4.
            BlockPos st = new BlockPos(3, 64, 0), far = new BlockPos(3, 64, 12), viewer = new BlockPos(-3, 64, 0);
            w.place(viewer, ModItems.STATION_VIEWER.get());
            w.place(new BlockPos(0, 64, -3), ModItems.FAULT_MAP.get());
            w.place(st, ModItems.STATION.get());
            w.place(far, ModItems.STATION.get());  // 12.4 blocks from the player
            w.ticks(4);
            var v = (StationViewerBlockEntity) w.level.m_7702_(viewer);
            var map = (FaultMapBlockEntity) w.level.m_7702_(new BlockPos(0, 64, -3));
            var unnamed = new StationViewerBlockEntity.Reading(null, 0, 0);
            // Before any naming, the viewer lists both stations as unnamed readings with zeros.
            assertEquals(List.of(unnamed, unnamed), v.getReadings());
            w.player.useBlock(st);
            Screen s = w.mc.screen;
            "Alpha".chars().forEach(c -> s.charTyped((char) c));
            // 257 is the GLFW key code for Enter.
            s.m_7933_(257, 0, 0);  // Enter saves and closes
            assertNull(w.mc.screen);
            // Sent as the player, so the server's distance check applies to far at 12.4 blocks;
            // its map mark keeps an empty name.
            ModNetwork.toServer(new C2SNameStation(far, "Beta"));  // too far from the sender: ignored
            w.ticks(20);
            assertEquals(List.of(unnamed, new StationViewerBlockEntity.Reading("Alpha", 0, 0)), v.getReadings());
            assertTrue(map.getStationMarks().containsAll(List.of(new FaultMapBlockEntity.StationMark(3, 0, "Alpha"),
                    new FaultMapBlockEntity.StationMark(3, 12, ""))));
            w.player.breakBlock(st);
            w.ticks(4);
            // Breaking the named station removes its reading within 4 ticks.
            assertEquals(List.of(unnamed), v.getReadings());
        }
    }

    @Test
    void job23_faultMap() {
        try (TestWorld w = TestWorld.create()) {
            Matcher f = Pattern.compile("Nearest fault: (\\d+) blocks").matcher(w.run("/seismica fault").get(0));
            assertTrue(f.find());
            int dist = Integer.parseInt(f.group(1));  // from the player's spot, which the map shares
            BlockPos pos = new BlockPos(0, 64, 0), adv = new BlockPos(0, 64, -3);
            w.place(pos, ModItems.FAULT_MAP.get());
            w.place(adv, ModItems.ADVANCED_FAULT_MAP.get());
            w.place(new BlockPos(0, 64, 100), ModItems.STATION.get());
            // 128 rows at 6 per 4 ticks is 22 passes, or 88 ticks, inside the 100 waited.
            w.ticks(100);  // 128 rows, 6 every 4 ticks
            var be = (FaultMapBlockEntity) w.level.m_7702_(pos);
            var ab = (FaultMapBlockEntity) w.level.m_7702_(adv);
            assertArrayEquals(be.getMapColors(), ((FaultMapBlockEntity) w.mc.f_91073_.m_7702_(pos)).getMapColors());
            assertEquals(dist, (int) be.getFaultDistance());
            // Hazard bands by fault distance: 50 or less gives 4, up to 150 gives 3, up to 400
            // gives 2, up to 900 gives 1, farther gives 0.
            int hazard = dist <= 50 ? 4 : dist <= 150 ? 3 : dist <= 400 ? 2 : dist <= 900 ? 1 : 0;
            assertEquals(hazard, be.hazardLevel());
            assertFalse(be.getFaultLines().isEmpty());
            assertTrue(ab.getFaultLines().size() > be.getFaultLines().size(), "3000-block range maps more faults");
            assertEquals(List.of(new FaultMapBlockEntity.StationMark(0, 100, "")), be.getStationMarks());
            // 64 * 128 + 64 is the middle cell of the 128-wide grid, where the map stands.
            assertNotEquals(0, be.getMapColors()[64 * 128 + 64]);
            assertEquals(0, be.getMapColors()[0]);  // 1200 away: not loaded, left blank
            var reloaded = new FaultMapBlockEntity(pos, be.m_58900_());  // the chunk saved and read back
            reloaded.m_142466_(be.m_5995_());
            // The reloaded entity is ticked by hand 4 times while the world advances a tick each
            // time; its map must still equal the one saved.
            for (int i = 0; i < 4; i++, w.ticks(1)) FaultMapBlockEntity.serverTick(w.level, pos, be.m_58900_(), reloaded);
            assertArrayEquals(be.getMapColors(), reloaded.getMapColors(), "a reload keeps the saved map");
            w.player.useBlock(pos);
            w.ticks(1);
            String[] level = {"Very low", "Low", "Medium", "High", "Very high"};
            // The hazard level indexes the names the HUD shows, from Very low at 0 to Very high at
            // 4.
            assertTrue(w.hud().contains("Range: 1200 blocks") && w.hud().contains("Hazard: " + level[hazard]), w.hud());
            for (int argb : new int[] {0xFFFF3828, 0xFFFF2418})  // fault lines, the station dot
                assertTrue(w.mc.lastFrame.fills().stream().anyMatch(d -> d.argb() == argb));
        }
    }

    @Test
    void job24_stationViewer() {
        try (TestWorld w = TestWorld.create()) {
            BlockPos pos = new BlockPos(0, 64, -4), adv = new BlockPos(0, 64, -6);
            w.place(pos, ModItems.STATION_VIEWER.get());
            w.place(adv, ModItems.ADVANCED_STATION_VIEWER.get());
            w.player.useBlock(pos);
            w.ticks(4);
            assertTrue(w.hud().contains("No stations in range"), w.hud());
            // Stations at x 40, -150 and 2000; the quake sits under the first.
            for (int x : new int[] {40, -150, 2000}) w.place(new BlockPos(x, 64, 0), ModItems.STATION.get());
            w.run("/seismica start 5 10 40 0");
            var be = (StationViewerBlockEntity) w.level.m_7702_(pos);
            for (int age : new int[] {32, 172}) {  // first only the near station shakes, later the far one more
                // Advances just enough ticks to make the quake exactly age ticks old, whatever
                // time has already passed.
                w.ticks(age - (int) (w.level.m_46467_() - EarthquakeManager.get(w.level).getQuakes().get(0).startTime));
                var r = be.getReadings();
                assertEquals(2, r.size());  // 2000 away: beyond the basic 1500
                assertEquals(3, ((StationViewerBlockEntity) w.level.m_7702_(adv)).getReadings().size());
                assertTrue(r.get(0).mag() >= r.get(1).mag() && r.get(0).mag() > 0 && r.get(0).mmi() > 0, r.toString());
                // At age 32 only the station at x 40 has a magnitude; by 172 the one at -150,
                // about 190 blocks from the quake, has one too.
                assertTrue(age == 32 ? r.get(1).mag() == 0 : r.get(1).mag() > 0, r.toString());
                // The HUD line for the first reading shows its magnitude and its MMI as a Roman
                // numeral.
                assertTrue(w.hud().contains(String.format("Unnamed station  M%.1f  MMI %s",
                        r.get(0).mag(), SeismicMath.mmiRoman(r.get(0).mmi()))), w.hud());
            }
        }
    }

    @Test
    void job25_seismicDamper() {
        try (TestWorld w = TestWorld.create()) {
            SeismicaConfig.COMMON.damageRange.set(64);  // shake damage within 64 blocks of the player
            BlockPos pos = new BlockPos(4, 64, 0);
            w.place(pos, ModItems.SEISMIC_DAMPER_MK1.get());
            var be = (SeismicDamperBlockEntity) w.level.m_7702_(pos);
            w.player.useBlock(pos);
            assertEquals("Damper Mk1: 100% integrity, protects a 16-block radius", w.actionBar());
            int hand = w.player.m_150109_().selected;
            // Two items in the main hand: using them on a full damper spends none, which the count
            // of 1 after one later repair confirms.
            w.player.m_150109_().setItem(hand, new ItemStack(Items.f_42416_, 2));
            w.player.useBlock(pos);
            assertEquals("The damper is already at full integrity (600).", w.actionBar());
            w.ticks(1);
            // 600 / 600 is drawn in the world, not on a screen, so it is read from mc.lastWorld.
            assertTrue(w.mc.lastWorld.texts().contains("600 / 600"));
            w.run("/seismica start 7 10 40 0");
            // The M7 40 blocks away wears the damper down; the loop stops on the first tick it is
            // no longer operational, or after 600 ticks.
            for (int t = 0; t < 600 && be.isOperational(); t++) w.ticks(1);
            w.run("/seismica stop");
            assertEquals(0, be.integrity());
            assertFalse(w.level.m_8055_(pos).m_61143_(SeismicDamperBlock.ACTIVE));
            // A worn-out damper leaves an explosion and a sound at its block centre, 4.5, 0.5.
            assertTrue(w.level.explosions.stream().anyMatch(e -> e.x() == 4.5 && e.z() == 0.5));
            assertTrue(w.level.sounds.stream().anyMatch(p -> p.sound() == SoundEvents.f_12025_ && p.x() == 4.5));
            w.player.useBlock(pos);  // one ingot repairs 150
            assertEquals("Damper repaired: 150 / 600", w.actionBar());
            assertTrue(w.level.m_8055_(pos).m_61143_(SeismicDamperBlock.ACTIVE));
            assertEquals(1, w.player.m_150109_().count(Items.f_42416_));
            w.player.breakBlock(pos);  // survival: the damper drops with its integrity
            ItemStack drop = w.level.entityList().stream().filter(e -> e instanceof ItemEntity)
                    .map(e -> ((ItemEntity) e).getItem()).findFirst().orElseThrow();
            // The dropped item's tag carries Integrity and MaxIntegrity, and placing the item
            // again restores an integrity of 150.
            assertEquals(150, drop.m_41783_().m_128451_("Integrity"));
            assertEquals(600, drop.m_41783_().m_128451_("MaxIntegrity"));
            assertEquals("Integrity: 150 / 600", drop.getTooltipLines(w.level, TooltipFlag.NORMAL).get(0).getString());
            w.player.m_150109_().setItem(hand, drop);
            w.player.placeBlock(pos);
            assertEquals(150, ((SeismicDamperBlockEntity) w.level.m_7702_(pos)).integrity());
        }
    }

    @Test
    void job26_seismicIsolator() {
        try (TestWorld w = TestWorld.create()) {
            // Isolators go at the four corners of the protected hut's footprint, x 8 to 10 and z
            // 38 to 40; the mirrored hut at x -10 to -8 gets stone bricks in the same spots.
            for (int x : new int[] {8, 10}) for (int z : new int[] {38, 40}) {
                w.place(new BlockPos(x, 64, z), ModItems.SEISMIC_ISOLATOR.get());
                w.set(new BlockPos(-x, 64, z), Blocks.STONE_BRICKS);  // the other hut's plain footings
            }
            // Both huts start at y 65, resting on their footings.
            hut(8, 65, 38, p -> w.set(p, Blocks.STONE_BRICKS));
            hut(-10, 65, 38, p -> w.set(p, Blocks.STONE_BRICKS));
            shakeHuts(w, new BlockPos(-9, 65, 39), new BlockPos(9, 65, 39));
        }
    }

    @Test
    void job27_seismicCharge() {
        try (TestWorld w = TestWorld.create()) {
            w.level.setGameTime(1_000_000);  // later than any blast a previous world left in the client's static state
            w.ticks(1);
            // Charges 30, 80 and 130 blocks along +x from the player, fired farthest first.
            BlockPos near = new BlockPos(30, 64, 0), mid = new BlockPos(80, 64, 0), far = new BlockPos(130, 64, 0);
            for (BlockPos p : List.of(far, mid, near)) w.place(p, ModItems.SEISMIC_CHARGE.get());
            w.player.useBlock(far);
            w.player.useBlock(mid);
            assertEquals(0, w.player.m_20184_().f_82479_);  // no knockback beyond 70 blocks
            w.player.useBlock(near);
            assertTrue(w.player.m_20184_().f_82479_ < -2, "pushed away from the charge 30 blocks off");
            assertTrue(w.level.m_46859_(near));
            // Explosions and S2CBlast packets come in firing order, each at its block centre.
            assertEquals(List.of(130.5, 80.5, 30.5), w.level.explosions.stream().map(Explosion::x).toList());
            assertEquals(List.of(130.5, 80.5, 30.5), TestWorld.sent(w.player, S2CBlast.class).stream().map(b -> b.x).toList());
            w.ticks(1);
            long t0 = w.level.m_46467_();
            double shake = ClientBlastState.currentShake(t0);
            assertTrue(shake > 0.85 && shake < 1, "near blast shakes the camera: " + shake);
            assertEquals(shake / 2, ClientBlastState.currentShake(t0 + 15), 1e-9);
            assertEquals(0, ClientBlastState.currentShake(t0 + 30));
            assertEquals(1, heard(w, ModSounds.BLAST_NEAR, 30.5));
            assertEquals(0, heard(w, ModSounds.BLAST_MID, 80.5) + heard(w, ModSounds.BLAST_FAR, 130.5));
            w.ticks(70);
            // 70 ticks covers the mid blast's 20-tick delay and the far blast's 60, along with
            // their echoes.
            assertEquals(2, heard(w, ModSounds.BLAST_MID, 80.5));  // after 20 ticks, with one echo
            assertEquals(4, heard(w, ModSounds.BLAST_FAR, 130.5));  // after 60 ticks, with three echoes
        }
    }

    @Test
    void job28_seismicTV() {
        try (TestWorld w = TestWorld.create()) {
            ClientNewsState.has = false;  // a fresh client: no report yet (static state)
            BlockPos tv = new BlockPos(8, 64, 8);  // 11.3 blocks off: too far for the news alert
            w.place(tv, ModItems.SEISMIC_TV.get());
            // 48 rows at 6 per 4 ticks is 8 passes, or 32 ticks, within the 40 waited.
            w.ticks(40);  // 48 rows, 6 every 4 ticks
            var be = (SeismicTVBlockEntity) w.level.m_7702_(tv);
            var client = (SeismicTVBlockEntity) w.mc.f_91073_.m_7702_(tv);
            assertTrue(be.isMapReady() && client.isMapReady());
            assertNotEquals(0, client.getMapColors()[24 * 48 + 24]);
            assertArrayEquals(be.getMapColors(), client.getMapColors());
            assertEquals(0, be.getMapColors()[0]);  // ~500 blocks off, not loaded yet
            // Chunk -31, -31 starts at block -496, about 500 blocks from the TV, and holds map
            // cell 0.
            w.level.m_6325_(-31, -31);
            w.ticks(64);  // rescanned and sent within two passes
            assertNotEquals(0, client.getMapColors()[0], "filled in once its chunk loads");
            // STANDBY is drawn on the TV in the world before it is opened; the opened screen says
            // NO SIGNAL until a quake is reported.
            assertTrue(w.mc.lastWorld.texts().contains("STANDBY"));
            w.player.useBlock(tv);
            w.ticks(1);
            assertTrue(w.hud().contains("NO SIGNAL"), w.hud());
            w.run("/seismica start 4 10 100 0");
            w.ticks(1);
            // The report gives the quake's position and a BREAKING line with its magnitude to one
            // decimal.
            assertTrue(w.hud().contains("X 100  Z 0") && w.hud().matches("(?s).*BREAKING: M\\d\\.\\d earthquake reported.*"), w.hud());
            assertEquals(0, heard(w, ModSounds.EEW_ALERT, Double.NaN));
            w.place(new BlockPos(3, 64, 0), ModItems.SEISMIC_TV.get());
            w.run("/seismica start 4 10 100 0");
            w.ticks(1);
            // With a TV 3 blocks away, the alert is heard at that TV's centre, 3.5, and nowhere
            // else.
            assertEquals(1, heard(w, ModSounds.EEW_ALERT, 3.5));  // at the TV 3 blocks away
            assertEquals(1, heard(w, ModSounds.EEW_ALERT, Double.NaN));
        }
    }

    @Test
    void job29_earthquakeSiren() {
        try (TestWorld w = TestWorld.create()) {
            w.level.m_46469_().getRule(Seismica.RULE_QUAKE_GRIEFING).set(false);
            w.place(new BlockPos(10, 64, 0), ModItems.EARTHQUAKE_SIREN.get());
            // Depth 1, directly under the siren's block centre.
            String strong = "/seismica start 5 1 10.5 0.5", weak = "/seismica start 3.5 1 10.5 0.5";  // MMI 9.9 / 7.5 there
            LongSupplier wails = () -> w.level.sounds.stream().filter(p -> p.sound() == ModSounds.EARTHQUAKE_SIREN.get()).count();
            while (w.level.m_46467_() % 4 != 0) w.ticks(1);  // the siren samples every 4 ticks
            // Started on a multiple of 4, so the first wail comes at the sample 4 ticks later.
            w.run(strong);
            w.ticks(4);
            assertEquals(1, wails.getAsLong());
            w.ticks(16);
            w.run("/seismica stop");
            w.run(weak);  // MMI 7.5 keeps a wailing siren going
            // With the first wail at tick 4, the 16 and 227 ticks reach tick 247, one short of the
            // 244-tick repeat due at 248.
            w.ticks(227);
            assertEquals(1, wails.getAsLong());
            w.ticks(1);  // 244 ticks after the first wail
            assertEquals(2, wails.getAsLong());
            w.run("/seismica stop");
            w.ticks(4);  // calm: reset
            w.run(weak);
            w.ticks(8);
            assertEquals(2, wails.getAsLong());  // MMI 7.5 does not start it
            w.run("/seismica stop");
            w.run(strong);
            w.ticks(4);
            assertEquals(3, wails.getAsLong());  // no wait for the old 244-tick loop
        }
    }

    @Test
    void job30_reinforcedConcrete() {
        try (TestWorld w = TestWorld.create()) {
            assertTrue(ModBlocks.REINFORCED_CONCRETE.get().m_49966_().m_204336_(ModTags.REINFORCED));
            // The reinforced hut is placed by the player and the plain one set directly; both
            // stand at y 64 with the quake between them.
            hut(8, 64, 38, p -> w.place(p, ModItems.REINFORCED_CONCRETE.get()));
            hut(-10, 64, 38, p -> w.set(p, Blocks.STONE_BRICKS));
            // The concrete hut's blocks are in #seismica:reinforced, so
            // StructureCollapse.neededMmi counts their hardness times reinforcedMultiplier, which
            // must keep that hut standing under shaking that flattens stone bricks.
            shakeHuts(w, new BlockPos(-9, 64, 39), new BlockPos(9, 64, 39));
        }
    }
}
