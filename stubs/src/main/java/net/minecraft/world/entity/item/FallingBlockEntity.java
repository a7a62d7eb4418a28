// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.FallingBlockEntity, written for this project from the mod's calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A block falling under gravity; it lands as a block again, or drops as an item where it can't. */
public class FallingBlockEntity extends Entity {
    private final BlockState state;
    private int time;
    /** dropItem: drop the block as an item when it cannot land. */
    public boolean f_31943_ = true;

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        super(level);
        setPos(x, y, z);
        this.state = state;
        width = height = 0.98f;
    }

    /** fall: turn the block at pos into a falling block. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, state);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.addFreshEntity(e);
        return e;
    }

    public BlockState getBlockState() { return state; }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (onGround) {
            BlockPos at = m_20183_();
            BlockState here = level.m_8055_(at);
            if (here.m_60795_() || !here.m_60819_().m_76178_()) level.m_7731_(at, state, 3);
            else if (f_31943_) Block.m_49840_(level, at, new ItemStack(state.m_60734_().m_5456_()));
            discard();
        } else if (++time > 600) {
            discard();
        }
    }
}
