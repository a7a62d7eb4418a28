/*
 * Above each damper block entity within 24 blocks of f_91074_, draws a bar filled by integrity
 * over maxIntegrity (clamped to [0, 1]) and an "integrity / max" label. The pose is moved above
 * the block, rotated by the value from m_91290_().m_253208_() and scaled down, so quadDbg and the
 * text work in small units. Two nested pushes are popped in reverse order, leaving the caller's
 * pose as it was.
 */
package com.syrerex.seismica.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.syrerex.seismica.block.SeismicDamperBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Floating shield-integrity plate above each placed Seismic Damper: a camera-facing
 * bar quad plus a SEE_THROUGH integrity number that reads through terrain.
 */
public class SeismicDamperRenderer implements BlockEntityRenderer<SeismicDamperBlockEntity> {

    public SeismicDamperRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void m_6922_(SeismicDamperBlockEntity be, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light, int overlay) {
        int max = be.maxIntegrity();
        // A non-positive max would make the fraction a division by zero, so nothing is drawn.
        if (max <= 0) return;
        // Clamping keeps integrity above max or below zero from drawing the fill past the bar's
        // ends.
        float frac = Math.max(0.0F, Math.min(1.0F, (float) be.integrity() / max));

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Vec3 c = mc.f_91074_.m_20182_();
        double dx = be.m_58899_().m_123341_() + 0.5 - c.f_82479_;
        double dy = be.m_58899_().m_123342_() + 0.5 - c.f_82480_;
        double dz = be.m_58899_().m_123343_() + 0.5 - c.f_82481_;
        // Compares squared distance with 24 squared, which avoids a square root.
        if (dx * dx + dy * dy + dz * dz > 24 * 24) return;

        pose.m_85836_();
        pose.m_85837_(0.5, 1.4, 0.5);
        pose.m_252781_(mc.m_91290_().m_253208_());
        // A scale of 0.025 makes 40 units span one block; x and y are negated.
        pose.m_85841_(-0.025F, -0.025F, 0.025F);

        VertexConsumer vc = buffers.m_6299_(RenderType.m_269166_());
        Matrix4f mat = pose.m_85850_().m_252922_();
        float w = 20; float h = 3;
        // The background extends one unit past the bar on every side, at z 0.
        quadDbg(vc, mat, -w / 2 - 1, -h / 2 - 1, w / 2 + 1, h / 2 + 1, 0xFF101010, 0f);
        // Green above half, yellow above a quarter, red otherwise; exactly 0.5 counts as yellow.
        int fillCol = frac > .5f ? 0xFF35C24A : (frac > .25f ? 0xFFD8C020 : 0xFFD03020);
        // The fill grows from the left edge by w*frac; z -0.6 keeps it off the background's depth.
        quadDbg(vc, mat, -w / 2, -h / 2, -w / 2 + w * frac, h / 2, fillCol, -0.6f);

        Font font = mc.f_91062_;
        String txt = be.integrity() + " / " + max;
        pose.m_85836_();
        // The text sits 9 units above the bar's top at half size; the nested push keeps this
        // offset out of the outer pose.
        pose.m_85837_(0, -h / 2 - 9, -0.6);
        pose.m_85841_(0.5F, 0.5F, 0.5F);
        // Shifting left by half the text width centres it horizontally.
        float tx = -font.m_92895_(txt) / 2f;
        font.m_271703_(txt, tx, 0, 0xFFFFFFFF, false, pose.m_85850_().m_252922_(), buffers,
                Font.DisplayMode.SEE_THROUGH, 0, LightTexture.FULL_BRIGHT);
        pose.m_85849_();

        pose.m_85849_();
    }

    private static void quadDbg(VertexConsumer vc, Matrix4f mat, float x0, float y0, float x1, float y1,
                                int argb, float z) {
        // Unpacks ARGB bytes into 0–1 floats; e.g. 0xFF101010 gives alpha 1 and 16/255 for each
        // colour channel.
        float a = ((argb >> 24) & 0xFF) / 255f; float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f; float b = (argb & 0xFF) / 255f;
        // The corners go in the order (x0,y0), (x1,y0), (x1,y1), (x0,y1) to form one quad.
        vc.m_252986_(mat, x0, y0, z).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x1, y0, z).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x1, y1, z).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x0, y1, z).m_85950_(r, g, b, a).m_5752_();
    }
}
