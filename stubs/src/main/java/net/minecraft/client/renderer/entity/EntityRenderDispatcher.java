// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.EntityRenderDispatcher, written for this project from the mod's calls.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

/** Only the camera orientation is modelled (identity until the host sets it). */
public class EntityRenderDispatcher {
    private Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher() {
    }

    /** cameraOrientation. */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    /** Host setter. */
    public void setCameraOrientation(Quaternionf orientation) {
        this.cameraOrientation = orientation;
    }
}
