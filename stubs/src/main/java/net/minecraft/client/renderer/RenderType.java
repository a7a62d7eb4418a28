// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderType, written for this project from the mod's calls.
package net.minecraft.client.renderer;

/** A named render type; only the name is modelled. */
public class RenderType {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");
    private static final RenderType GUI = new RenderType("gui");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    /** debugQuads: position-colour quads. */
    public static RenderType m_269166_() {
        return DEBUG_QUADS;
    }

    /** gui: position-colour quads. */
    public static RenderType m_285907_() {
        return GUI;
    }

    @Override
    public String toString() {
        return name;
    }
}
