// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.PoseStack, written for this project from the mod's calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transformation matrices; starts with one identity entry. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    /** pushPose: push a copy of the current entry. */
    public void m_85836_() {
        stack.push(new Pose(new Matrix4f(stack.peek().pose)));
    }

    /** popPose. */
    public void m_85849_() {
        if (stack.size() <= 1) throw new IllegalStateException("PoseStack popped more than pushed");
        stack.pop();
    }

    /** translate. */
    public void m_85837_(double x, double y, double z) {
        stack.peek().pose.translate((float) x, (float) y, (float) z);
    }

    /** scale. */
    public void m_85841_(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
    }

    /** mulPose: rotate. */
    public void m_252781_(Quaternionf rotation) {
        stack.peek().pose.rotate(rotation);
    }

    /** last: the current entry. */
    public Pose m_85850_() {
        return stack.peek();
    }

    /** Host: number of entries (1 when pushes and pops are balanced). */
    public int depth() {
        return stack.size();
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose: the position matrix. */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
