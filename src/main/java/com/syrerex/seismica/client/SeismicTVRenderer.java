package com.syrerex.seismica.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.syrerex.seismica.block.SeismicTVBlock;
import com.syrerex.seismica.block.SeismicTVBlockEntity;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/**
 * World-space render of the TV screen. Quads are drawn on the front face via the vertex API.
 *
 * Screen modes:
 *   - No active quake and no recent news -> idle text.
 *   - Otherwise -> intensity-driven static dropout, or a 9-second loop alternating between
 *     REPORTING (cycle seconds 0-5: the regional map with the quake marker) and ANCHOR
 *     (cycle seconds 6-8: a pixel-art presenter), plus a tsunami warning band and a
 *     scrolling ticker.
 */
public class SeismicTVRenderer implements BlockEntityRenderer<SeismicTVBlockEntity> {

    private final Font font;

    public SeismicTVRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.m_173586_();
    }

    /**
     * Runs every frame for each TV. Each push needs a matching pop on all three exits (idle,
     * static, live); otherwise the pose stack is left unbalanced for later renderers.
     */
    @Override
    public void m_6922_(SeismicTVBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BlockState st = be.m_58900_();
        // A state without FACING falls back to NORTH instead of throwing.
        Direction facing = st.m_61138_(SeismicTVBlock.FACING) ? st.m_61143_(SeismicTVBlock.FACING) : Direction.NORTH;

        pose.m_85836_();
        // Centre of the block, then rotate to the block's facing.
        pose.m_85837_(0.5, 0.5, 0.5);
        // UP and DOWN also map to 0, so only the four horizontal facings turn the screen.
        float yaw = switch (facing) {
            case NORTH -> 0f;
            case SOUTH -> 180f;
            case WEST -> 270f;
            case EAST -> 90f;
            default -> 0f;
        };
        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        // Step just in front of the front face and mirror horizontally so text reads correctly.
        pose.m_85837_(0.0, 0.0, -0.51);
        pose.m_85841_(-1f, 1f, 1f);

        VertexConsumer vc = buffers.m_6299_(RenderType.m_285907_());
        Matrix4f mat = pose.m_85850_().m_252922_();
        // The screen spans -0.45..0.45, which is 90% of the face. The frame bars below are 0.025
        // thick inside that edge.
        float s = 0.45f;       // screen half-extent on the 0..1 block face

        // Dark screen base + blue frame bars.
        quad(vc, mat, -s, -s, s, s, 0xFF04060A);           // full face, dark base
        quad(vc, mat, -s, s - 0.025f, s, s, 0xFF2A9DE0);   // top bar
        quad(vc, mat, -s, -s, s, -s + 0.025f, 0xFF2A9DE0); // bottom bar
        quad(vc, mat, -s, -s, -s + 0.025f, s, 0xFF2A9DE0); // left bar
        quad(vc, mat, s - 0.025f, -s, s, s, 0xFF2A9DE0);   // right bar

        Minecraft mc = Minecraft.m_91087_();
        // The live cycle only runs during an active quake or within 300 ticks of the last report.
        boolean recent = ClientNewsState.has && mc.f_91073_ != null
                && mc.f_91073_.m_46467_() - ClientNewsState.lastTime < 300L;
        boolean live = ClientQuakeState.hasActiveQuake() || recent;
        if (!live) {
            // Standby: idle text only.
            String idle = Component.m_237115_("screen.seismica.tv.idle").getString();
            pose.m_85836_();
            // This pulls the text 0.004 toward the viewer so it sits in front of the screen quads.
            pose.m_85837_(0.0, 0.0, -0.004);
            float fs = 0.004f;
            // The negative Y scale flips the font's downward Y axis so glyphs stand upright. At
            // 0.004 per font unit, a 9-unit line is about 0.036 blocks tall.
            pose.m_85841_(fs, -fs, fs);
            int iw = font.m_92895_(idle);
            // 0xF000F0 is packed full-bright light, so the text does not depend on the light
            // around the block.
            font.m_271703_(idle, -iw / 2f, 0f, 0xFF40C060, false, pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
            pose.m_85849_();
            // This second pop closes the push made at the top of the method.
            pose.m_85849_();
            return;
        }

        // ---- Quake position relative to the player, scaled onto the screen.
        double relX = 0, relZ = 0;
        if (mc.f_91074_ != null) {
            relX = ClientNewsState.lastX - mc.f_91074_.m_20185_();
            relZ = ClientNewsState.lastZ - mc.f_91074_.m_20189_();
        }
        double dist = Math.hypot(relX, relZ);
        double usable = s * 0.82;
        // Worked example: usable is 0.369. At dist 100 this gives 120 / 0.369 ≈ 325 blocks per
        // screen unit, so the marker lands at 100 / 325 ≈ 0.31. The +20 keeps dist / scaleBlocks
        // below usable at any distance.
        double scaleBlocks = Math.max(4.0, (dist + 20.0) / usable);
        float qx = (float) Mth.m_14008_(relX / scaleBlocks, -usable, usable);
        // Z goes into qy and is drawn as -qy, so quakes at negative Z relative to the player
        // appear above centre.
        float qy = (float) Mth.m_14008_(relZ / scaleBlocks, -usable, usable);

        // The wall clock drives every animation, so animations keep running while the game is
        // paused, and all TVs share the same phase.
        long now = System.currentTimeMillis();

        // ---- Intensity-driven dropout: from MMI 6.5 the signal breaks into periodic static,
        // with shorter periods and longer static windows as the intensity rises.
        double mmi = ClientQuakeState.currentMMI(be.m_58899_().m_123341_() + 0.5, be.m_58899_().m_123343_() + 0.5);
        boolean dropout = false;
        if (mmi >= 6.5) {
            // Example: MMI 8.0 gives 0.75 s of static every 3.0 s. MMI 6.5 to 7.5 gives 0.4 s
            // every 6 s. From 11.5 up, static (1.0) equals the period (1.0), so the screen stays
            // on static all the time.
            double period = mmi >= 7.5 ? (mmi >= 8.5 ? (mmi >= 9.5 ? (mmi >= 10.5 ? (mmi >= 11.5 ? 1.0 : 1.2) : 1.6) : 2.2) : 3.0) : 6.0;
            double staticLen = mmi >= 11.5 ? 1.0 : (mmi >= 10.5 ? 0.9 : (mmi >= 9.5 ? 1.0 : (mmi >= 8.5 ? 1.1 : (mmi >= 7.5 ? 0.75 : 0.4))));
            double phase = (now / 1000.0) % period;
            dropout = phase < staticLen;
        }
        // Forced static regardless of intensity.
        if (mc.f_91073_ != null && mc.f_91073_.m_46470_()) {
            dropout = true;
        }
        if (dropout) {
            // Static: translucent fill plus random grey flakes, reseeded every 45 ms.
            quad(vc, mat, -s + 0.03f, -s + 0.03f, s - 0.03f, s - 0.03f, 0xC0101418);
            // Seeding from now / 45 makes the pattern repeat exactly within each 45 ms window, so
            // it does not shimmer between frames and every TV shows the same flakes.
            Random r = new Random(now / 45L);
            int flakes = mmi >= 11.5 ? 90 : 45;  // more flakes at extreme intensity
            for (int i = 0; i < flakes; i++) {
                float rx = (r.nextFloat() - 0.5f) * 2f * (s - 0.05f);
                float ry = (r.nextFloat() - 0.5f) * 2f * (s - 0.05f);
                // The grey level runs from 0x60 to 0xEF.
                int gcol = 0x60 + r.nextInt(0x90);
                int col = 0xD0000000 | (gcol << 16) | (gcol << 8) | gcol;
                quad(vc, mat, rx - 0.02f, ry - 0.012f, rx + 0.02f, ry + 0.012f, col);
            }
            // Only one pop is needed here, because this path pushes nothing extra.
            pose.m_85849_();
            return;
        }

        // 9-second loop: 0-5 REPORTING (the map), 6-8 ANCHOR.
        long cyc = (now / 1000) % 9;
        boolean anchor = cyc >= 6;

        if (!anchor) {
            // Reporting mode: the TV's regional map, once it is ready.
            int[] mapColors = be.getMapColors();
            int[] mh = be.getMapHeights();
            final int MR = SeismicTVBlockEntity.MAP_RES;
            boolean tsuMap = ClientNewsState.tsunamiLevel >= 0 && mc.f_91073_ != null
                    && mc.f_91073_.m_46467_() - ClientNewsState.tsunamiTime < 1200L;
            // If the map is not ready or its size is wrong, the grid and markers are still drawn
            // over the bare base.
            if (be.isMapReady() && mapColors != null && mapColors.length == MR * MR) {
                float mp = s - 0.03f;
                float cell = (2f * mp) / MR;
                for (int my = 0; my < MR; my++) {
                    for (int mx = 0; mx < MR; mx++) {
                        int c = mapColors[my * MR + mx];
                        // Cells with zero alpha are skipped and leave the dark base visible.
                        if ((c & 0xFF000000) == 0) continue;
                        int drawCol;
                        if (tsuMap && mh != null && mh.length == MR * MR) {
                            // During a recent tsunami, colour cells by height:
                            // <= 69 red, <= 80 amber, higher green.
                            int h = mh[my * MR + mx];
                            drawCol = h <= 69 ? 0xFFD02020
                                    : h <= 80 ? 0xFFD0C020
                                    : 0xFF20B040;
                        } else {
                            // dimmed so the epicentre rings stay readable on top
                            drawCol = dim(c);
                        }
                        float x0 = -s + 0.03f + mx * cell;
                        // Row 0 sits at the top, so y counts down from the top edge one cell per
                        // row.
                        float y0 = s - 0.03f - (my + 1) * cell;
                        quad(vc, mat, x0, y0, x0 + cell, y0 + cell, drawCol);
                    }
                }
            }
            // Subtle scanline grid for CRT feel
            int gridCol = 0x22203030;
            for (int i = -4; i <= 4; i++) {
                // The lines fall at multiples of 0.1, up to ±0.4 at i = ±4.
                float gp = i * (s / 4.5f);
                quad(vc, mat, gp - 0.003f, -s + 0.025f, gp + 0.003f, s - 0.025f, gridCol);
                quad(vc, mat, -s + 0.025f, gp - 0.003f, s - 0.025f, gp + 0.003f, gridCol);
            }
            // Rings expand FROM the quake point (3 staggered rings)
            double t = ((now / 40) % 60) / 60.0; // 2.4 s loop
            for (int ring = 0; ring < 3; ring++) {
                double rt = ((t + ring / 3.0) % 1.0);
                double rr = rt * usable;
                // Alpha fades from 192 at the quake point to 0 at radius usable, and sits in the
                // top byte of the ARGB.
                int alpha = (int) (192.0 * (1.0 - rr / usable));
                int col = (alpha << 24) | 0xE05050;
                ringQuads(vc, mat, qx, -qy, (float) rr, col);
            }
            // Pulsing epicentre marker with a white cross
            double pulse = 0.5 + 0.5 * Math.sin(now / 200.0);
            // The marker half-size swings between 0.025 and 0.05. The sine repeats about every
            // 1.26 s (2π × 200 ms).
            float mr = (float) (0.025 + pulse * 0.025);
            quad(vc, mat, qx - mr, -qy - mr, qx + mr, -qy + mr, 0xFFFF3020);
            quad(vc, mat, qx - 0.004f, -qy - 0.06f, qx + 0.004f, -qy + 0.06f, 0xFFFFFFFF);
            quad(vc, mat, qx - 0.06f, -qy - 0.004f, qx + 0.06f, -qy + 0.004f, 0xFFFFFFFF);
            // You-are-here dot at the screen centre
            quad(vc, mat, -0.02f, -0.02f, 0.02f, 0.02f, 0xFF3AA0FF);
        } else {
            // ANCHOR mode: studio backdrop, news desk and a pixel-art presenter.
            quad(vc, mat, -s + 0.025f, -s + 0.025f, s - 0.025f, s - 0.025f, 0xFF14202C); // backdrop
            quad(vc, mat, -s + 0.06f, -s + 0.04f, s - 0.06f, -s + 0.16f, 0xFF3A2A1A);     // desk
            quad(vc, mat, -0.12f, -s + 0.14f, 0.12f, 0.05f, 0xFF2A3550);                  // suit
            quad(vc, mat, -0.03f, -0.05f, 0.03f, 0.05f, 0xFFEFEFEF);                      // shirt
            quad(vc, mat, -0.012f, -0.04f, 0.012f, 0.03f, 0xFFC03030);                    // tie
            quad(vc, mat, -0.07f, 0.05f, 0.07f, 0.2f, 0xFFD8A878);                        // head
            quad(vc, mat, -0.075f, 0.17f, 0.075f, 0.22f, 0xFF201810);                     // hair
            quad(vc, mat, -0.040f, 0.11f, -0.020f, 0.13f, 0xFF101010); // eyes
            quad(vc, mat, 0.020f, 0.11f, 0.040f, 0.13f, 0xFF101010);
            // The mouth toggles every 180 ms.
            boolean mouthOpen = (now / 180) % 2 == 0;
            if (mouthOpen) {
                quad(vc, mat, -0.025f, 0.065f, 0.025f, 0.09f, 0xFF3A1010); // mouth open
            } else {
                quad(vc, mat, -0.025f, 0.075f, 0.025f, 0.082f, 0xFF3A1010); // mouth shut
            }
            // Red strip just above the desk.
            quad(vc, mat, -s + 0.04f, -s + 0.16f, s - 0.04f, -s + 0.235f, 0xFFB01818);
        }

        // ---- Tsunami warning band, shown for 1200 ticks after a tsunami report. ----
        boolean tsuActive = ClientNewsState.tsunamiLevel >= 0 && mc.f_91073_ != null
                && mc.f_91073_.m_46467_() - ClientNewsState.tsunamiTime < 1200L;
        if (tsuActive) {
            int lvl = ClientNewsState.tsunamiLevel;
            // 1 yellow / 2 red / 3 purple / anything else (advisory) green.
            int col = lvl == 1 ? 0xFFE0C020 : lvl == 2 ? 0xFFE02020 : lvl == 3 ? 0xFFB030E0 : 0xFF20C040;
            quad(vc, mat, -s + 0.03f, s - 0.13f, s - 0.03f, s - 0.04f, col);
            // Centred warning text on the band.
            String key = switch (lvl) {
                case 1 -> "screen.seismica.tv.tsunami.warning";
                case 2 -> "screen.seismica.tv.tsunami.major";
                case 3 -> "screen.seismica.tv.tsunami.great";
                default -> "screen.seismica.tv.tsunami.advisory";
            };
            String warn = Component.m_237115_(key).getString();
            pose.m_85836_();
            // s - 0.085 is the midline of the band drawn above, which runs from s - 0.13 to s -
            // 0.04.
            pose.m_85837_(0.0, s - 0.085, -0.004);
            float fs2 = 0.004f;
            pose.m_85841_(fs2, -fs2, fs2);
            int ww = font.m_92895_(warn);
            font.m_271703_(warn, -ww / 2f, 0f, 0xFF000000, false, pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
            pose.m_85849_();
        }

        // ---- Ticker text with the last reported magnitude. ----
        String subtitle = Component.m_237110_(
                anchor ? "screen.seismica.tv.anchor" : "screen.seismica.tv.reporting",
                String.format("%.1f", ClientNewsState.lastMag)).getString();

        // ---- TICKER BAND (bottom strip), scrolling ----
        quad(vc, mat, -s + 0.03f, -s + 0.03f, s - 0.03f, -s + 0.12f, 0xE0000000);
        pose.m_85836_();
        pose.m_85837_(0.0, -s + 0.075, -0.004); // band midline
        float fs = 0.004f;
        pose.m_85841_(fs, -fs, fs);
        // This is the half-width in font units: (0.45 - 0.05) / 0.004 = 100.
        float halfW = (s - 0.05f) / fs;
        int tw = font.m_92895_(subtitle);
        // The text enters at the right edge (scroll 0) and has fully left past the left edge when
        // scroll reaches 200 + tw, after which it wraps.
        float travel = halfW * 2 + tw;
        float scroll = (float) ((now / 30.0) % travel); // in double: a float of the clock is far too coarse
        float startX = halfW - scroll;
        // draw char-by-char so only glyphs inside the band are drawn
        float penX = startX;
        for (int i = 0; i < subtitle.length(); i++) {
            char ch = subtitle.charAt(i);
            float cw = font.m_92895_(String.valueOf(ch));
            // Partly visible glyphs are drawn whole, so a glyph can overhang the band edge by up
            // to its own width.
            if (penX + cw >= -halfW && penX <= halfW) {
                font.m_271703_(String.valueOf(ch), penX, 0f, 0xFFFFFFFF, false,
                        pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
            }
            penX += cw;
        }
        pose.m_85849_();

        pose.m_85849_();
    }

    /**
     * Example: 0xFF80A040 becomes 0xFF46582300 → channels 128, 160, 64 become 70, 88, 35, with
     * truncation toward zero.
     */
    private static int dim(int argb) {
        // Darken RGB to 55% and force full alpha.
        int r = (int) (((argb >> 16) & 0xFF) * 0.55);
        int g = (int) (((argb >> 8) & 0xFF) * 0.55);
        int b = (int) ((argb & 0xFF) * 0.55);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Emits one flat quad at z 0 with corners in the order (x0,y0), (x1,y0), (x1,y1), (x0,y1). A
     * colour with zero alpha still emits its four vertices.
     */
    private static void quad(VertexConsumer vc, Matrix4f mat, float x0, float y0, float x1, float y1, int argb) {
        float a = ((argb >> 24) & 0xFF) / 255f;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        vc.m_252986_(mat, x0, y0, 0).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x1, y0, 0).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x1, y1, 0).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x0, y1, 0).m_85950_(r, g, b, a).m_5752_();
    }

    private static void ringQuads(VertexConsumer vc, Matrix4f mat, float cx, float cy, float r, int argb) {
        // Rings just born at radius 0 are skipped.
        if (r < 0.01f) return;
        // Each ring is 32 square dots rather than a line. At r = 0.369 they sit about 0.072 apart
        // against a dot width of 0.02, so gaps show.
        int steps = 32;
        float d = 0.01f;
        for (int i = 0; i < steps; i++) {
            double ang = (double) i / steps * Math.PI * 2.0;
            float px = cx + (float) Math.cos(ang) * r;
            float py = cy + (float) Math.sin(ang) * r;
            quad(vc, mat, px - d, py - d, px + d, py + d, argb);
        }
    }
}
