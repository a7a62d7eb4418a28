/*
 * Builds the admin command tree for the earthquake system and routes each subcommand to a handler.
 * Each handler reads the caller's level and position, asks EarthquakeManager, FaultSystem or
 * StructureCollapse to act or report, and sends chat feedback. register builds the tree twice from
 * the same build method, so both roots stay in step. Most spawn handlers share one contract: a
 * null quake from the manager means failure and returns 0; otherwise a success line is sent and 1
 * is returned. The list and diag handlers report state for the caller's level.
 */
package com.syrerex.seismica.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.syrerex.seismica.Seismica;
import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.FaultSystem;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.core.destruction.StructureCollapse;

import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Brigadier commands. Registered at BOTH {@code /seismica} and its short
 * alias {@code /quake} (identical trees).
 *
 * {@code /seismica start <M> [depth [x z]]}        force a quake
 * {@code /seismica spawn natural}                  spawn a natural quake now
 * {@code /seismica spawn micro}                    instant M 1-2.6 background microquake
 * {@code /seismica spawn aftershock}               force an aftershock now
 * {@code /seismica spawn foreshock}                spawn a foreshock sequence
 * {@code /seismica tsunami <M>}                    trigger a manual sea surge here
 * {@code /seismica stop}                           stop all
 * {@code /seismica list}                           show next natural, scheduled and active quakes
 * {@code /seismica diag}                           show your status vs quakes + collapse readout
 * {@code /seismica fault}                          bearing/distance to nearest fault
 */
public final class SeismicaCommand {

    private SeismicaCommand() {}

    /**
     * Calls build once per root name, so each root gets its own freshly built node tree, and a
     * subcommand added to build appears under both.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /seismica and the short alias /quake — identical command trees.
        dispatcher.register(build("seismica"));
        dispatcher.register(build("quake"));
    }

    /**
     * The single requires check with argument 2 sits on the root, so it gates every subcommand.
     * For start, a magnitude alone runs with depth 10 at the caller's x and z, and adding a depth
     * keeps the caller's position. x has no executes of its own, so a target point needs both x
     * and z. The argument types bound magnitude to 1 to 9.9 and depth to 1 to 100, while x and z
     * are unbounded. Each spawn kind also accepts a trailing earthquake word that runs the same
     * handler. tsunami accepts only magnitudes from 6.0 to 9.9.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> build(String name) {
        return Commands.m_82127_(name)
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("start")
                    .then(Commands.m_82129_("magnitude", DoubleArgumentType.doubleArg(1, 9.9))
                        .executes(c -> start(c.getSource(),
                            DoubleArgumentType.getDouble(c, "magnitude"), 10,
                            c.getSource().m_81371_().f_82479_, c.getSource().m_81371_().f_82481_))
                        .then(Commands.m_82129_("depth", DoubleArgumentType.doubleArg(1, 100))
                            .executes(c -> start(c.getSource(),
                                DoubleArgumentType.getDouble(c, "magnitude"),
                                DoubleArgumentType.getDouble(c, "depth"),
                                c.getSource().m_81371_().f_82479_, c.getSource().m_81371_().f_82481_))
                            .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                                    .executes(c -> start(c.getSource(),
                                        DoubleArgumentType.getDouble(c, "magnitude"),
                                        DoubleArgumentType.getDouble(c, "depth"),
                                        DoubleArgumentType.getDouble(c, "x"),
                                        DoubleArgumentType.getDouble(c, "z"))))))))
                .then(Commands.m_82127_("spawn")
                    .then(Commands.m_82127_("natural")
                        .executes(c -> spawnNatural(c.getSource()))
                        .then(Commands.m_82127_("earthquake")
                            .executes(c -> spawnNatural(c.getSource()))))
                    .then(Commands.m_82127_("micro")
                        .executes(c -> spawnMicro(c.getSource()))
                        .then(Commands.m_82127_("earthquake")
                            .executes(c -> spawnMicro(c.getSource()))))
                    .then(Commands.m_82127_("aftershock")
                        .executes(c -> spawnAftershock(c.getSource()))
                        .then(Commands.m_82127_("earthquake")
                            .executes(c -> spawnAftershock(c.getSource()))))
                    .then(Commands.m_82127_("foreshock")
                        .executes(c -> spawnForeshock(c.getSource()))
                        .then(Commands.m_82127_("earthquake")
                            .executes(c -> spawnForeshock(c.getSource())))))
                .then(Commands.m_82127_("stop")
                    .executes(c -> stop(c.getSource())))
                .then(Commands.m_82127_("list")
                    .executes(c -> list(c.getSource())))
                .then(Commands.m_82127_("diag")
                    .executes(c -> diag(c.getSource())))
                .then(Commands.m_82127_("fault")
                    .executes(c -> fault(c.getSource())))
                .then(Commands.m_82127_("tsunami")
                    .then(Commands.m_82129_("magnitude", DoubleArgumentType.doubleArg(6.0, 9.9))
                        .executes(c -> tsunami(c.getSource(),
                            DoubleArgumentType.getDouble(c, "magnitude")))));
    }

    /**
     * Depth and magnitude are narrowed to float for spawnQuake. A null result is reported as
     * cancelled and returns 0, so the command counts as failed. The success text casts coordinates
     * to int, which truncates toward zero, so x = -12.7 shows as -12.
     */
    private static int start(CommandSourceStack src, double mag, double depth,
                             double x, double z) {
        ServerLevel level = src.m_81372_();
        Earthquake q = EarthquakeManager.get(level).spawnQuake(level, x, z,
                (float) depth, (float) mag, false, 0, 0);
        if (q == null) {
            src.m_81352_(Component.m_237115_("command.seismica.start.cancelled"));
            return 0;
        }
        src.m_288197_(() -> Component.m_237110_("command.seismica.start.ok",
                String.format("%.1f", mag), (int) x, (int) z, (int) depth), true);
        return 1;
    }

    private static int spawnMicro(CommandSourceStack src) {
        ServerLevel level = src.m_81372_();
        EarthquakeManager mgr = EarthquakeManager.get(level);
        // The random factor scales a span 1.6 wide above 1.0, so a factor of 0.5 gives 1.8. The
        // magnitude shown afterwards is read back from the returned quake, not taken from this
        // local.
        float mag = 1.0F + level.f_46441_.m_188501_() * 1.6F;
        Earthquake q = mgr.spawnNaturalWithMagnitude(level, mag);
        if (q == null) {
            src.m_81352_(Component.m_237115_("command.seismica.spawn.fail"));
            return 0;
        }
        src.m_288197_(() -> Component.m_237110_("command.seismica.spawn.micro",
                String.format("%.1f", q.magnitude), (int) q.x, (int) q.z), true);
        return 1;
    }

    private static int spawnForeshock(CommandSourceStack src) {
        ServerLevel level = src.m_81372_();
        // Feedback uses the magnitude and position of the quake the manager returns for the
        // sequence; a null return counts as failure with result 0.
        Earthquake q = EarthquakeManager.get(level).spawnForeshockSequence(level);
        if (q == null) {
            src.m_81352_(Component.m_237115_("command.seismica.spawn.fail"));
            return 0;
        }
        src.m_288197_(() -> Component.m_237110_("command.seismica.spawn.foreshock",
                String.format("%.1f", q.magnitude), (int) q.x, (int) q.z), true);
        return 1;
    }

    private static int spawnAftershock(CommandSourceStack src) {
        ServerLevel level = src.m_81372_();
        // A null result is reported with the noparent message rather than the generic spawn
        // failure that the other spawn handlers use.
        Earthquake q = EarthquakeManager.get(level).spawnAftershockNow(level);
        if (q == null) {
            src.m_81352_(Component.m_237115_("command.seismica.spawn.noparent"));
            return 0;
        }
        src.m_288197_(() -> Component.m_237110_("command.seismica.spawn.aftershock",
                String.format("%.1f", q.magnitude), (int) q.x, (int) q.z), true);
        return 1;
    }

    private static int spawnNatural(CommandSourceStack src) {
        ServerLevel level = src.m_81372_();
        Earthquake q = EarthquakeManager.get(level).spawnNatural(level, false);
        if (q == null) {
            src.m_81352_(Component.m_237115_("command.seismica.spawn.fail"));
            return 0;
        }
        src.m_288197_(() -> Component.m_237110_("command.seismica.spawn.ok",
                String.format("%.1f", q.magnitude), (int) q.x, (int) q.z), true);
        return 1;
    }

    private static int stop(CommandSourceStack src) {
        // Always reports success and returns 1, whether or not any quake was running.
        EarthquakeManager.get(src.m_81372_()).stopAll(src.m_81372_());
        src.m_288197_(() -> Component.m_237115_("command.seismica.stop.ok"), true);
        return 1;
    }

    private static int list(CommandSourceStack src) {
        ServerLevel level = src.m_81372_();
        List<Earthquake> quakes = EarthquakeManager.get(level).getQuakes();
        long next = EarthquakeManager.get(level).ticksToNextNatural();
        // A negative tick count skips the next-natural line entirely.
        if (next >= 0) {
            // Integer division by 1200 ticks floors to whole minutes, so 3599 ticks shows as 2.
            long min = Math.max(0L, next / 1200L);
            float nextMag = EarthquakeManager.get(level).peekNextNaturalMagnitude();
            // A positive peeked magnitude selects the message that includes it; zero or less falls
            // back to the time-only line.
            if (nextMag > 0.0F) {
                src.m_288197_(() -> Component.m_237110_("command.seismica.list.next_mag", min, String.format("%.1f", nextMag)), false);
            } else {
                src.m_288197_(() -> Component.m_237110_("command.seismica.list.next", min), false);
            }
        }
        List<EarthquakeManager.ScheduledQuake> scheduled =
                EarthquakeManager.get(level).getScheduledQuakes(level.m_46467_());
        for (EarthquakeManager.ScheduledQuake sq : scheduled) {
            // Ticks are divided by 20 into whole seconds and clamped at 0, so an overdue entry at
            // -40 ticks shows 0.
            long secs = Math.max(0L, sq.ticksAway() / 20L);
            src.m_288197_(() -> Component.m_237110_("command.seismica.list.scheduled", String.format("%.1f", sq.magnitude()), sq.x(), sq.z(), secs), false);
        }
        // With no active quakes, the result is 0 only when nothing is scheduled either. The
        // next-natural line never affects the result.
        if (quakes.isEmpty()) {
            if (scheduled.isEmpty()) {
                src.m_288197_(() -> Component.m_237115_("command.seismica.list.empty"), false);
            }
            return scheduled.isEmpty() ? 0 : 1;
        }
        long now = level.m_46467_();
        for (Earthquake q : quakes) {
            src.m_288197_(() -> Component.m_237110_("command.seismica.list.entry",
                    q.id, String.format("%.1f", q.magnitude), (int) q.x, (int) q.z,
                    (int) q.depth, (int) (q.age(now) / 20.0),
                    q.aftershock
                        ? Component.m_237115_("command.seismica.list.aftershock")
                        : Component.m_237119_()), false);
        }
        // Otherwise the result is the count of active quakes; scheduled entries do not add to it.
        return quakes.size();
    }

    /**
     * Prints the damage switches and gamerules, the shaking at your position
     * for each active quake, a collapse probe of the building under you and
     * whether a quake started here could raise a tsunami.
     */
    private static int diag(CommandSourceStack src) {
        ServerLevel level = src.m_81372_();
        EarthquakeManager mgr = EarthquakeManager.get(level);
        SeismicaConfig.Common cfg = SeismicaConfig.COMMON;
        long now = level.m_46467_();
        // The position is read once, so every quake sample and the collapse probe use the same
        // point.
        double px = src.m_81371_().f_82479_, pz = src.m_81371_().f_82481_;

        boolean gGrief = level.m_46469_().m_46207_(Seismica.RULE_QUAKE_GRIEFING);
        boolean gMob = level.m_46469_().m_46207_(GameRules.f_46132_);

        // Config switches and gamerules that gate damage.
        src.m_288197_(() -> Component.m_237113_("== Seismica diag =="), false);
        src.m_288197_(() -> Component.m_237113_("blockDamage cfg: " + cfg.blockDamage.get()
                + " | structuralCollapse: " + cfg.structuralCollapse.get()), false);
        src.m_288197_(() -> Component.m_237113_("seismicaGriefing: " + gGrief
                + " | mobGriefing: " + gMob), false);
        src.m_288197_(() -> Component.m_237113_("damageMmiThreshold: "
                + cfg.damageMmiThreshold.get()
                + " | structureMinSize: " + cfg.structureMinSize.get()), false);

        List<Earthquake> quakes = mgr.getQuakes();
        src.m_288197_(() -> Component.m_237113_("active quakes: " + quakes.size()), false);
        if (quakes.isEmpty()) {
            src.m_288197_(() -> Component.m_237113_(
                    "No active quake. Run /seismica start 7.5 then stand still and /seismica diag."), false);
            return 1;
        }

        // Per-quake shaking at the player's position; keep the strongest MMI
        // among quakes whose S-wave has arrived.
        double mmiHere = 0;
        for (Earthquake q : quakes) {
            SeismicMath.ShakeSample s = q.sampleAt(now, px, pz);
            if (s.sArrived()) mmiHere = Math.max(mmiHere, s.mmi());

            double age = q.age(now);
            // The outer edge grows with age at VS and is capped at maxRange. The inner edge starts
            // moving only once age passes durationTicks. With age 100 and durationTicks 60, the
            // window runs from 40·VS to 100·VS, less any cap.
            double outer = Math.min(q.maxRange, age * SeismicMath.VS);
            double inner = Math.max(0, (age - q.durationTicks) * SeismicMath.VS);
            double epi = Math.hypot(px - q.x, pz - q.z);
            src.m_288197_(() -> Component.m_237113_(String.format(
                    "q#%d M%.1f epi=%.0fm | MMI here=%.1f sArr=%b | window[%.0f..%.0f]",
                    q.id, q.magnitude, epi, s.mmi(), s.sArrived(), inner, outer)), false);
            // The window test uses only epicentral distance and is independent of sArrived, so the
            // two printed flags can disagree.
            boolean inWindow = epi >= inner && epi <= outer;
            src.m_288197_(() -> Component.m_237113_("  in shaking window: " + inWindow
                    + " | MMI>=6 (collapse floor): " + (s.mmi() >= 6.0)), false);
        }

        // Collapse probe: scan down from the surface in the player's column
        // (up to 24 blocks) for the first build block.
        int bx = (int) Math.floor(px), bz = (int) Math.floor(pz);
        int surf = level.m_6924_(Heightmap.Types.WORLD_SURFACE, bx, bz);
        BlockPos found = null;
        // The loop visits surf down to surf-24 inclusive. It also stops before reaching the bound
        // given by m_141937_, which is itself excluded.
        for (int y = surf; y >= surf - 24 && y > level.m_141937_(); y--) {
            BlockPos p = new BlockPos(bx, y, bz);
            BlockState s = level.m_8055_(p);
            if (StructureCollapse.isBuildBlock(level, p, s)) { found = p; break; }
        }
        if (found == null) {
            src.m_288197_(() -> Component.m_237113_(
                    "collapse probe: NO build block found under your feet (stand ON/next to the building)"), false);
        } else {
            // Copied to a final local because found is reassigned in the loop, and lambdas need
            // effectively final values.
            final BlockPos f = found;
            src.m_288197_(() -> Component.m_237113_("collapse probe: build block at y=" + f.m_123342_()
                    + " (" + BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(f).m_60734_()).m_135815_() + ")"), false);
            double[] info = StructureCollapse.collapseInfo(level, f);
            // collapseInfo packs the building size, the MMI at which its weakest part falls, and
            // the isolator count into slots 0 to 2.
            int size = (int) info[0]; double needed = info[1]; int isoCount = (int) info[2];
            // mmiHere is reassigned in the quake loop, so a final copy is taken for the lambdas
            // below.
            double mmiNow = mmiHere;
            // A collapse is predicted only when the shaking reaches the needed MMI and the
            // building also meets structureMinSize. For example, MMI 7.2 against a needed 6.5
            // still stands if the size is below the minimum.
            boolean wouldFall = mmiNow >= needed && size >= SeismicaConfig.COMMON.structureMinSize.get();
            // The isolator hint appears only when some isolators exist but there are fewer than
            // MIN_ISOLATORS.
            src.m_288197_(() -> Component.m_237113_("  building: " + size + " blocks | weakest part falls at MMI "
                    + String.format("%.1f", needed) + " | isolators under it: " + isoCount
                    + (isoCount > 0 && isoCount < EarthquakeManager.MIN_ISOLATORS ? " (need 4+)" : "")), false);
            src.m_288197_(() -> Component.m_237113_("  at MMI here=" + String.format("%.1f", mmiNow) + " -> "
                    + (wouldFall ? "parts WOULD COLLAPSE" : "stands (not enough shaking)")), false);
        }

        // ── Tsunami: would a quake started here surge, and why/why not? ──
        boolean tsuOn = cfg.tsunamiEnabled.get();
        double tsuMin = cfg.tsunamiMinMagnitude.get();
        boolean ocean = EarthquakeManager.isOcean(level, px, pz);
        // The suffix checks the enabled switch first, so a disabled config reports that even over
        // ocean. Only then does the ocean test choose between the surge hint and the open-water
        // hint.
        src.m_288197_(() -> Component.m_237113_("tsunami: enabled=" + tsuOn + " minMag=" + tsuMin
                + " | isOcean(here)=" + ocean
                + (!tsuOn ? "  -> tsunamis are disabled" : ocean ? "  -> a quake M" + tsuMin + "+ started HERE would surge" : "  -> NOT ocean here; start the quake ON open water")), false);
        // Always returns 1 past the empty-quake case, whatever the probe found.
        return 1;
    }

    /** Reports the nearest fault line, its bearing and distance — from you. */
    private static int fault(CommandSourceStack src) {
        ServerLevel level = src.m_81372_();
        double x = src.m_81371_().f_82479_, z = src.m_81371_().f_82481_;
        // Passes 2000.0 as the search limit around the caller. An empty result sends the none
        // message and returns 0.
        Optional<FaultSystem.FaultHit> hit =
                FaultSystem.nearest(level.m_7328_(), x, z, 2000.0);
        if (hit.isEmpty()) {
            src.m_288197_(() -> Component.m_237115_("command.seismica.fault.none"), false);
            return 0;
        }
        FaultSystem.FaultHit h = hit.get();
        // The bearing runs from the caller to the hit point and is reduced to a compass8 label.
        // That label is appended to seismica.dir. to form the translation key.
        String dir = SeismicMath.compass8(SeismicMath.bearingDeg(x, z, h.x(), h.z()));
        src.m_288197_(() -> Component.m_237110_("command.seismica.fault.found",
                (int) h.dist(), Component.m_237115_("seismica.dir." + dir), (int) h.x(), (int) h.z()), false);
        return 1;
    }

    private static int tsunami(CommandSourceStack src, double mag) {
        ServerLevel level = src.m_81372_();
        // The result of spawnSurge is not inspected, so the command reports success and returns 1
        // for any accepted magnitude.
        EarthquakeManager.get(level).spawnSurge(level,
                src.m_81371_().f_82479_, src.m_81371_().f_82481_, (float) mag);
        src.m_288197_(() -> Component.m_237110_("command.seismica.tsunami.ok", String.format("%.1f", mag)), true);
        return 1;
    }

}
