/*
 * Carries a blast position from server to client as three doubles; handle passes the whole packet
 * to ClientBlastState.onBlast, which decides what the blast does.
 */
package com.syrerex.seismica.network;

import com.syrerex.seismica.client.ClientBlastState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a blast at a position (sounds by distance and a short camera shake). */
public class S2CBlast {
    public final double x;
    public final double y;
    public final double z;

    public S2CBlast(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
    }

    /**
     * decode reads in the same x, y, z order, 8 bytes each, 24 in all.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }

    public static S2CBlast decode(FriendlyByteBuf buf) {
        return new S2CBlast(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor keeps ClientBlastState from being reached off Dist.CLIENT.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientBlastState.onBlast(this)));
        ctx.get().setPacketHandled(true);
    }
}
