/*
 * Carries a station name from client to server. encode and decode handle the position first, then
 * the name, and handle runs its checks and the store on the server thread through enqueueWork.
 */
package com.syrerex.seismica.network;

import com.syrerex.seismica.block.StationBlockEntity;
import com.syrerex.seismica.core.StationRegistry;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client names a Station; the server stores it on the block entity and in the StationRegistry. */
public class C2SNameStation {
    private static final int MAX_LENGTH = 40;

    private final BlockPos pos;
    private final String name;

    public C2SNameStation(BlockPos pos, String name) { this.pos = pos; this.name = name; }

    public void encode(FriendlyByteBuf buf) { buf.m_130064_(pos); buf.m_130070_(name); }
    /**
     * The name read is bounded by MAX_LENGTH, 40 characters.
     */
    public static C2SNameStation decode(FriendlyByteBuf buf) { return new C2SNameStation(buf.m_130135_(), buf.m_130136_(MAX_LENGTH)); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ServerLevel level = player.m_284548_();
            // A packet that fails a check is dropped without reply: the chunk at pos must be
            // loaded, the sender no farther than 64.0 by m_20275_ from the block's centre, and a
            // StationBlockEntity must stand there.
            if (!level.m_46749_(pos)) return;
            if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0) return;
            if (!(level.m_7702_(pos) instanceof StationBlockEntity station)) return;
            // The name goes both to the block entity and to the registry, keeping the two in step.
            station.setStationName(name);
            StationRegistry.get(level).put(pos, name);
        });
        ctx.get().setPacketHandled(true);
    }
}
