// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.MultiBufferSource, written for this project from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;

public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType type);

    /** Host recording implementation: counts finished vertices per render type and records world text. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, int[]> vertices = new LinkedHashMap<>();
        private final List<String> texts = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            int[] count = vertices.computeIfAbsent(type, t -> new int[1]);
            // Positions and colours are dropped and only m_5752_ calls are counted per render
            // type, unlike Minecraft, which writes the vertex data into buffers.
            return new VertexConsumer() {
                @Override
                public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
                    return this;
                }

                @Override
                public VertexConsumer m_85950_(float r, float g, float b, float a) {
                    return this;
                }

                @Override
                public void m_5752_() {
                    count[0]++;
                }
            };
        }

        /** Called by Font when it draws into this source. */
        public void recordText(String text) {
            texts.add(text);
        }

        public int vertexCount() {
            int n = 0;
            for (int[] c : vertices.values()) n += c[0];
            return n;
        }

        public int vertexCount(RenderType type) {
            int[] c = vertices.get(type);
            return c == null ? 0 : c[0];
        }

        public List<String> texts() {
            return Collections.unmodifiableList(texts);
        }
    }
}
