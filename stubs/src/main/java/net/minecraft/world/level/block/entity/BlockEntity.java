// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BlockEntity, written for this project from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.extensions.IForgeBlockEntity;

/**
 * Unlike Minecraft, whose setChanged tells the level the block entity changed and updates
 * comparator output, setChanged here does nothing, so changes are never flagged for saving.
 */
public class BlockEntity implements IForgeBlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockPos m_58899_() { return f_58858_; }

    public BlockState m_58900_() { return blockState; }

    /** setChanged: marks the block entity for saving. */
    public void m_6596_() {}

    /** setRemoved: the block entity left the level. */
    public void m_7651_() { removed = true; }

    protected void m_183515_(CompoundTag tag) {}

    public void m_142466_(CompoundTag tag) {}

    public CompoundTag m_5995_() { return new CompoundTag(); }

    public Packet<ClientGamePacketListener> m_58483_() { return null; }

    // ---- host ----
    public BlockEntityType<?> getType() { return type; }

    public Level getLevel() { return f_58857_; }

    public void setLevel(Level level) { f_58857_ = level; }

    public void setBlockState(BlockState state) { blockState = state; }

    public boolean isRemoved() { return removed; }

}
