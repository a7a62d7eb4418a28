/*
 * Runs the mod end to end inside a fresh TestWorld per test, covering registrations and configs,
 * the network messages, the /seismica and /quake commands, the public API and the quake sync on
 * login and dimension change. Each test opens the world in try-with-resources, issues commands
 * through run (which returns the reply lines), advances ticks, and then asserts on server state,
 * on the packets recorded per player and on the client-side state classes. The static CANCEL flag
 * is shared by every test, so each test that sets it clears it again in a finally block. The small
 * static helpers read the manager's quake list, recorded status packets, chat and saved aftershock
 * sequences.
 */
package com.syrerex.seismica.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.Seismica;
import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.TestWorld;
import com.syrerex.seismica.api.EarthquakeStartEvent;
import com.syrerex.seismica.api.SeismicaAPI;
import com.syrerex.seismica.block.SeismographBlockEntity;
import com.syrerex.seismica.client.ClientNewsState;
import com.syrerex.seismica.client.ClientQuakeState;
import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.FaultSystem;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.core.StationRegistry;
import com.syrerex.seismica.network.*;
import com.syrerex.seismica.registry.*;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

/** Jobs 1-8, 17 and 37: mod loading, the /seismica (/quake) commands, the API and login sync. */
class CommandJobsTest {
    /** Another mod's EarthquakeStartEvent listener; it cancels only while the flag is set. */
    private static final AtomicBoolean CANCEL = new AtomicBoolean();

    static {
        // Registered once at class initialisation, so it stays on the global bus for every test;
        // only the flag decides whether it cancels. The lambda's parameter type selects which
        // event it receives.
        MinecraftForge.EVENT_BUS.addListener((EarthquakeStartEvent e) -> { if (CANCEL.get()) e.setCanceled(true); });
    }


    /**
     * Returns the manager's live list for the test level; tests treat its last element as the
     * newest quake.
     */
    static List<Earthquake> quakes(TestWorld w) { return EarthquakeManager.get(w.level).getQuakes(); }

    /**
     * Throws on an empty list because index -1 is out of range, so callers use it only after a
     * command has added a quake.
     */
    static Earthquake last(TestWorld w) { return quakes(w).get(quakes(w).size() - 1); }

    /**
     * Keeps the recorded S2CQuakeStatus packets whose add flag matches and returns their ids in
     * send order; true gives announcements and false gives removals.
     */
    static List<Integer> added(ServerPlayer p, boolean add) {
        return TestWorld.sent(p, S2CQuakeStatus.class).stream().filter(s -> s.add == add).map(s -> s.id).toList();
    }

    /**
     * Flattens chat components to plain strings so tests can compare exact text.
     */
    static List<String> chat(ServerPlayer p) { return p.chat.stream().map(Component::getString).toList(); }

    /**
     * Checks one registered entry of each kind and both config specs, sends each message across
     * the channel, then starts a quake to see server ticking, sounds, client shake and renderers
     * work together.
     */
    @Test
    void job01_loading() {
        try (TestWorld w = TestWorld.create()) {
            assertEquals("seismica:seismograph", BuiltInRegistries.f_256975_.m_7981_(ModBlocks.SEISMOGRAPH.get()).toString());
            assertEquals("seismica:richter_meter", BuiltInRegistries.ITEM.m_7981_(ModItems.RICHTER_METER.get()).toString());
            assertEquals("seismica:seismic_tv", BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_(ModBlockEntities.SEISMIC_TV.get()).toString());
            assertEquals("seismica:deep_boom", BuiltInRegistries.SOUND_EVENT.m_7981_(ModSounds.DEEP_BOOM.get()).toString());
            assertEquals("seismica:staggered", BuiltInRegistries.MOB_EFFECT.m_7981_(ModEffects.STAGGERED.get()).toString());
            assertEquals("seismica:main", BuiltInRegistries.CREATIVE_MODE_TAB.m_7981_(ModTabs.MAIN.get()).toString());
            // Both specs must be present, but their order among the registered configs is not
            // checked.
            assertTrue(ModLoadingContext.get().configs.containsAll(List.of(
                    new ModLoadingContext.Registered(ModConfig.Type.COMMON, SeismicaConfig.COMMON_SPEC),
                    new ModLoadingContext.Registered(ModConfig.Type.CLIENT, SeismicaConfig.CLIENT_SPEC))));

            // the six messages of seismica:main, each through the channel to the other side
            BlockPos station = new BlockPos(3, 64, 0), radar = new BlockPos(-3, 64, 0);
            w.place(station, ModItems.STATION.get());
            w.place(radar, ModItems.SEISMIC_RADAR.get());
            // Two messages go to the server and three to the player; none is handled until the
            // tick below.
            ModNetwork.toServer(new C2SNameStation(station, "Alpha"));
            ModNetwork.toServer(new C2SSetRadarModel(radar, true));
            ModNetwork.toPlayer(w.player, new S2CEEWAlert(77, 6.2f, 10f, 5, 5, w.level.m_46467_()));
            ModNetwork.toPlayer(w.player, new S2CBlast(1, 64, 1));
            ModNetwork.toPlayer(w.player, new S2CNewsAlert(5.4f, 0, 0, 1234, -567, -1));
            // A single tick delivers every queued message in both directions before the checks.
            w.ticks(1);
            assertEquals("Alpha", StationRegistry.get(w.level).near(station, 2).get(0).name());
            // The radar switch is refused for lack of diamonds, and that reply is what shows the
            // server received C2SSetRadarModel.
            assertEquals("You need 5 diamond(s) to switch to this model.", w.actionBar());
            // Quake id 77 is the arbitrary id sent in the alert above.
            assertEquals(77, ClientQuakeState.getAlert().quakeId());
            assertTrue(w.mc.m_91106_().played().stream()
                    .anyMatch(s -> s.getLocation().equals(new ResourceLocation("seismica", "blast_near"))));
            assertTrue(w.hud().contains("near X 1234, Z -567"), w.hud()); // news ticker overlay

            // CommonEvents: both command roots exist; the level tick runs the quake (M6.5 roar after 40 ticks)
            assertEquals(List.of("Started an M6.5 earthquake at X -40, Z 30, 10 m deep."), w.run("/quake start 6.5 10 -40 30"));
            // 60 ticks at 20 per second is 3 s, matching "3 s old" in the list line.
            w.ticks(60);
            assertTrue(w.run("/seismica list").get(0).startsWith("#1 M6.5 at X -40, Z 30, 10 m deep, 3 s old"));
            // The major-quake sound reaches the player as a vanilla sound packet among the
            // recorded outgoing packets.
            assertTrue(w.player.f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s
                    && s.sound().value() == ModSounds.MAJOR_QUAKE.get()));
            assertTrue(ClientQuakeState.hasActiveQuake()); // S2CQuakeStatus
            assertNotEquals(0f, w.mc.lastAngles.getRoll()); // CameraShakeHandler
            assertTrue(ModLoader.RENDERERS.blockEntityRenderers().containsKey(ModBlockEntities.SEISMIC_DAMPER.get()));
        }
    }

    /**
     * Starts a quake at the command sender's position and checks who is told, advancements, the
     * seismograph record, the ocean surge, news thresholds, cancellation, magnitude bounds and
     * permission.
     */
    @Test
    void job02_start() {
        try (TestWorld w = TestWorld.create()) {
            BlockPos graph = new BlockPos(2, 64, 0);
            w.place(graph, ModItems.SEISMOGRAPH.get());
            ServerPlayer far = w.server.addPlayer("Far", 2, 5000.5, 0.5);
            ServerPlayer guest = w.server.addPlayer("Guest", 0, 10.5, 0.5);
            w.player.setPos(300.5, 63, 0.5); // out on the sea
            w.ticks(1);
            // Six blocks east of the epicentre; it is checked to be air first, so water there
            // later can only come from the surge.
            BlockPos above = new BlockPos(306, 66, 0);
            assertTrue(w.level.m_8055_(above).m_60795_());

            assertEquals(List.of("Started an M7.0 earthquake at X 300, Z 0, 10 m deep."), w.run("/seismica start 7"));
            assertEquals(List.of(1), added(w.player, true));
            assertEquals(List.of(1), added(far, true));
            // The news packet keeps the unrounded X of 300.5, while the chat reply shows X 300.
            assertEquals(300.5, TestWorld.sent(w.player, S2CNewsAlert.class).get(0).x);
            assertTrue(TestWorld.sent(far, S2CNewsAlert.class).isEmpty()); // 5000 blocks away
            assertTrue(w.level.sounds.stream().anyMatch(s -> s.sound() == ModSounds.DEEP_BOOM.get() && Math.abs(s.x() - 300.5) < 1));
            SeismographBlockEntity g = (SeismographBlockEntity) w.level.m_7702_(graph);
            assertEquals(7f, g.getRecords().get(0).trueMag());
            // An M7 grants the advancements up to its band (root, m5, m6, m7) but not m8, and only
            // to the nearby player.
            for (String a : List.of("root", "m5", "m6", "m7"))
                assertTrue(w.player.m_8960_().isDone(new ResourceLocation("seismica", a)), a);
            assertFalse(w.player.m_8960_().isDone(new ResourceLocation("seismica", "m8")));
            assertFalse(far.m_8960_().isDone(new ResourceLocation("seismica", "root")));
            w.ticks(20);
            assertTrue(ClientQuakeState.hasActiveQuake());
            assertTrue(w.level.m_8055_(above).m_60713_(Blocks.f_49990_)); // ocean M7 >= 6.5: surge floods

            w.run("/seismica start 2.5");
            assertEquals(1, TestWorld.sent(w.player, S2CNewsAlert.class).size()); // no news below M3
            // Turns on the cancelling listener; the finally block keeps the flag from leaking into
            // later tests.
            CANCEL.set(true);
            try {
                assertEquals(List.of("The earthquake was cancelled."), w.run("/seismica start 5"));
            } finally {
                CANCEL.set(false);
            }
            assertTrue(w.run("/seismica start 10").get(0).contains("too large"));
            assertTrue(w.run("/seismica start 0.5").get(0).contains("too small"));
            // At permission level 0 the command tree is not available, so the server answers with
            // an unknown-command error.
            w.server.runCommand(guest, "/seismica start 5");
            assertTrue(chat(guest).get(chat(guest).size() - 1).contains("Unknown command"));
            // Only the M7 and the M2.5 exist; the cancelled, out-of-range and guest attempts add
            // nothing, and the M7 is still active after 21 ticks.
            assertEquals(2, quakes(w).size());
        }
    }

    @Test
    void job03_spawn() {
        try (TestWorld w = TestWorld.create()) {
            // With no mainshock yet, the aftershock spawn refuses with a message instead of
            // failing.
            assertEquals(List.of("There is no recent mainshock to follow with an aftershock."), w.run("/seismica spawn aftershock"));
            long seed = w.level.m_7328_();
            // Distance from the player at (0.5, 0.5) to the nearest fault, searched within 3000
            // blocks.
            double toFault = FaultSystem.nearest(seed, 0.5, 0.5, 3000).orElseThrow().dist();
            // Each spawn kind is tried both bare and with the optional "earthquake" word.
            for (String sfx : List.of("", " earthquake")) {
                List<String> out = w.run("/seismica spawn natural" + sfx);
                Earthquake q = last(w);
                assertEquals(List.of(String.format("Spawned an M%.1f earthquake at X %d, Z %d.", q.magnitude, (int) q.x, (int) q.z)), out);
                    // target 120-520 from the player, then moved onto the fault nearest that target
                double d = Math.hypot(q.x - 0.5, q.z - 0.5);
                // Any fault point lies at least toFault from the player, hence the lower bound.
                // The target is at most 520 away, and the fault nearest it is at most 520 +
                // toFault further, so the total is at most 2 * 520 + toFault; each bound has 100
                // of slack.
                assertTrue(d >= toFault - 100 && d <= 2 * 520 + toFault + 100, "distance " + d);
                assertTrue(FaultSystem.nearest(seed, q.x, q.z, 800).orElseThrow().dist() < 100); // (searches regions near the box only)

                out = w.run("/seismica spawn micro" + sfx);
                q = last(w);
                assertEquals(List.of(String.format("Spawned an M%.1f microquake at X %d, Z %d.", q.magnitude, (int) q.x, (int) q.z)), out);
                // Microquakes fall between M1.0 and M2.6.
                assertTrue(q.magnitude >= 1f && q.magnitude <= 2.6f);
            }
            // The far M5 comes first and the M8 one tick later, so the aftershock must follow the
            // M8 near (-50, 40).
            w.run("/seismica start 5 10 3000 0");
            w.ticks(1);
            w.run("/seismica start 8 10 -50 40"); // the latest mainshock
            for (String sfx : List.of("", " earthquake")) {
                List<String> out = w.run("/seismica spawn aftershock" + sfx);
                Earthquake a = last(w);
                assertEquals(List.of(String.format("Spawned an M%.1f aftershock at X %d, Z %d.", a.magnitude, (int) a.x, (int) a.z)), out);
                // For the M8 mainshock the aftershock lies 1.2 to 3.2 magnitudes below it, with
                // 1e-4 float tolerance.
                assertTrue(a.aftershock && a.magnitude >= 4.8f - 1e-4 && a.magnitude <= 6.8f + 1e-4);
                assertTrue(Math.hypot(a.x + 50, a.z - 40) < 300);
            }
            // Captures the staged magnitude, X, Z and delay in seconds from a list line.
            Pattern staged = Pattern.compile("Staged mainshock M([\\d.]+) at X (-?\\d+), Z (-?\\d+) in (\\d+) s\\.");
            for (int i = 0; i < 2; i++) {
                List<String> out = w.run("/seismica spawn foreshock" + (i == 0 ? "" : " earthquake"));
                Earthquake f = last(w);
                assertEquals(List.of(String.format("Spawned an M%.1f foreshock at X %d, Z %d. A mainshock will follow.", f.magnitude, (int) f.x, (int) f.z)), out);
                List<Matcher> list = w.run("/seismica list").stream().map(staged::matcher).filter(Matcher::matches).toList();
                // Each foreshock stages one more pending mainshock, so after the i-th run there
                // are i + 1 staged lines.
                assertEquals(i + 1, list.size());
                // At least one staged mainshock is 0.9 or more above this foreshock, within 200
                // blocks of it, and due in 599 to 720 s.
                assertTrue(list.stream().anyMatch(m -> Double.parseDouble(m.group(1)) >= f.magnitude + 0.9
                        && Math.hypot(Integer.parseInt(m.group(2)) - f.x, Integer.parseInt(m.group(3)) - f.z) < 200
                        && Integer.parseInt(m.group(4)) >= 599 && Integer.parseInt(m.group(4)) <= 720));
            }
        }
    }

    @Test
    void job04_tsunami() {
        try (TestWorld w = TestWorld.create()) {
            // A second player 4100 blocks away is used to check that tsunami news is limited by
            // distance.
            ServerPlayer far = w.server.addPlayer("Far", 2, 4100.5, 0.5);
            // M5.9 is refused, while M7.5 further down is accepted.
            assertTrue(w.run("/seismica tsunami 5.9").get(0).contains("too small"));
            BlockPos p = new BlockPos(6, 66, 0);
            assertTrue(w.level.m_8055_(p).m_60795_());
            assertEquals(List.of("Started an M7.5 tsunami at your position."), w.run("/seismica tsunami 7.5"));
            List<S2CNewsAlert> news = TestWorld.sent(w.player, S2CNewsAlert.class);
            assertEquals(1, news.size());
            // The tsunami news uses the player's X of 0.5 and the exact magnitude.
            assertTrue(news.get(0).tsunami >= 0 && news.get(0).x == 0.5 && news.get(0).magnitude == 7.5f);
            assertTrue(TestWorld.sent(far, S2CNewsAlert.class).isEmpty());
            w.ticks(30);
            // After 30 ticks the client shows the same tsunami level that was sent.
            assertEquals(news.get(0).tsunami, ClientNewsState.tsunamiLevel);
            assertTrue(w.level.m_8055_(p).m_60713_(Blocks.f_49990_)); // the surge floods around the player
        }
    }

    /**
     * Writes the manager into an empty tag and counts the "sequences" list, read with element type
     * 10 (compound), giving the number of aftershock sequences it keeps.
     */
    static int sequences(TestWorld w) {
        return EarthquakeManager.get(w.level).m_7176_(new CompoundTag()).m_128437_("sequences", 10).size();
    }

    @Test
    void job05_stop() {
        try (TestWorld w = TestWorld.create()) {
            // Placed far out at (3000, 3000); 700 ticks is 35 s, after which it has ended and left
            // one sequence.
            w.run("/seismica start 5.5 10 3000 3000");
            w.ticks(700); // it ends and leaves an aftershock sequence
            assertEquals(1, sequences(w));
            w.run("/seismica spawn foreshock");
            w.run("/seismica start 6");
            // The foreshock and the M6 are the two active quakes; the staged mainshock is not in
            // this list.
            List<Integer> ids = quakes(w).stream().map(q -> q.id).toList();
            assertEquals(2, ids.size());
            // Clearing the recorded packets makes added(false) see only the removals sent by stop.
            w.player.f_8906_.sent.clear();
            assertEquals(List.of("Stopped all earthquakes."), w.run("/seismica stop"));
            // Removals come in the same order as the active list.
            assertEquals(ids, added(w.player, false));
            w.ticks(1);
            assertFalse(ClientQuakeState.hasActiveQuake());
            assertEquals(List.of("No active earthquakes."), w.run("/seismica list"));
            // Stop also clears the saved aftershock sequences.
            assertEquals(0, sequences(w));
        }
    }

    @Test
    void job06_list() {
        try (TestWorld w = TestWorld.create()) {
            assertEquals(List.of("No active earthquakes."), w.run("/seismica list"));
            // With natural quakes enabled, one tick lets the schedule appear in the list output.
            SeismicaConfig.COMMON.naturalQuakes.set(true);
            w.ticks(1);
            Matcher m = Pattern.compile("Next natural earthquake in (\\d+) min \\(M(\\d+\\.\\d)\\)\\.").matcher(w.run("/seismica list").get(0));
            assertTrue(m.matches());
            int min = Integer.parseInt(m.group(1));
            double mag = Double.parseDouble(m.group(2));
            // Index b - 4 holds the delay range for the magnitude band b from 4 to 9; the lower
            // end gets one minute of slack.
            int[] lo = {20, 40, 60, 90, 100, 160}, hi = {30, 50, 80, 120, 150, 200}; // band delays, in minutes
            java.util.function.IntPredicate fits = b -> b >= 4 && b <= 9 && min >= lo[b - 4] - 1 && min <= hi[b - 4];
            // The second test covers a displayed value rounded up across a band edge: for example,
            // a true 5.96 shown as 6.0 is retried as 5.95 in band 5.
            assertTrue(fits.test((int) mag) || fits.test((int) (mag - 0.05)), m.group());

            w.run("/seismica start 6.3 12 40 -25");
            // 40 ticks is 2 s, matching "2 s old" for quake #1.
            w.ticks(40);
            w.run("/seismica spawn aftershock");
            Earthquake a = last(w);
            List<String> out = w.run("/seismica list");
            assertTrue(out.contains("#1 M6.3 at X 40, Z -25, 12 m deep, 2 s old"), out.toString());
            assertTrue(out.contains(String.format("#2 M%.1f at X %d, Z %d, %d m deep, 0 s old (aftershock)",
                    a.magnitude, (int) a.x, (int) a.z, (int) a.depth)), out.toString());
        }
    }

    @Test
    void job07_diag() {
        try (TestWorld w = TestWorld.create()) {
            List<String> out = w.run("/seismica diag");
            assertTrue(out.contains("active quakes: 0") && out.get(out.size() - 1).startsWith("No active quake"));
            // Turning the game rule off shows up as "seismicaGriefing: false" in the report.
            w.level.m_46469_().getRule(Seismica.RULE_QUAKE_GRIEFING).set(false);
            w.place(new BlockPos(0, 64, 0), ModItems.SEISMIC_ISOLATOR.get());
            // An isolator at y 64 under five stone bricks from y 65 to 69 gives the six-block
            // building the report counts, with one isolator under it.
            for (int y = 65; y <= 69; y++) w.set(new BlockPos(0, y, 0), Blocks.STONE_BRICKS);
            w.run("/seismica start 7");
            w.ticks(30);
            // Standing on the top brick at y 69 makes it the probed building block.
            w.player.setPos(0.5, 70, 0.5); // on the roof (undo the shaking's pushes)
            out = w.run("/seismica diag");
            // Intensity at the epicentre from 10 m deep, which is what "MMI here" prints.
            double mmi = SeismicMath.mmi(7, 10); // epicentre, 10 deep
            assertEquals(List.of("== Seismica diag ==",
                    "blockDamage cfg: true | structuralCollapse: true",
                    "seismicaGriefing: false | mobGriefing: true",
                    "damageMmiThreshold: 6.5 | structureMinSize: 6",
                    "active quakes: 1",
                    String.format("q#1 M7.0 epi=0m | MMI here=%.1f sArr=true | window[0..45]", mmi),
                    "  in shaking window: true | MMI>=6 (collapse floor): true",
                    "collapse probe: build block at y=69 (stone_bricks)",
                    String.format("  building: 6 blocks | weakest part falls at MMI %.1f | isolators under it: 1 (need 4+)",
                            6 + 0.9 * Math.sqrt((2.5 + 5 * 1.5) / 6)),
                    String.format("  at MMI here=%.1f -> parts WOULD COLLAPSE", mmi),
                    "tsunami: enabled=true minMag=6.5 | isOcean(here)=false  -> NOT ocean here; start the quake ON open water"), out);
        }
    }

    @Test
    void job08_fault() {
        try (TestWorld w = TestWorld.create()) {
            String[] dirs = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
            // Four player positions around the map each get their own nearest fault.
            for (double[] at : new double[][] {{0.5, 0.5}, {1000.5, 1000.5}, {600.5, 300.5}, {-300.5, -1500.5}}) {
                w.player.setPos(at[0], 64, at[1]);
                FaultSystem.FaultHit h = FaultSystem.nearest(w.level.m_7328_(), at[0], at[1], 2000).orElseThrow();
                double dx = h.x() - at[0], dz = h.z() - at[1]; // -z is north
                // The bearing is 0 for north and 90 for east; adding 360 keeps it non-negative,
                // and mod 8 wraps 360 back to north. For example, dx = 100 and dz = -100 give 45°,
                // so (45 + 360) / 45 = 9 and 9 % 8 = 1, which is northeast.
                String dir = dirs[(int) Math.round((Math.toDegrees(Math.atan2(dx, -dz)) + 360) / 45) % 8];
                assertEquals(List.of(String.format("Nearest fault: %d blocks %s, at X %d, Z %d.",
                        (int) Math.hypot(dx, dz), dir, (int) h.x(), (int) h.z())), w.run("/seismica fault"));
            }
        }
    }

    @Test
    void job17_api() {
        try (TestWorld w = TestWorld.create()) {
            int id = SeismicaAPI.startEarthquake(w.level, 100, 0, 10f, 6f);
            List<Earthquake> active = SeismicaAPI.getActiveEarthquakes(w.level);
            assertEquals(1, active.size());
            assertEquals(id, active.get(0).id);
            assertEquals(6f, active.get(0).magnitude);
            // The list returned by the API rejects changes.
            assertThrows(UnsupportedOperationException.class, () -> active.remove(0));
            CANCEL.set(true);
            try {
                // A start cancelled through the event returns -1 instead of an id.
                assertEquals(-1, SeismicaAPI.startEarthquake(w.level, 0, 0, 10f, 5f));
            } finally {
                CANCEL.set(false);
            }
            // The cancelled start added nothing to the count.
            assertEquals(1, active.size());
            // 40 ticks is 2 s; at 60 blocks only the P wave has arrived, so the reported intensity
            // is still zero.
            w.ticks(40); // 60 blocks away: P wave arrived, S wave not yet
            assertEquals(0.0, SeismicaAPI.getIntensityAt(w.level, 160, 0));
            w.ticks(30);
            // By 70 ticks the S wave has arrived, and the intensity equals mmi at the hypocentral
            // distance of sqrt(60² + 10²), about 60.8.
            assertEquals(SeismicMath.mmi(6, Math.hypot(60, 10)), SeismicaAPI.getIntensityAt(w.level, 160, 0), 1e-9);
        }
    }

    @Test
    void job37_loginAndDimensionChange() {
        try (TestWorld w = TestWorld.create()) {
            List<String> welcome = List.of("Seismica: the ground is no longer guaranteed.",
                    "Seismica is in beta. Strong earthquakes can wreck builds, so keep backups of your world.");
            // Both welcome lines reach the player at login.
            assertTrue(chat(w.player).containsAll(welcome));
            w.run("/seismica start 6 10 80 0");
            w.run("/seismica start 4 10 -80 0");
            List<Integer> ids = quakes(w).stream().map(q -> q.id).toList();
            ServerPlayer late = w.server.addPlayer("Late", 2, 20.5, 0.5);
            assertTrue(chat(late).containsAll(welcome));
            // A player who logs in later receives add packets for every active quake, in list
            // order.
            assertEquals(ids, added(late, true));
            // Clearing the recorded packets makes the check below see only what the dimension
            // change sends.
            late.f_8906_.sent.clear();
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(late));
            // Changing dimension resends the same add packets, so the client state is rebuilt.
            assertEquals(ids, added(late, true));
        }
    }
}
