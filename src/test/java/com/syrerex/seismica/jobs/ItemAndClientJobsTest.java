/*
 * Drives the three items and the client-side quake and news features through a TestWorld, then
 * checks what reaches the player. Each test opens its own world in try-with-resources and may set
 * config or game time. It then issues /seismica commands or uses an item, advances ticks, and
 * reads back the action bar, chat, HUD, tooltips, camera angles or sound manager. Two helpers at
 * the end turn chat and tooltip components into plain strings for comparison.
 */
package com.syrerex.seismica.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.TestWorld;
import com.syrerex.seismica.client.ClientNewsState;
import com.syrerex.seismica.client.ClientQuakeState;
import com.syrerex.seismica.client.QuakeRumbleSound;
import com.syrerex.seismica.core.FaultSystem;
import com.syrerex.seismica.registry.ModDamageTypes;
import com.syrerex.seismica.registry.ModItems;
import com.syrerex.seismica.registry.ModTabs;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Jobs 31-36: the three items, tooltips and creative tab, and the client's quake feel and news ticker. */
class ItemAndClientJobsTest {

    /** Client statics (rattle timer, blast shake, news headline) keep older worlds' times: start late. */
    private static final long LATE = 1_000_000_000L;

    /**
     * Checks the Richter meter in four stages: an idle reading, silence before the P wave,
     * repeated readings while held, and the parsed values of a reading once shaking arrives.
     */
    @Test
    void job31_richterMeter() {
        try (TestWorld w = TestWorld.create()) {
            w.hold(ModItems.RICHTER_METER.get());
            w.player.useItem(InteractionHand.MAIN_HAND);
            assertEquals("No shaking detected.", w.actionBar());
            // Clearing the action bar makes the size check below count only messages from the next
            // 40 ticks.
            w.player.actionBar.clear();
            w.run("/seismica start 6 10 0.5 300.5"); // 300 blocks south: P wave after ~115 ticks
            w.ticks(100);
            assertEquals("No shaking detected.", w.actionBar(), "held meter before the P wave");
            w.player.actionBar.clear();
            w.ticks(40);
            assertEquals(4, w.player.actionBar.size(), "held meter reads every 10 ticks");
            w.player.useItem(InteractionHand.MAIN_HAND);
            // Two readings must match the same pattern and values: the last of the four held
            // readings (index 3) and the one from the explicit use just before.
            for (String reading : List.of(w.player.actionBar.get(3).getString(), w.actionBar())) {
                Matcher m = Pattern.compile("Intensity (\\w+) \\| Est\\. M([\\d.]+) \\| ~(\\d+) blocks away").matcher(reading);
                assertTrue(m.matches(), reading);
                assertEquals("III", m.group(1)); // MMI 3.25 for M6 at 300 blocks
                // The estimate passes anywhere from 4.8 to 6.4, and the distance anywhere from 260
                // to 340 blocks.
                assertEquals(5.6, Double.parseDouble(m.group(2)), 0.8);
                assertEquals(300, Integer.parseInt(m.group(3)), 40);
            }
        }
    }

    /**
     * Works out the expected scanner message independently from the fault segments, then compares
     * it with the chat line the scanner writes.
     */
    @Test
    void job32_faultScanner() {
        try (TestWorld w = TestWorld.create()) {
            // The nearest point of the seed's fault segments, worked out here from the segments themselves.
            double best = Double.MAX_VALUE, bx = 0, bz = 0, strike = 0, x = w.player.m_20185_(), z = w.player.m_20189_();
            // Walks cell indexes -3 to 2 on both axes, 36 cells, and keeps the nearest point over
            // all of their segments.
            for (int rx = -3; rx <= 2; rx++) for (int rz = -3; rz <= 2; rz++)
                for (FaultSystem.FaultSegment s : FaultSystem.segmentsIn(w.level.m_7328_(), rx, rz)) {
                    double vx = s.x2() - s.x1(), vz = s.z2() - s.z1();
                    // Projects the point onto the segment and clamps the parameter to 0..1, so
                    // points past an end snap to that endpoint; a raw t of 1.4 becomes 1 and the
                    // nearest point is (x2, z2).
                    double t = Math.max(0, Math.min(1, ((x - s.x1()) * vx + (z - s.z1()) * vz) / (vx * vx + vz * vz)));
                    double px = s.x1() + t * vx, pz = s.z1() + t * vz, d = Math.hypot(px - x, pz - z);
                    // Adding 360 and taking mod 180 gives a segment and its reverse the same
                    // strike; a direction of (-1, 0) gives 180, then 540, then 0.
                    if (d < best) { best = d; bx = px; bz = pz; strike = (Math.toDegrees(Math.atan2(vz, vx)) + 360) % 180; }
                }
            assertTrue(best < 1500);
            String[] dirs = {"south", "southwest", "west", "northwest", "north", "northeast", "east", "southeast"};
            // atan2(-dx, dz) puts 0 degrees at +Z (south) and 90 at -X (west), so dividing by 45
            // and rounding indexes the table; a fault due east gives -90, -2, and floorMod 8 turns
            // that into 6, "east".
            String dir = dirs[(int) Math.floorMod(Math.round(Math.toDegrees(Math.atan2(-(bx - x), bz - z)) / 45), 8)];
            w.hold(ModItems.FAULT_SCANNER.get());
            w.player.useItem(InteractionHand.MAIN_HAND);
            // The int casts truncate, so a distance of 412.9 prints as 412.
            assertEquals("Nearest fault: " + (int) best + " blocks " + dir + ", strike " + (int) strike + "°", lastChat(w));
            int lines = w.player.chat.size();
            w.player.useItem(InteractionHand.MAIN_HAND);
            // A second use on the same tick adds no chat line.
            assertEquals(lines, w.player.chat.size(), "20-tick cooldown");
            w.ticks(20);
            w.player.setPos(-253440.5, 64, 29184.5); // this seed has no fault within 1500 of here
            w.player.useItem(InteractionHand.MAIN_HAND);
            assertEquals("No fault within 1500 blocks.", lastChat(w));
        }
    }

    /**
     * Health goes 20, 17, 14, 11 over three hatted hits of 10, and the hat's damage value ends at
     * 6. The uncut quake hit of 4 leaves 7, and the bare-headed hit of 5 leaves 2.
     */
    @Test
    void job33_hardHat() {
        try (TestWorld w = TestWorld.create()) {
            var types = w.level.m_9598_().m_175515_(Registries.f_268580_);
            ItemStack hat = new ItemStack(ModItems.HARD_HAT.get());
            w.player.setItemSlot(EquipmentSlot.HEAD, hat);
            for (var key : List.of(DamageTypes.f_268659_, DamageTypes.f_268526_, DamageTypes.f_268513_)) {
                float before = w.player.getHealth();
                assertTrue(w.player.m_6469_(new DamageSource(types.m_246971_(key)), 10f));
                assertEquals(before - 3f, w.player.getHealth(), 1e-4, key.toString());
            }
            assertEquals(6, hat.getDamageValue());
            w.player.m_6469_(ModDamageTypes.source(w.level, ModDamageTypes.EARTHQUAKE), 4f);
            assertEquals(7f, w.player.getHealth(), 1e-4, "quake damage is not cut");
            assertEquals(6, hat.getDamageValue());
            w.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            w.player.m_6469_(new DamageSource(types.m_246971_(DamageTypes.f_268659_)), 5f);
            assertEquals(2f, w.player.getHealth(), 1e-4, "no hat, no cut");
        }
    }

    /**
     * Requires the creative tab to list exactly the 23 items registered in the seismica namespace.
     * Every block item then needs a Shift hint, and holding Shift must show a real description.
     */
    @Test
    void job34_tooltipsAndTab() {
        try (TestWorld w = TestWorld.create()) {
            Set<Item> ours = BuiltInRegistries.ITEM.values().stream()
                    .filter(i -> BuiltInRegistries.ITEM.m_7981_(i).m_135827_().equals("seismica")).collect(Collectors.toSet());
            List<Item> tab = ModTabs.MAIN.get().getDisplayItems().stream().map(ItemStack::m_41720_).toList();
            assertEquals(23, tab.size());
            assertEquals(ours, Set.copyOf(tab));
            for (Item item : ours) {
                if (!(item instanceof BlockItem)) continue;
                ItemStack stack = new ItemStack(item);
                w.mc.shiftDown = false;
                assertEquals(List.of("Hold Shift for details"), text(stack.getTooltipLines(w.mc.f_91073_, TooltipFlag.NORMAL)));
                w.mc.shiftDown = true;
                String line = text(stack.getTooltipLines(w.mc.f_91073_, TooltipFlag.NORMAL)).get(0);
                // A first line containing "tooltip." would be a translation key shown raw because
                // no text was found for it.
                assertTrue(line.length() > 20 && !line.contains("tooltip."), item + ": " + line);
            }
        }
    }

    /**
     * Checks that the client learns of the quake, that camera shake starts only after the S wave,
     * and that the shake scales linearly with the client shake setting. It also checks for rattle
     * sounds and a single rumble, and that everything stops once the quake is stopped.
     */
    @Test
    void job35_quakeReplicationAndFeel() {
        try (TestWorld w = TestWorld.create()) {
            w.level.setGameTime(LATE);
            SeismicaConfig.COMMON.blockDamage.set(false); // only the client side is under test
            w.run("/seismica start 6 10 20.5 0.5");
            w.ticks(1);
            assertTrue(ClientQuakeState.hasActiveQuake());
            assertEquals(0f, w.mc.lastAngles.getRoll(), "no shaking before the waves arrive");
            w.ticks(40); // S wave after ~30 ticks
            var angles = w.mc.lastAngles;
            // Subtracting yaw0 leaves only the shake offset in yaw, so it can be halved like pitch
            // and roll.
            float yaw0 = w.player.m_146908_(), pitch = angles.getPitch(), yaw = angles.getYaw() - yaw0, roll = angles.getRoll();
            assertTrue(Math.abs(pitch) + Math.abs(yaw) + Math.abs(roll) > 0.05, "camera shakes");
            SeismicaConfig.CLIENT.shakeIntensity.set(0.5);
            // Rendering the same tick again isolates the shakeIntensity factor, so a roll of 0.8
            // must come back as 0.4.
            w.mc.render(); // the same instant again at half the shake setting
            assertEquals(pitch / 2, w.mc.lastAngles.getPitch(), 1e-4);
            assertEquals(yaw / 2, w.mc.lastAngles.getYaw() - yaw0, 1e-4);
            assertEquals(roll / 2, w.mc.lastAngles.getRoll(), 1e-4);
            List<String> sounds = w.mc.m_91106_().played().stream().map(s -> s.getLocation().toString()).toList();
            assertTrue(sounds.contains("minecraft:block.scaffolding.step") || sounds.contains("minecraft:block.wood.hit"), "rattles");
            List<SoundInstance> rumble = w.mc.m_91106_().active().stream().filter(s -> s instanceof QuakeRumbleSound).toList();
            assertEquals(1, rumble.size());
            w.run("/seismica stop");
            w.ticks(1);
            assertFalse(ClientQuakeState.hasActiveQuake());
            assertEquals(0f, w.mc.lastAngles.getRoll());
            w.ticks(80);
            assertFalse(w.mc.m_91106_().active().contains(rumble.get(0)), "rumble stops when calm");
        }
    }

    /**
     * Checks the breaking-news headline text and the values ClientNewsState keeps, then the
     * headline's lifetime. It ends by checking the tsunami warning level a later command sets.
     */
    @Test
    void job36_newsTicker() {
        try (TestWorld w = TestWorld.create()) {
            w.level.setGameTime(LATE);
            SeismicaConfig.COMMON.blockDamage.set(false); // only the client side is under test
            w.run("/seismica start 7.2 10 0.5 -599.5"); // 600 blocks north
            w.ticks(1);
            Matcher m = Pattern.compile("BREAKING: M([\\d.]+) earthquake near X 0, Z -599, north of you\\. "
                    + "Heavy damage reported\\. Casualties feared\\.").matcher(w.hud());
            assertTrue(w.hud().contains("LIVE") && m.find(), w.hud());
            // The tolerance of 1.25 is five times the 0.25 sigma.
            assertEquals(7.2, Double.parseDouble(m.group(1)), 1.25); // reported M carries noise, sigma 0.25
            assertTrue(ClientNewsState.has);
            assertEquals(-599.5, ClientNewsState.lastZ);
            // The printed magnitude may differ from the stored one by at most 0.051.
            assertEquals(Double.parseDouble(m.group(1)), ClientNewsState.lastMag, 0.051);
            // After 1 + 580 = 581 ticks the headline is still shown; 30 more ticks bring it to
            // 611, past the 600 ticks of 30 s.
            w.ticks(580);
            assertTrue(w.hud().contains("BREAKING"), "still up before 30 s");
            w.ticks(30);
            assertFalse(w.hud().contains("BREAKING"), "gone after 30 s");
            w.run("/seismica tsunami 8");
            w.ticks(1);
            assertEquals(2, ClientNewsState.tsunamiLevel); // M8 run-up 15 blocks: major warning
            assertEquals(8f, ClientNewsState.lastMag, 1e-4);
        }
    }

    /**
     * Returns the newest chat line; with an empty chat the get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static String lastChat(TestWorld w) {
        return w.player.chat.get(w.player.chat.size() - 1).getString();
    }

    private static List<String> text(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }
}
