// Stand-in for Minecraft 1.20.1's net.minecraft.client.Camera, written for this project from the mod's calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Only the camera position is modelled. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    /** getPosition. */
    public Vec3 m_90583_() {
        return position;
    }

    /** Host setter. */
    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
