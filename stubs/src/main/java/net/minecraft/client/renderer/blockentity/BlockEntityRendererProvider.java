// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider, written for this project from the mod's calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** create. */
    BlockEntityRenderer<T> m_173570_(Context ctx);

    /** What a renderer gets when created; only the font is modelled. */
    class Context {
        private final Font font;

        public Context(Font font) {
            this.font = font;
        }

        /** getFont. */
        public Font m_173586_() {
            return font;
        }
    }
}
