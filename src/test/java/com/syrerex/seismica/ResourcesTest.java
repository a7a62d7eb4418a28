/*
 * Checks the mod's resources against its code. The first test scrapes every Java source under
 * src/main/java for string literals shaped like seismica translation keys and for the calls CALL
 * matches. It adds keys built at run time and the registered items' names, and requires each key
 * in en_us.json; it also compares each translation's placeholder count, from placeholders, with
 * the argument count from argCount. The second test opens a TestWorld and checks tag membership,
 * damage from both mod damage types and a damage type's message id.
 */
package com.syrerex.seismica;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.registry.ModBlocks;
import com.syrerex.seismica.registry.ModDamageTypes;
import com.syrerex.seismica.registry.ModTags;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The lang file holds every key the code uses; tags and damage types load. */
class ResourcesTest {

    /**
     * Group 1 is the last digit of the called name, 0 or 5, and group 2 the literal key; the match
     * ends just after the key's closing quote, which is where argCount starts reading.
     */
    private static final Pattern CALL = Pattern.compile("m_23711([05])_\\(\\s*\"([^\"]+)\"");
    /**
     * Matches either a prefix before .seismica, as in "screen.seismica.fault_map", or seismica
     * followed by at least one more segment; keys built by concatenation never match and are added
     * further down.
     */
    private static final Pattern KEY = Pattern.compile("\"([a-zA-Z]+\\.seismica(?:\\.\\w+)*|seismica(?:\\.\\w+)+)\"");
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s");

    @Test
    void everyTranslationKeyIsInTheLangFile() throws IOException, ClassNotFoundException {
        JsonObject lang = JsonParser.parseString(
                Files.readString(Path.of("src/main/resources/assets/seismica/lang/en_us.json"))).getAsJsonObject();
        Set<String> keys = new TreeSet<>();
        List<String> wrongArgs = new ArrayList<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                String src = Files.readString(f);
                for (Matcher m = KEY.matcher(src); m.find(); ) keys.add(m.group(1));
                for (Matcher m = CALL.matcher(src); m.find(); ) {
                    // The call ending in 5 counts as taking no arguments. Example: in
                    // m_237110_("a.b", x, y) the text after the key is ", x, y)", which has two
                    // commas at depth 0, so args is 2.
                    int args = m.group(1).equals("5") ? 0 : argCount(src, m.end());
                    if (lang.has(m.group(2)) && placeholders(lang.get(m.group(2)).getAsString()) != args)
                        wrongArgs.add(m.group(2) + " gets " + args + " args in " + f.getFileName());
                }
            }
        }
        for (int deg = 0; deg < 360; deg += 5) keys.add("seismica.dir." + SeismicMath.compass8(deg));
        // 0.25 is exact in binary, so the loop reaches exactly 12.0 and tries 49 values.
        for (double mmi = 0; mmi <= 12; mmi += 0.25) keys.add("seismica.intensity." + SeismicMath.intensityKey(mmi));
        for (String d : "n ne e se s sw w nw".split(" ")) keys.add("news.seismica.dir." + d);
        for (String h : "very_low low medium high very_high".split(" ")) keys.add("screen.seismica.fault_map.hazard." + h);
        // Class.forName initializes the class and runs its static ModLoader.load(Dist.CLIENT)
        // without starting a server.
        Class.forName(TestWorld.class.getName()); // loads the mod: its items are registered
        BuiltInRegistries.ITEM.values().forEach(i -> {
            if (!BuiltInRegistries.ITEM.m_7981_(i).m_135827_().equals("seismica")) return;
            keys.add(i.m_5524_());
            // A block item also needs a tooltip key: block.seismica.x becomes tooltip.seismica.x.
            if (i instanceof BlockItem) keys.add(i.m_5524_().replaceFirst("^block\\.", "tooltip."));
        });
        keys.add("death.attack.seismica.earthquake");
        keys.add("death.attack.seismica.tsunami");
        // Comparing with an empty list makes a failure print every missing key.
        assertEquals(List.of(), keys.stream().filter(k -> !lang.has(k)).toList(), "keys missing from en_us.json");
        assertEquals(List.of(), wrongArgs, "placeholder count differs from the arguments passed");
    }

    @Test
    void tagsAndDamageTypesLoad() {
        try (TestWorld w = TestWorld.create()) {
            assertTrue(in(ModTags.QUAKE_IMMUNE, Blocks.BEDROCK));
            assertTrue(in(ModTags.FRAGILE, Blocks.GLASS));
            assertTrue(in(ModTags.LIQUEFIABLE, Blocks.SAND));
            assertTrue(in(ModTags.NATURAL_TERRAIN, Blocks.GRASS_BLOCK));
            assertTrue(in(ModTags.REINFORCED, ModBlocks.REINFORCED_CONCRETE.get()));
            assertFalse(in(ModTags.REINFORCED, Blocks.STONE_BRICKS) || in(ModTags.FRAGILE, Blocks.STONE_BRICKS));
            w.player.m_6469_(ModDamageTypes.source(w.level, ModDamageTypes.EARTHQUAKE), 3f);
            w.player.m_6469_(ModDamageTypes.source(w.level, ModDamageTypes.TSUNAMI), 4f);
            // 13 is 20 less 3 and 4, so both hits must land in full on a player at full health.
            assertEquals(13f, w.player.getHealth(), 1e-4);
            var types = w.level.m_9598_().m_175515_(Registries.f_268580_);
            assertEquals("seismica.tsunami", types.m_246971_(ModDamageTypes.TSUNAMI).value().msgId());
        }
    }

    private static boolean in(TagKey<Block> tag, Block block) {
        return block.m_49966_().m_204336_(tag);
    }

    /** %s / %n$s placeholders a translation takes (%% is a literal percent sign). */
    private static int placeholders(String text) {
        int n = 0, max = 0;
        // %% is removed first, so an escaped percent sign followed by s is not read as a
        // placeholder. Example: "%s of %2$s" gives n = 2 and max = 2, so 2.
        for (Matcher m = PLACEHOLDER.matcher(text.replace("%%", "")); m.find(); n++)
            if (m.group(1) != null) max = Math.max(max, Integer.parseInt(m.group(1)));
        return Math.max(n, max);
    }

    /** Arguments after the key, up to the call's closing parenthesis; a lone new Object[]{...} counts its elements. */
    private static int argCount(String src, int i) {
        // region plus lookingAt accepts the array form only right after the key.
        Matcher array = Pattern.compile("\\s*,\\s*new Object\\[]\\s*\\{").matcher(src).region(i, src.length());
        boolean inArray = array.lookingAt();
        if (inArray) i = array.end();
        int depth = 0, commas = 0;
        boolean any = false;
        for (; ; i++) {
            char c = src.charAt(i);
            // Quoted strings and char literals are skipped along with their backslash escapes, so
            // brackets or commas inside them are not counted.
            if (c == '"' || c == '\'') {
                while (src.charAt(++i) != c) if (src.charAt(i) == '\\') i++;
            } else if ("([{".indexOf(c) >= 0) depth++;
            else if (")]}".indexOf(c) >= 0 && depth-- == 0) return inArray ? commas + (any ? 1 : 0) : commas;
            else if (c == ',' && depth == 0) commas++;
            if (!Character.isWhitespace(c)) any = true;
        }
    }
}
