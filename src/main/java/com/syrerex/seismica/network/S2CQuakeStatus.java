/*
 * Tells clients that a quake began or ended, with one flag choosing which. Instances come only
 * from the two factories: add copies the fields of an Earthquake, while remove keeps just the id
 * and zeroes the rest. encode skips the body for removals, and decode reads the flag first to
 * learn whether a body follows, then hands the result to the client quake state.
 */
package com.syrerex.seismica.network;

import com.syrerex.seismica.client.ClientQuakeState;
import com.syrerex.seismica.core.Earthquake;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a quake started or ended. Removals carry only the id. */
public class S2CQuakeStatus {
    public final boolean add;
    public final int id;
    public final double x, z;
    public final float depth, mag;
    public final long start;
    public final boolean aftershock;

    /**
     * Private so every instance passes through add or remove, and the flag always matches which
     * fields hold data.
     */
    private S2CQuakeStatus(boolean add, int id, double x, double z, float depth, float mag, long start, boolean aftershock) {
        this.add = add; this.id = id; this.x = x; this.z = z; this.depth = depth; this.mag = mag;
        this.start = start; this.aftershock = aftershock;
    }

    public static S2CQuakeStatus add(Earthquake q) {
        return new S2CQuakeStatus(true, q.id, q.x, q.z, q.depth, q.magnitude, q.startTime, q.aftershock);
    }

    public static S2CQuakeStatus remove(int id) {
        return new S2CQuakeStatus(false, id, 0, 0, 0f, 0f, 0L, false);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(add);
        buf.m_130130_(id);
        if (add) {
            buf.writeDouble(x);
            buf.writeDouble(z);
            buf.writeFloat(depth);
            buf.writeFloat(mag);
            buf.writeLong(start);
            buf.writeBoolean(aftershock);
        }
    }

    public static S2CQuakeStatus decode(FriendlyByteBuf buf) {
        boolean add = buf.readBoolean();
        int id = buf.m_130242_();
        // Java evaluates constructor arguments left to right, so the six reads follow the order
        // encode wrote them in.
        return add
                ? new S2CQuakeStatus(true, id, buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat(), buf.readLong(), buf.readBoolean())
                : remove(id);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientQuakeState.onStatus(this));
        ctx.get().setPacketHandled(true);
    }
}
