package com.syrerex.seismica.client;

import com.syrerex.seismica.block.SeismicTVBlock;
import com.syrerex.seismica.network.S2CNewsAlert;
import com.syrerex.seismica.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

/**
 * Client-side state for the breaking-news ticker banner. Triggered by
 * {@link S2CNewsAlert}. Auto-expires after 30s.
 */
public final class ClientNewsTicker {
    private ClientNewsTicker() {}

    private static Component headline = null;
    private static long startTick = 0;
    private static long scrollStart = 0; // restarts each time the text has scrolled off
    private static final long LIFE = 600; // 30 seconds

    /** Called from the packet handler. */
    public static void onNews(S2CNewsAlert msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // Map the damage level to a translatable key.
        String mag = String.format("%.1f", msg.magnitude);
        String damageKey = switch (msg.damage) {
            case 1 -> "news.seismica.damage.light";
            case 2 -> "news.seismica.damage.heavy";
            default -> "news.seismica.damage.none";
        };
        String deathKey = msg.deaths >= 1 ? "news.seismica.deaths.feared" : "news.seismica.deaths.none";

        // Coordinates plus the compass direction from the player's current
        // position to the epicenter.
        String coords = String.format("X %d, Z %d", (int) msg.x, (int) msg.z);
        String dir = "";
        if (mc.f_91074_ != null) {
            double dx = msg.x - mc.f_91074_.m_20185_();
            double dz = msg.z - mc.f_91074_.m_20189_();
            dir = compass(dx, dz);
        }
        Component location =
                Component.m_237110_(
                        "news.seismica.location", coords, dir);

        // Each piece localizes independently so translators can reorder.
        headline = Component.m_237110_(
                "news.seismica.headline",
                mag,
                location,
                Component.m_237115_(damageKey),
                Component.m_237115_(deathKey));
        startTick = mc.f_91073_.m_46467_();
        scrollStart = startTick;

        // Expose the quake location to client screens.
        ClientNewsState.setLatest(msg.x, msg.z, msg.magnitude,
                mc.f_91073_.m_46467_());
        // Stash the tsunami level if the server classified one for this warning.
        if (msg.tsunami >= 0) {
            ClientNewsState.setTsunami(msg.tsunami, mc.f_91073_.m_46467_());
        }

        // Find the nearest SeismicTVBlock within a 10-block radius of
        // the player and play the EEW alert sound there. If no TV is
        // nearby, no alert sound is played.
        if (mc.f_91074_ != null) {
            BlockPos ppos = mc.f_91074_.m_20183_();
            BlockPos nearestTV = null;
            double bestSq = 100.0; // 10-block radius (squared)
            int rad = 10;
            for (int dx = -rad; dx <= rad; dx++)
            for (int dy = -rad; dy <= rad; dy++)
            for (int dz = -rad; dz <= rad; dz++) {
                BlockPos bp = ppos.m_7918_(dx, dy, dz);
                if (mc.f_91073_.m_8055_(bp).m_60734_()
                        instanceof SeismicTVBlock) {
                    double dsq = ppos.m_123331_(bp);
                    if (dsq <= bestSq) { bestSq = dsq; nearestTV = bp; }
                }
            }
            if (nearestTV != null) {
                mc.f_91073_.m_7785_(
                        nearestTV.m_123341_() + 0.5, nearestTV.m_123342_() + 0.5, nearestTV.m_123343_() + 0.5,
                        ModSounds.EEW_ALERT.get(),
                        SoundSource.BLOCKS,
                        1.0f, 1.0f, false);
            }
        }
    }

    /**
     * Translate a (dx, dz) vector from the player to the epicenter into
     * an 8-point compass direction. Minecraft's convention: +Z is south,
     * -Z is north, +X is east, -X is west. The label comes from the
     * {@code news.seismica.dir.*} translation keys.
     */
    private static String compass(double dx, double dz) {
        // Bearing in degrees, clockwise from north (-Z).
        double ang = Math.toDegrees(Math.atan2(dx, -dz));
        if (ang < 0) ang += 360.0;
        String[] keys = {"n","ne","e","se","s","sw","w","nw"};
        int idx = (int) Math.round(ang / 45.0) % 8;
        return Component
                .m_237115_("news.seismica.dir." + keys[idx]).getString();
    }

    /** Clears the banner. */
    public static void clear() { headline = null; }

    /**
     * Draw the ticker as a horizontal scrolling bar across the top of
     * the screen. The text scrolls right-to-left across a full-width bar.
     */
    public static void render(GuiGraphics g, int sw, int sh) {
        if (headline == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        long now = mc.f_91073_.m_46467_();
        float partial = mc.m_91296_();
        double age = now - startTick + partial;
        if (age > LIFE) { headline = null; return; }

        // Top bar, 16 px tall, 2 px below the top edge.
        int barH = 16;
        int barY = 2;

        // Dark translucent backdrop for readability.
        g.m_280509_(0, barY, sw, barY + barH, 0xCC101010);
        // 1-px red border on top + bottom.
        g.m_280509_(0, barY, sw, barY + 1, 0xFFE04040);
        g.m_280509_(0, barY + barH - 1, sw, barY + barH, 0xFFE04040);

        // "LIVE" tag on the left.
        String live = "  " + Component.m_237115_("news.seismica.live").getString() + "  ";
        int liveW = mc.f_91062_.m_92895_(live);
        g.m_280509_(0, barY, liveW, barY + barH, 0xFFC01818);
        g.m_280056_(mc.f_91062_, live, 2, barY + 4, 0xFFFFFFFF, false);

        // Scrolling headline — starts off-screen right, scrolls left.
        String text = headline.getString();
        int textW = mc.f_91062_.m_92895_(text);
        double speed = 2.0; // px/tick
        double scroll = (now - scrollStart + partial) * speed;
        int x = (int)(sw - scroll);
        int gap = sw; // gap between text copies
        int totalSpan = textW + gap;
        int drawX = liveW + 4 + ((x - liveW - 4) % totalSpan);
        drawX = (int)(sw - scroll);
        if (drawX < liveW + 4 - textW) {
            scrollStart = now;
            drawX = sw;
        }

        // Clip scissor to the area right of the LIVE tag.
        g.m_280588_(liveW, barY, sw, barY + barH);
        g.m_280056_(mc.f_91062_, text, drawX, barY + 4, 0xFFF0F0F0, false);
        g.m_280618_();
    }
}
