/*
 * Owns the one channel for this mod's messages, registers each message type with its encoder,
 * decoder and handler, and offers helpers that send to the server, to every player in one
 * dimension, or to one player. register must run before any helper sends, since the channel knows
 * only the message classes added there.
 */
package com.syrerex.seismica.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** SEISMICA networking. Keep every message <b>tiny</b>. */
public final class ModNetwork {
    /**
     * Client and server each accept only this exact string, so a peer with a different value is
     * refused.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("seismica", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public static void register() {
        // Ids are handed out in call order starting at 0, so S2CQuakeStatus gets 0 and
        // C2SSetRadarModel gets 5; inserting or reordering a line shifts the ids, so both sides
        // must register the same list.
        int id = 0;
        CHANNEL.messageBuilder(S2CQuakeStatus.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CQuakeStatus::encode).decoder(S2CQuakeStatus::decode).consumerMainThread(S2CQuakeStatus::handle).add();
        CHANNEL.messageBuilder(S2CEEWAlert.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CEEWAlert::encode).decoder(S2CEEWAlert::decode).consumerMainThread(S2CEEWAlert::handle).add();

        CHANNEL.messageBuilder(S2CBlast.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CBlast::encode).decoder(S2CBlast::decode).consumerMainThread(S2CBlast::handle).add();

        CHANNEL.messageBuilder(S2CNewsAlert.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CNewsAlert::encode).decoder(S2CNewsAlert::decode).consumerMainThread(S2CNewsAlert::handle).add();

        CHANNEL.messageBuilder(C2SNameStation.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SNameStation::encode).decoder(C2SNameStation::decode).consumerMainThread(C2SNameStation::handle).add();
        CHANNEL.messageBuilder(C2SSetRadarModel.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SSetRadarModel::encode).decoder(C2SSetRadarModel::decode).consumerMainThread(C2SSetRadarModel::handle).add();
    }

    public static void toServer(Object msg) { CHANNEL.sendToServer(msg); }
    public static void toDimension(ServerLevel level, Object msg) {
        // The dimension key is read from the level when the packet goes out, and the packet
        // reaches every player in that dimension.
        CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), msg);
    }
    public static void toPlayer(ServerPlayer player, Object msg) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg); }

    private ModNetwork() {}
}
