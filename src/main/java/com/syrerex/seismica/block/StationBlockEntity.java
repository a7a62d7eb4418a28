/*
 * Keeps a station name on a block entity and mirrors it to clients. setStationName marks the
 * entity dirty and, on the server, triggers a block update whose packet carries the update tag,
 * which is built from the same save data. Loading reads the name back from disk, from update tags
 * and from packets alike.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StationBlockEntity extends BlockEntity {

    private String stationName = "";

    public StationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STATION.get(), pos, state);
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String name) {
        // Mapping null to the empty string keeps a null out of the saved tag.
        this.stationName = name == null ? "" : name;
        m_6596_();

        // The level is null before the entity is placed, and a client has no one to sync to, so
        // only a placed server-side entity pushes the change.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("StationName", stationName);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key reads as an empty string, which matches the field's default.
        this.stationName = tag.m_128461_("StationName");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // Reusing the save method means the client receives exactly the fields written to disk.
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        if (pkt.m_131708_() != null) {
            m_142466_(pkt.m_131708_());
        }
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
