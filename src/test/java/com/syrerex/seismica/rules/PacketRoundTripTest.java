/*
 * Round-trips each network message through a FriendlyByteBuf. trip encodes, decodes and requires
 * every written byte to have been read. sameBytes is for messages whose fields are private: it
 * re-encodes the decoded copy and compares the bytes. Server messages are checked field by field.
 * Client messages are checked by bytes, and an over-long station name must fail.
 */
package com.syrerex.seismica.rules;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.network.*;

import io.netty.buffer.Unpooled;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PacketRoundTripTest {
    /** Encode, decode, and check the decoder read exactly what the encoder wrote. */
    static <M> M trip(M msg, BiConsumer<M, FriendlyByteBuf> enc, Function<FriendlyByteBuf, M> dec) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        enc.accept(msg, buf);
        M back = dec.apply(buf);
        // A field that is written but never read leaves bytes here and fails the test.
        assertEquals(0, buf.readAllBytes().length, "bytes left unread");
        return back;
    }

    /** For messages with private fields: re-encoding the decoded copy gives the same bytes. */
    static <M> void sameBytes(M msg, BiConsumer<M, FriendlyByteBuf> enc, Function<FriendlyByteBuf, M> dec) {
        FriendlyByteBuf a = new FriendlyByteBuf(Unpooled.buffer()), b = new FriendlyByteBuf(Unpooled.buffer());
        enc.accept(msg, a);
        // The decoded copy is encoded into a separate buffer b, because a already holds the first
        // encoding.
        enc.accept(trip(msg, enc, dec), b);
        assertArrayEquals(a.readAllBytes(), b.readAllBytes());
    }

    @Test
    void serverMessages() {
        // The values differ from one another and include a negative x and a large start, so a
        // swapped or narrowed field shows up in the array comparison.
        S2CQuakeStatus a = trip(S2CQuakeStatus.add(new Earthquake(300, -1234.5, 987.25, 17.5f, 6.3f, 123456789L, true, 0, 1)),
                S2CQuakeStatus::encode, S2CQuakeStatus::decode);
        assertTrue(a.add && a.aftershock);
        // Packing the values into double arrays compares int, float and long fields in one go. The
        // float literals widen the same way as the decoded floats, so the equality is exact.
        assertArrayEquals(new double[] {300, -1234.5, 987.25, 17.5f, 6.3f, 123456789L},
                new double[] {a.id, a.x, a.z, a.depth, a.mag, a.start});
        // 70000 does not fit in two bytes, so an id written in fewer bytes than an int would not
        // come back.
        S2CQuakeStatus r = trip(S2CQuakeStatus.remove(70000), S2CQuakeStatus::encode, S2CQuakeStatus::decode);
        assertFalse(r.add);
        assertEquals(70000, r.id);
        S2CEEWAlert e = trip(new S2CEEWAlert(9, 5.4f, 33.5f, 10.25, -20.5, 999L), S2CEEWAlert::encode, S2CEEWAlert::decode);
        assertArrayEquals(new double[] {9, 5.4f, 33.5f, 10.25, -20.5, 999}, new double[] {e.quakeId, e.estMag, e.estDepth, e.x, e.z, e.start});
        S2CBlast b = trip(new S2CBlast(1.5, 64.25, -3.75), S2CBlast::encode, S2CBlast::decode);
        assertArrayEquals(new double[] {1.5, 64.25, -3.75}, new double[] {b.x, b.y, b.z});
        S2CNewsAlert n = trip(new S2CNewsAlert(7.2f, 2, 1, 4000.5, -8.0, -1), S2CNewsAlert::encode, S2CNewsAlert::decode);
        assertArrayEquals(new double[] {7.2f, 2, 1, 4000.5, -8.0, -1}, new double[] {n.magnitude, n.damage, n.deaths, n.x, n.z, n.tsunami});
    }

    @Test
    void clientMessagesAndTheStationNameLimit() {
        // Extreme block coordinates and a non-ASCII character in the name must survive the trip.
        sameBytes(new C2SNameStation(new BlockPos(-30000, -64, 29999), "Sismógrafo Norte"), C2SNameStation::encode, C2SNameStation::decode);
        sameBytes(new C2SSetRadarModel(new BlockPos(5, 70, -5), true), C2SSetRadarModel::encode, C2SSetRadarModel::decode);
        sameBytes(new C2SSetRadarModel(new BlockPos(5, 70, -5), false), C2SSetRadarModel::encode, C2SSetRadarModel::decode);
        // The name has 41 characters. Any RuntimeException counts, whether it comes from encoding
        // or from decoding.
        assertThrows(RuntimeException.class, () -> trip(new C2SNameStation(new BlockPos(0, 64, 0), "x".repeat(41)),
                C2SNameStation::encode, C2SNameStation::decode));
    }
}
