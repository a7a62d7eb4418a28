/*
 * Declares the mod's shared and client-side settings as two Forge config specs, each built exactly
 * once in the static initializer when the class loads. Each nested holder receives a
 * ForgeConfigSpec.Builder, defines its values inside named TOML sections through matching push/pop
 * calls, and stores the returned value handles in final fields. The builder's configure call then
 * builds the spec from that same builder and hands back both the holder and the spec as a Pair.
 * Callers read settings through the static holders, while the two specs are the objects Forge
 * registers and loads from file.
 */
package com.syrerex.seismica;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Only a static namespace: the private constructor at the end stops instances, and every member is
 * a static final set once during class initialisation.
 */
public final class SeismicaConfig {
    /**
     * Holds the handles for shared settings. A handle stores no number itself; each get() returns
     * whatever the loaded common config file currently holds.
     */
    public static final Common COMMON;
    /**
     * Spec built from the same builder that filled COMMON. Its definitions fix the TOML layout and
     * the allowed ranges for those handles.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    /**
     * Holds client-only settings. They are kept in their own spec, so they live in a separate file
     * from the shared ones.
     */
    public static final Client CLIENT;
    public static final ForgeConfigSpec CLIENT_SPEC;

    static {
        // configure passes the fresh builder to Common's constructor and builds the spec only
        // after that constructor returns. Every define call must therefore happen inside the
        // constructor, or it will not be part of the spec.
        Pair<Common, ForgeConfigSpec> c = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = c.getLeft();
        COMMON_SPEC = c.getRight();
        Pair<Client, ForgeConfigSpec> cl = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = cl.getLeft();
        CLIENT_SPEC = cl.getRight();
    }

    /**
     * Each field is a live handle into the common spec. The field names often differ from the TOML
     * keys given in the constructor, such as depthMax stored under "depthMaxBlocks", so look up a
     * key in the constructor before editing a config file.
     */
    public static class Common {
        // general
        public final ForgeConfigSpec.BooleanValue enabled;
        public final ForgeConfigSpec.BooleanValue naturalQuakes;
        /**
         * Unit is in-game days. Each bound is range-checked on its own, and nothing here ties the
         * minimum to the maximum: the allowed ranges overlap, so a file may hold a minimum larger
         * than its maximum.
         */
        public final ForgeConfigSpec.DoubleValue minDaysBetween;
        public final ForgeConfigSpec.DoubleValue maxDaysBetween;
        /**
         * The magnitude bounds overlap in the same way: the minimum accepts 3.0 to 8.0 and the
         * maximum 5.0 to 9.9. With the defaults the range is 4.0 to 9.5.
         */
        public final ForgeConfigSpec.DoubleValue minMagnitude;
        public final ForgeConfigSpec.DoubleValue maxMagnitude;
        public final ForgeConfigSpec.DoubleValue gutenbergB;
        public final ForgeConfigSpec.BooleanValue requireFaults;
        public final ForgeConfigSpec.IntValue faultSearchRadius;
        /**
         * Depth bounds are given in blocks. The minimum accepts 1 to 100 and the maximum 2 to 200,
         * each checked independently.
         */
        public final ForgeConfigSpec.IntValue depthMin;
        public final ForgeConfigSpec.IntValue depthMax;
        public final ForgeConfigSpec.IntValue feltRangeBonus;
        /**
         * A list of dimension id strings. The validator only checks that each entry is a String,
         * so a misspelt id passes the check.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> dimensionWhitelist;

        // destruction
        public final ForgeConfigSpec.BooleanValue blockDamage;
        public final ForgeConfigSpec.DoubleValue damageMmiThreshold;
        /**
         * Per-tick, per-quake operation cap. Its range starts at 0, so a file can set the cap to
         * zero.
         */
        public final ForgeConfigSpec.IntValue destructionBudget;
        public final ForgeConfigSpec.BooleanValue dropDebris;
        public final ForgeConfigSpec.BooleanValue containersImmune;
        public final ForgeConfigSpec.DoubleValue reinforcedMultiplier;
        public final ForgeConfigSpec.BooleanValue liquefaction;
        public final ForgeConfigSpec.BooleanValue sinkholes;
        public final ForgeConfigSpec.BooleanValue faultRupture;
        public final ForgeConfigSpec.DoubleValue ruptureMinMagnitude;
        public final ForgeConfigSpec.BooleanValue faultSlip;
        public final ForgeConfigSpec.IntValue slipBandWidth;
        public final ForgeConfigSpec.IntValue slipThrow;
        public final ForgeConfigSpec.IntValue faultRuptureDepth;
        public final ForgeConfigSpec.IntValue faultRuptureWidth;
        public final ForgeConfigSpec.BooleanValue structuralCollapse;

        /** Max blocks we'll inspect/collapse for a single structure (anti-lag). */
        public final ForgeConfigSpec.IntValue structureScanCap;

        /** Minimum connected blocks to count as a "building worth collapsing whole". */
        public final ForgeConfigSpec.IntValue structureMinSize;

        /** Briefly load chunks so damage reaches areas not loaded around players. */
        public final ForgeConfigSpec.BooleanValue forceLoadDamage;

        /** Max force-load damage distance (blocks) from players. */
        public final ForgeConfigSpec.IntValue damageRange;

        /** How many structure-collapse probe points we try per pass, per player. */
        public final ForgeConfigSpec.IntValue structureProbesPerPass;
        public final ForgeConfigSpec.BooleanValue groundFracture;
        public final ForgeConfigSpec.IntValue groundFractureMaxDepth;

        // entities
        public final ForgeConfigSpec.BooleanValue staggerPlayers;
        public final ForgeConfigSpec.BooleanValue quakeDamage;
        public final ForgeConfigSpec.BooleanValue physicalShake;
        public final ForgeConfigSpec.DoubleValue physicalShakeForce;

        // tsunami
        public final ForgeConfigSpec.BooleanValue tsunamiEnabled;
        public final ForgeConfigSpec.BooleanValue naturalTsunamis;
        public final ForgeConfigSpec.DoubleValue tsunamiMinDays;
        public final ForgeConfigSpec.DoubleValue tsunamiMaxDays;
        public final ForgeConfigSpec.DoubleValue tsunamiMinMagnitude;
        public final ForgeConfigSpec.IntValue tsunamiRange;

        /** Flood low ground / city streets when a tsunami reaches land. */
        public final ForgeConfigSpec.BooleanValue tsunamiFlood;

        /** Final cleanup: clears a tsunami's leftover water this many in-game days after it starts. */
        public final ForgeConfigSpec.DoubleValue tsunamiWaterClearDays;

        // aftershocks
        public final ForgeConfigSpec.BooleanValue aftershocks;
        public final ForgeConfigSpec.DoubleValue aftershockMinMainshock;
        /**
         * Both gap bounds are in real-time minutes, not in-game days, unlike the natural-quake and
         * tsunami intervals.
         */
        public final ForgeConfigSpec.DoubleValue aftershockMinGapMinutes;
        public final ForgeConfigSpec.DoubleValue aftershockMaxGapMinutes;

        public final ForgeConfigSpec.BooleanValue foreshocks;
        public final ForgeConfigSpec.DoubleValue foreshockChance;

        /** Real-time minutes between the foreshock and the mainshock. */
        public final ForgeConfigSpec.DoubleValue foreshockLeadMinutes;

        // devices
        public final ForgeConfigSpec.IntValue broadcasterDetectRange;
        public final ForgeConfigSpec.IntValue broadcasterAlertRange;
        public final ForgeConfigSpec.IntValue broadcasterDetectRangeAdvanced;
        public final ForgeConfigSpec.IntValue broadcasterAlertRangeAdvanced;
        public final ForgeConfigSpec.IntValue radarRange;
        public final ForgeConfigSpec.IntValue radarRangeAdvanced;
        public final ForgeConfigSpec.IntValue faultMapRange;
        public final ForgeConfigSpec.IntValue faultMapRangeAdvanced;
        public final ForgeConfigSpec.IntValue stationViewerRange;
        public final ForgeConfigSpec.IntValue stationViewerRangeAdvanced;

        /**
         * Called once by configure. The order of the push, define and pop calls sets the section
         * nesting and the key order in the generated file. Every push must be matched by a pop
         * before the constructor returns, or later sections would nest inside earlier ones.
         */
        Common(ForgeConfigSpec.Builder b) {
            // Keys defined until the next pop go under the [general] table.
            b.push("general");
            enabled = b.comment("Master switch for the whole mod.").define("enabled", true);
            // A builder comment attaches only to the next define. maxDaysBetween is defined
            // without one, so it carries no comment of its own in the file.
            naturalQuakes = b.comment("Spawn earthquakes naturally over time. Commands/API still work when false.")
                    .define("naturalQuakes", true);
            minDaysBetween = b.comment("Minimum in-game days between natural quakes (per dimension).")
                    .defineInRange("minDaysBetween", 1.5, 0.05, 100.0);
            // Defaults give an interval of 1.5 to 4.0 in-game days. The upper bound here is 200,
            // twice that of minDaysBetween.
            maxDaysBetween = b.defineInRange("maxDaysBetween", 4.0, 0.05, 200.0);
            minMagnitude = b.comment("Truncated Gutenberg-Richter magnitude range for natural events.")
                    .defineInRange("minMagnitude", 4.0, 3.0, 8.0);
            maxMagnitude = b.defineInRange("maxMagnitude", 9.5, 5.0, 9.9);
            gutenbergB = b.comment("G-R b-value. Higher = big quakes rarer. Earth-like is ~1.0.")
                    .defineInRange("gutenbergB", 1.0, 0.3, 2.0);
            requireFaults = b.comment("Natural epicenters snap to the seed-derived fault network.")
                    .define("requireFaults", true);
            faultSearchRadius = b.defineInRange("faultSearchRadius", 3000, 200, 8000);
            depthMin = b.comment("Hypocenter depth range in blocks (shallow quakes hit harder).")
                    .defineInRange("depthMin", 5, 1, 100);
            // The field is depthMax, but the key in the file is "depthMaxBlocks".
            depthMax = b.comment("Deepest hypocenter. Deeper quakes are felt over a wider area but weaker at the surface.")
                    .defineInRange("depthMaxBlocks", 100, 2, 200);
            feltRangeBonus = b.comment(
                    "Extra blocks added to every quake's felt/shaking radius, on top of the",
                    "magnitude-based range. Raise to make quakes reach further.")
                    .defineInRange("feltRangeBonus", 150, 0, 2000);
            // defineList takes the default list and a per-element validator. The default holds
            // only the overworld id.
            dimensionWhitelist = b.comment("Dimensions in which the simulation runs.")
                    .defineList("dimensionWhitelist", List.of("minecraft:overworld"), o -> o instanceof String);
            b.pop();

            b.push("destruction");
            // Opens the [destruction] table. The fields are declared in a different order from
            // their definitions, for example faultSlip before faultRuptureDepth, but only the
            // define order shapes the file.
            blockDamage = b.comment("Allow shaking to damage blocks (also gated by /gamerule seismicaGriefing).")
                    .define("blockDamage", true);
            damageMmiThreshold = b.comment("Local MMI below which blocks are never damaged.")
                    .defineInRange("damageMmiThreshold", 6.5, 5.0, 10.0);
            destructionBudget = b.comment("Hard cap of block operations per tick per quake. Performance guardrail.")
                    .defineInRange("destructionBudget", 60, 0, 1024);
            dropDebris = b.comment("Destroyed blocks drop items (can flood the ground with drops).")
                    .define("dropDebris", false);
            containersImmune = b.comment("Never destroy blocks whose block entity is an inventory (chests etc.).")
                    .define("containersImmune", true);
            reinforcedMultiplier = b.comment("Extra resistance multiplier for #seismica:reinforced blocks.")
                    .defineInRange("reinforcedMultiplier", 6.0, 1.0, 30.0);
            liquefaction = b.comment("Sand/gravel liquefaction at very high intensity.").define("liquefaction", true);
            sinkholes = b.comment("Liquefaction may open small sinkholes.").define("sinkholes", true);
            faultRupture = b.comment(
                    "If true, shallow M>=ruptureMinMagnitude quakes tear a surface scar along the",
                    "fault line itself. Off by default: damage comes from SHAKING, not the fault line.")
                    .define("faultRupture", true);
            // Defined without a comment; the faultRupture comment just above names this key as its
            // threshold.
            ruptureMinMagnitude = b.defineInRange("ruptureMinMagnitude", 6.5, 5.5, 9.5);
            faultRuptureDepth = b.comment("How many blocks deep the surface rupture scar tears downward (at the strongest quakes).")
                    .defineInRange("faultRuptureDepth", 8, 1, 24);
            faultRuptureWidth = b.comment("Max width (blocks) of the fault crack, reached at the largest quakes.",
                    "Width scales with magnitude: ~1 at M6, 2 at M7, 3 at M8, 4 at M9.")
                    .defineInRange("faultRuptureWidth", 4, 1, 12);
            // Default false, unlike most switches in this section. Slip stays off unless a file
            // turns it on.
            faultSlip = b.comment(
                    "Co-seismic strike-slip: the ground on both sides of the rupture visibly",
                    "shifts in opposite directions. Relative offset scales with magnitude:",
                    "M6=1, M7=3, M8=5, M9=7 blocks (capped at 9).")
                    .define("faultSlip", false);
            slipBandWidth = b.comment(
                    "Width (blocks) of the fault side that drops. Larger = a wider slab sinks.",
                    "Higher values cost more when a big shallow quake ends.")
                    .defineInRange("slipBandWidth", 32, 4, 96);
            slipThrow = b.comment(
                    "Max vertical drop (blocks) of the sunk fault side at the strongest quakes.",
                    "The actual drop scales with magnitude up to this cap (e.g. ~4 blocks at M8).")
                    .defineInRange("slipThrow", 6, 1, 32);
            structuralCollapse = b.comment(
                    "Whole-building collapse: strong shaking flood-fills a structure, checks its",
                    "support (average block hardness) and, if the local MMI beats the threshold that",
                    "support earns (VI no-support .. XI-XII very-tough), flattens it into a pile of bricks.")
                    .define("structuralCollapse", true);
            // The key carries a "Blocks" suffix that the field name lacks. The range runs from 32
            // up to 200000 blocks per building.
            structureScanCap = b.comment(
                    "Max blocks scanned/collapsed for a single building (flood-fill cap).",
                    "Higher lets big buildings collapse whole instead of only partway.",
                    "NOTE: existing worlds keep the old value in serverconfig/seismica-common.toml",
                    "- delete that file (or raise this line) for the new default to apply.")
                    .defineInRange("structureScanCapBlocks", 20000, 32, 200000);
            structureMinSize = b.comment(
                    "Minimum connected blocks to count as a 'building' worth collapsing whole.",
                    "Smaller clumps are left to ordinary per-block shake damage.")
                    .defineInRange("structureMinSize", 6, 2, 200);
            forceLoadDamage = b.comment(
                    "Damage blocks in chunks that aren't loaded around players too, by",
                    "briefly loading them. Lets distant MMI VIII+ zones break instead of",
                    "only the area near you. Costs some server work during large quakes.")
                    .define("forceLoadDamage", true);
            // Measured in blocks from players and ranged 64 to 4000. Its value only matters in
            // conjunction with forceLoadDamage.
            damageRange = b.comment(
                    "Max distance from any player (blocks) that force-loaded block damage",
                    "reaches. Beyond this, distant chunks are left untouched.")
                    .defineInRange("damageRange", 512, 64, 4000);
            // Range starts at 0, so a file can set zero probes per player per pass.
            structureProbesPerPass = b.comment("How many building-collapse probe points to try per player each pass (every 4 ticks).")
                    .defineInRange("structureProbesPerPass", 40, 0, 200);
            groundFracture = b.comment(
                    "Strong shaking fractures the ground downward where blocks fail:",
                    "the higher the local intensity (MMI), the deeper the crack goes.")
                    .define("groundFracture", true);
            groundFractureMaxDepth = b.comment(
                    "Deepest a shaking-induced ground fracture can reach, at extreme intensity.",
                    "Depth scales with MMI, e.g. ~7 blocks around M8.5 near the epicenter.")
                    .defineInRange("groundFractureMaxDepth", 8, 1, 24);
            b.pop();

            // Opens the [entities] table. It holds switches for staggering, direct damage and
            // physical shaking, plus one force multiplier.
            b.push("entities");
            staggerPlayers = b.comment("Strong shaking staggers standing players. Crouch (Drop, Cover, Hold On!) to resist.")
                    .define("staggerPlayers", true);
            quakeDamage = b.comment("Extreme intensity (MMI 9.5+) can directly hurt exposed entities.")
                    .define("quakeDamage", true);
            physicalShake = b.comment(
                    "Physically toss entities with the waves: a jolt when the P-wave front",
                    "arrives, continuous ground-motion pushes and hops during S shaking,",
                    "reduced horizontal sway while airborne. Crouching dampens it (Drop, Cover, Hold On!).")
                    .define("physicalShake", true);
            // A multiplier in the range 0.0 to 3.0, where the default 1.0 leaves pushes unscaled.
            physicalShakeForce = b.comment(
                    "Multiplier for physical shake pushes. 0 disables movement, keeps camera shake.")
                    .defineInRange("physicalShakeForce", 1.0, 0.0, 3.0);
            b.pop();

            b.push("tsunami");
            // Defined without a comment. It is the section's first key and is followed by
            // tsunamiMinMagnitude, which is defined ahead of naturalTsunamis even though the
            // fields are declared the other way round.
            tsunamiEnabled = b.define("tsunamiEnabled", true);
            // Ranges from 6.0 to 9.9 with a default of 6.5. Its floor therefore sits above the
            // general minMagnitude default of 4.0.
            tsunamiMinMagnitude = b.defineInRange("tsunamiMinMagnitude", 6.5, 6.0, 9.9);
            naturalTsunamis = b.comment(
                    "Natural tsunamis strike on their own out at sea, every few in-game days,",
                    "as long as a player is near a large body of water.")
                    .define("naturalTsunamis", true);
            // Both interval bounds are in in-game days and are checked separately. Defaults give a
            // window of 7 to 10 days.
            tsunamiMinDays = b.comment("Minimum in-game days between natural tsunamis.")
                    .defineInRange("tsunamiMinDays", 7.0, 0.25, 60.0);
            tsunamiMaxDays = b.comment("Maximum in-game days between natural tsunamis.")
                    .defineInRange("tsunamiMaxDays", 10.0, 0.25, 120.0);
            tsunamiRange = b.comment("Maximum surge travel distance in blocks.")
                    .defineInRange("tsunamiRange", 700, 100, 2000);
            tsunamiFlood = b.comment(
                    "Flood low ground and city streets when the wave hits land",
                    "(self-reverting - the water drains away after a while).",
                    "Off = the wave passes as a thin wall without leaving standing water.")
                    .define("tsunamiFlood", true);
            // Measured in in-game days from the tsunami's start, ranging from 0.1 to 30 with a
            // default of 1.0.
            tsunamiWaterClearDays = b.comment(
                    "Force-remove ALL of a tsunami's leftover water this many in-game days",
                    "after it starts, so nothing stays flooded (the thin crest already self-clears;",
                    "this is a guaranteed final cleanup).")
                    .defineInRange("tsunamiWaterClearDays", 1.0, 0.1, 30.0);
            b.pop();

            b.push("aftershocks");
            // Aftershocks have a plain on/off key with no comment. The comments start with the
            // mainshock threshold.
            aftershocks = b.define("aftershocks", true);
            aftershockMinMainshock = b.comment("Mainshocks at or above this magnitude spawn an Omori aftershock sequence.")
                    .defineInRange("aftershockMinMainshock", 5.5, 4.5, 9.0);
            // Defaults give gaps of 10 to 25 real-time minutes. Both bounds accept values down to
            // 0.5, so a file can make them equal.
            aftershockMinGapMinutes = b.comment("Minimum real-time minutes to wait between consecutive aftershocks.")
                    .defineInRange("aftershockMinGapMinutes", 10.0, 0.5, 120.0);
            aftershockMaxGapMinutes = b.comment("Maximum real-time minutes to wait between consecutive aftershocks.")
                    .defineInRange("aftershockMaxGapMinutes", 25.0, 0.5, 240.0);
            foreshocks = b.comment(
                    "Large earthquakes (M6.5+) may be preceded by a smaller foreshock",
                    "~10-30 seconds earlier, as a natural early warning.")
                    .define("foreshocks", true);
            // A probability clamped to the range 0.0 to 1.0. A value of 0.0 leaves the foreshock
            // switch on but never rolls one.
            foreshockChance = b.comment("Probability that a qualifying large quake gets a foreshock.")
                    .defineInRange("foreshockChance", 0.6, 0.0, 1.0);
            foreshockLeadMinutes = b.comment(
                    "Real-time minutes between the foreshock and the mainshock.",
                    "Real quakes can be hours/days; kept short here (e.g. 15-24 min feel) so",
                    "you don't wait forever. A random 0.5x-1x of this value is used each time.")
                    .defineInRange("foreshockLeadMinutes", 20.0, 0.1, 120.0);
            b.pop();

            b.push("devices");
            // Field names say Range while the keys say Radius. The device keys below use yet
            // another pattern, such as "radarAdvancedRange" for radarRangeAdvanced, so match keys
            // here and not fields.
            broadcasterDetectRange = b.comment("EEW Broadcaster: epicenter detection radius (P-wave based).")
                    .defineInRange("broadcasterDetectRadius", 1200, 64, 4000);
            broadcasterAlertRange = b.comment("EEW Broadcaster: radius in which players receive the HUD alert.")
                    .defineInRange("broadcasterAlertRadius", 1200, 32, 4000);
            broadcasterDetectRangeAdvanced = b.comment("Advanced EEW Broadcaster: epicenter detection radius.")
                    .defineInRange("broadcasterDetectRadiusAdvanced", 2500, 64, 8000);
            broadcasterAlertRangeAdvanced = b.comment("Advanced EEW Broadcaster: HUD alert radius.")
                    .defineInRange("broadcasterAlertRadiusAdvanced", 2500, 32, 8000);
            radarRange = b.comment("Earthquake Radar: detection/display radius in blocks.")
                    .defineInRange("radarRange", 1200, 128, 6000);
            radarRangeAdvanced = b.comment("Advanced Seismic Radar: detection/display radius in blocks.")
                    .defineInRange("radarAdvancedRange", 2500, 128, 8000);
            // The key is "faultMapBaseRange", while the field is just faultMapRange.
            faultMapRange = b.comment("Fault Map (base tier): mapped radius in blocks.")
                    .defineInRange("faultMapBaseRange", 1200, 256, 12000);
            faultMapRangeAdvanced = b.comment("Advanced Fault Map: mapped radius in blocks.")
                    .defineInRange("faultMapAdvancedRange", 3000, 256, 12000);
            stationViewerRange = b.comment("Station Viewer (base tier): station monitoring radius in blocks.")
                    .defineInRange("stationViewerRange", 1500, 256, 12000);
            stationViewerRangeAdvanced = b.comment("Advanced Station Viewer: station monitoring radius in blocks.")
                    .defineInRange("stationViewerAdvancedRange", 3300, 256, 12000);
            b.pop();
        }
    }

    /**
     * Client-only settings in their own spec, built alongside the common one in the static
     * initializer. They are therefore kept apart from the shared common file.
     */
    public static class Client {
        public final ForgeConfigSpec.DoubleValue shakeIntensity;
        public final ForgeConfigSpec.DoubleValue rumbleVolume;
        public final ForgeConfigSpec.DoubleValue alertVolume;
        public final ForgeConfigSpec.BooleanValue showOverlay;

        /**
         * Every define sits under a single [client] table, which is opened and closed inside this
         * constructor.
         */
        Client(ForgeConfigSpec.Builder b) {
            b.push("client");
            shakeIntensity = b.comment("Camera shake multiplier. 0 disables (accessibility).")
                    .defineInRange("shakeIntensity", 1.0, 0.0, 3.0);
            // Both volume keys are defined without comments and accept 0.0 to 2.0, so they can go
            // up to double the default of 1.0.
            rumbleVolume = b.defineInRange("rumbleVolume", 1.0, 0.0, 2.0);
            alertVolume = b.defineInRange("alertVolume", 1.0, 0.0, 2.0);
            showOverlay = b.comment("Show the EEW early-warning HUD banner.").define("showOverlay", true);
            b.pop();
        }
    }

    /**
     * Private and empty, so the class cannot be instantiated.
     */
    private SeismicaConfig() {}
}
