// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexConsumer, written for this project from the mod's calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /** vertex: a position transformed by the matrix. */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** color (0..1). */
    VertexConsumer m_85950_(float r, float g, float b, float a);

    /** endVertex. */
    void m_5752_();
}
