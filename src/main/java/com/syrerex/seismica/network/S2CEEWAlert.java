/*
 * Carries an early-warning estimate for one quake from server to client and hands it to the client
 * quake state on the main thread.
 */
package com.syrerex.seismica.network;

import com.syrerex.seismica.client.ClientQuakeState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: an EEW alert with the estimated magnitude and depth of a quake. */
public class S2CEEWAlert {
    public final int quakeId;
    public final float estMag;
    public final float estDepth;
    public final double x;
    public final double z;
    public final long start;

    public S2CEEWAlert(int quakeId, float estMag, float estDepth, double x, double z, long start) {
        this.quakeId = quakeId; this.estMag = estMag; this.estDepth = estDepth;
        this.x = x; this.z = z; this.start = start;
    }

    /**
     * The field order here fixes the wire layout; decode reads the same six values in the same
     * order, so a new field must go into both at the same position.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(quakeId);
        buf.writeFloat(estMag);
        buf.writeFloat(estDepth);
        buf.writeDouble(x);
        buf.writeDouble(z);
        buf.writeLong(start);
    }

    public static S2CEEWAlert decode(FriendlyByteBuf buf) {
        return new S2CEEWAlert(buf.m_130242_(), buf.readFloat(), buf.readFloat(), buf.readDouble(), buf.readDouble(), buf.readLong());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The packet object itself is passed on, so the client reads the decoded fields directly.
        ctx.get().enqueueWork(() -> ClientQuakeState.onAlert(this));
        ctx.get().setPacketHandled(true);
    }
}
