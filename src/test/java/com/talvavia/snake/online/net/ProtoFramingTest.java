/*
 * Pins the byte layout ProtoPacker writes and reads, and checks that GameServerStub parses the
 * same bytes. A TCP packet is a 4-byte little-endian length, then a 2-byte little-endian type id
 * from DictionaryConfig, then the protobuf body. The length counts the id and body but not itself.
 * A UDP packet leaves out the length, since a datagram carries its own size. unpackGame takes the
 * id-plus-body part in both cases.
 */
package com.talvavia.snake.online.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.online.net.tcp.base.DictionaryConfig;
import com.talvavia.snake.online.net.tcp.base.ProtoPacker;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.stub.game.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The wire framing of the online modes: TCP length + type id + body, UDP type id + body, every id of the table. */
@RunWith(RobolectricTestRunner.class)
public class ProtoFramingTest {

    @Test
    public void tcpPacketIsLengthTypeAndBody() throws Exception {
        GamePackets.rq_bindMatch msg = GamePackets.rq_bindMatch.newBuilder().setUid("u1").setSid("s1").setPlatform(2).build();
        byte[] packet = ProtoPacker.packTcp(msg);
        ByteBuffer b = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        int length = b.getInt();
        // For example, a 30-byte body gives a length of 32 and a 36-byte packet.
        assertEquals(packet.length - 4, length);
        assertEquals(2 + msg.toByteArray().length, length);
        // 1 is the id the table gives rq_bindMatch.
        assertEquals(1, b.getShort());
        byte[] rest = new byte[length];
        System.arraycopy(packet, 4, rest, 0, length);
        // unpackGame gets only the bytes after the length, as a socket reader would after
        // consuming the prefix.
        GeneratedMessage back = ProtoPacker.unpackGame(rest);
        assertEquals(msg, back);
        // the stand-in reads the same bytes
        assertEquals(msg, GameServerStub.parse(rest, 0, rest.length));
    }

    @Test
    public void udpPacketHasNoLength() throws Exception {
        GamePackets.rq_action2 msg = GamePackets.rq_action2.newBuilder().setActionNo(7).setPlayerUid(1).setPlayerSid(99)
                .setMovement((270 << 1) | 1).setAckActionNo(6).build();
        byte[] packet = ProtoPacker.packUdp(msg);
        // The packet starts straight with the type id, 81 for rq_action2, with no length in front.
        assertEquals(81, ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).getShort());
        assertEquals(msg, ProtoPacker.unpackGame(packet));
        assertEquals(msg, GameServerStub.parse(GameServerStub.frameUdp(msg), 0, packet.length));
    }

    @Test
    public void everyPacketOfTheTableRoundTrips() throws Exception {
        // Id 0 is skipped. From 1 up, each name must map back to its id and name a protobuf class
        // under GAMESERVER_CLS_PREFIX. Its empty default instance must then unpack to that same
        // class, which only the type id can decide since the body is empty.
        for (int id = 1; id < DictionaryConfig.ROUT_DIC_ID_NAME.size(); id++) {
            String name = DictionaryConfig.ROUT_DIC_ID_NAME.get(id);
            assertEquals(name, Integer.valueOf(id), DictionaryConfig.ROUT_DIC_NAME_ID.get(name));
            Class<?> c = Class.forName(DictionaryConfig.GAMESERVER_CLS_PREFIX + name);
            assertTrue(name, GeneratedMessage.class.isAssignableFrom(c));
            GeneratedMessage empty = (GeneratedMessage) c.getMethod("getDefaultInstance").invoke(null);
            byte[] tcp = ProtoPacker.packTcp(empty);
            byte[] body = new byte[tcp.length - 4];
            System.arraycopy(tcp, 4, body, 0, body.length);
            GeneratedMessage back = ProtoPacker.unpackGame(body);
            assertNotNull(name, back);
            assertEquals(name, c, back.getClass());
        }
    }

    @Test
    public void bytesFieldsSurvive() {
        // relaySign is a bytes field; the check reads back its last byte, 3, after a TCP round
        // trip.
        GamePackets.matchInfo info = GamePackets.matchInfo.newBuilder().setRid(5).setRelaySign(ByteString.copyFrom(new byte[]{1, 2, 3})).build();
        GamePackets.pu_match pu = GamePackets.pu_match.newBuilder().setMatchInfo(info).build();
        byte[] tcp = ProtoPacker.packTcp(pu);
        byte[] body = new byte[tcp.length - 4];
        System.arraycopy(tcp, 4, body, 0, body.length);
        GamePackets.pu_match back = (GamePackets.pu_match) ProtoPacker.unpackGame(body);
        assertEquals(3, back.getMatchInfo().getRelaySign().toByteArray()[2]);
    }
}
