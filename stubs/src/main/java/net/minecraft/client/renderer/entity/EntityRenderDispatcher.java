// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.EntityRenderDispatcher, written for this project from the mod's calls.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

/** Only the camera orientation is modelled: the windowless client never turns it. */
public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    /** cameraOrientation. */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
