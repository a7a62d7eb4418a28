// Stand-in for Forge 47's net.minecraftforge.common.extensions.IForgeBlockEntity, written for this project from the mod's calls.
package net.minecraftforge.common.extensions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface IForgeBlockEntity {
    /** The block entity joined a level. */
    default void onLoad() {}

    /** Its chunk is unloading. */
    default void onChunkUnloaded() {}

    /** The client applies the update tag sent with the chunk/block. */
    default void handleUpdateTag(CompoundTag tag) { ((BlockEntity) this).m_142466_(tag); }

    /** The client received the block entity's update packet. */
    default void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        if (pkt.m_131708_() != null) ((BlockEntity) this).m_142466_(pkt.m_131708_());
    }
}
