/*
 * Delivers a news item with magnitude, damage, deaths, location and a tsunami value from server to
 * client, where it is passed to the news ticker on the main thread.
 */
package com.syrerex.seismica.network;

import com.syrerex.seismica.client.ClientNewsTicker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a "seismic news" item for the client's news ticker. */
public class S2CNewsAlert {
    public final float magnitude;
    public final int damage;
    public final int deaths;
    public final double x;
    public final double z;
    public final int tsunami;

    public S2CNewsAlert(float magnitude, int damage, int deaths, double x, double z, int tsunami) {
        this.magnitude = magnitude; this.damage = damage; this.deaths = deaths;
        this.x = x; this.z = z; this.tsunami = tsunami;
    }

    /**
     * The three int fields use the same buffer writer, and decode reads them back with the
     * matching reader in exactly this order, so moving one line on either side scrambles the
     * values.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(magnitude);
        buf.m_130130_(damage);
        buf.m_130130_(deaths);
        buf.writeDouble(x);
        buf.writeDouble(z);
        buf.m_130130_(tsunami);
    }

    public static S2CNewsAlert decode(FriendlyByteBuf buf) {
        return new S2CNewsAlert(buf.readFloat(), buf.m_130242_(), buf.m_130242_(), buf.readDouble(), buf.readDouble(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The ticker call runs only on the client side, so the client-only ticker class is not
        // touched when this code is loaded on a server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNewsTicker.onNews(this)));
        ctx.get().setPacketHandled(true);
    }
}
