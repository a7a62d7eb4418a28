/*
 * Defines the damper block for every tier: each instance keeps its tier number and an ACTIVE
 * state, creates a SeismicDamperBlockEntity and, when level.f_46443_ is false, ticks it through
 * SeismicDamperBlockEntity.serverTick and passes right-clicks to its interact. Integrity moves
 * between block and item: m_5707_ copies the entity's integrity into the dropped stack's tag, and
 * m_6402_ reads it back into the new entity after placement.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Seismic Damper, tiers 1-4 sharing one block-entity type. ACTIVE is false while
 * the damper is broken. A damper broken by a survival player drops its item
 * carrying Integrity/MaxIntegrity, and placing such a stack restores that integrity.
 */
public class SeismicDamperBlock extends BaseEntityBlock {

    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public final int tier;

    public SeismicDamperBlock(int tier, BlockBehaviour.Properties props) {
        super(props);
        this.tier = tier;
        // The default state has ACTIVE true, so a newly placed damper starts active; ACTIVE must
        // be registered in m_7926_ for this state to carry it.
        m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, true));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(ACTIVE); }
    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SeismicDamperBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.SEISMIC_DAMPER.get(),
                        (l, p, s, e) -> SeismicDamperBlockEntity.serverTick(l, p, s, (SeismicDamperBlockEntity) e));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The entity's interact runs only when f_46443_ is false and a damper entity stands at
        // pos, while both sides return the m_19078_ result for that same flag.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof SeismicDamperBlockEntity be) be.interact(player, hand);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Integrity is applied only when the stack has a tag holding that key, so an untagged
        // stack leaves the block entity with the integrity it starts with.
        CompoundTag tag = stack.m_41783_();
        if (!level.f_46443_ && tag != null && tag.m_128441_("Integrity")
                && level.m_7702_(pos) instanceof SeismicDamperBlockEntity be) {
            be.setIntegrity(tag.m_128451_("Integrity"));
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // The drop is built before super.m_5707_ so the block entity can still be read, and
        // players for whom m_7500_ is true get no stack here; a damper at integrity 37 of 100
        // drops a stack tagged Integrity 37 and MaxIntegrity 100.
        if (!level.f_46443_ && !player.m_7500_() && level.m_7702_(pos) instanceof SeismicDamperBlockEntity be) {
            ItemStack drop = new ItemStack(this);
            CompoundTag tag = drop.m_41784_();
            tag.m_128405_("Integrity", be.integrity());
            tag.m_128405_("MaxIntegrity", be.maxIntegrity());
            Block.m_49840_(level, pos, drop);
        }
        super.m_5707_(level, pos, state, player);
    }
}
