// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BlockItem, written for this project from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties props) {
        super(props);
        this.block = block;
        Block.ITEM_BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override public String m_5524_() { return block.descriptionId(); }
}
