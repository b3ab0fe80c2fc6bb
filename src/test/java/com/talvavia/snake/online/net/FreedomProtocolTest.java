/*
 * Walks one player through a whole Freedom-mode session against GameServerStub over real sockets,
 * using ProtoPacker for both TCP and UDP framing. The match connection carries bind, match and
 * config. The match push hands out the relay's host, ports, room id, seed and sign, which the
 * relay bind must echo. The relay's UDP socket then carries time sync and actions, while its TCP
 * socket carries the start push and the score report. The steps must run in this order, because
 * each request uses values from an earlier reply.
 */
package com.talvavia.snake.online.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.net.tcp.base.ProtoPacker;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.stub.game.GameServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The Freedom mode's conversation with the game server stand-in, in the client's own framing:
 * bind, match (with idle slots), relay bind, time sync, game config, start, and turns whose
 * relayed frames carry the player's steering.
 */
@RunWith(RobolectricTestRunner.class)
public class FreedomProtocolTest {
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new GameServerStub();
        server.turnTime = 40;
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads one TCP packet: a 4-byte little-endian length, then exactly that many bytes of type id
     * and body. readFully blocks until all of them arrive or the socket timeout fires.
     */
    private static GeneratedMessage read(DataInputStream in) throws Exception {
        byte[] head = new byte[4];
        in.readFully(head);
        byte[] body = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
        in.readFully(body);
        return ProtoPacker.unpackGame(body);
    }

    /**
     * One datagram is one whole packet with no length prefix. Only the received length is copied,
     * so the unused tail of the 512-byte buffer is never parsed.
     */
    private static GeneratedMessage readUdp(DatagramSocket udp) throws Exception {
        byte[] buf = new byte[512];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        udp.receive(p);
        byte[] data = new byte[p.getLength()];
        System.arraycopy(buf, 0, data, 0, data.length);
        return ProtoPacker.unpackGame(data);
    }

    @Test
    public void freedomMatchRelaysSteering() throws Exception {
        Socket ms = new Socket(GameServerStub.HOST, server.getMatchPort());
        // Every read below blocks, so the 5-second timeout turns a missing reply into a failed
        // test instead of a hang.
        ms.setSoTimeout(5000);
        DataInputStream min = new DataInputStream(ms.getInputStream());
        OutputStream mout = ms.getOutputStream();
        mout.write(ProtoPacker.packTcp(GamePackets.rq_bindMatch.newBuilder().setUid("u1").setSid("s1").build()));
        assertEquals(200, ((GamePackets.rs_bindMatch) read(min)).getCode());

        mout.write(ProtoPacker.packTcp(GamePackets.rq_match.newBuilder().setGameMode(1).build()));
        assertEquals(200, ((GamePackets.rs_match) read(min)).getCode());
        GamePackets.matchInfo match = ((GamePackets.pu_match) read(min)).getMatchInfo();
        assertEquals(1, match.getGameMode());
        assertEquals(1, match.getNum());
        assertEquals("u1", match.getUserAttributeList(0).getUid());
        // More than one user entry while num is 1 means slots besides the player's are filled, and
        // these are the idle slots checked in the frames.
        assertTrue(match.getUserAttributeListCount() > 1);

        mout.write(ProtoPacker.packTcp(GamePackets.rq_gameConfigAndroid.newBuilder().setVersion(0).setMode(1).build()));
        GamePackets.rs_gameConfigAndroid config = (GamePackets.rs_gameConfigAndroid) read(min);
        assertEquals(match.getGameConfigVersion(), config.getGameConfig().getOlGameConfigVersion());

        // The relay bind must send back the room id, seed and relay sign exactly as the match push
        // gave them. The player uid (1 here) and sid from its reply then identify the player on
        // UDP.
        Socket relay = new Socket(match.getHost(), match.getTcpPort());
        relay.setSoTimeout(5000);
        DataInputStream rin = new DataInputStream(relay.getInputStream());
        relay.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_bindRelay.newBuilder().setUid("u1")
                .setRid(match.getRid()).setSeed(match.getSeed()).setRelaySign(match.getRelaySign()).build()));
        GamePackets.rs_bindRelay bind = (GamePackets.rs_bindRelay) read(rin);
        assertEquals(200, bind.getCode());
        assertEquals(1, bind.getPlayerUid());

        DatagramSocket udp = new DatagramSocket();
        udp.setSoTimeout(5000);
        InetSocketAddress relayUdp = new InetSocketAddress(match.getHost(), match.getUdpPort());
        byte[] sync = ProtoPacker.packUdp(GamePackets.rq_syncTime.newBuilder().setPlayerUid(bind.getPlayerUid())
                .setPlayerSid(bind.getPlayerSid()).setClientTime(123).build());
        udp.send(new DatagramPacket(sync, sync.length, relayUdp));
        // The relay answers a sync by echoing the client time, so getting 123 back proves the UDP
        // path works both ways.
        assertEquals(123, ((GamePackets.rs_syncTime) readUdp(udp)).getClientTime());

        GamePackets.pu_start start = (GamePackets.pu_start) read(rin);
        assertEquals(40, start.getStartInfo().getTurnTime());

        // steer to 270 degrees with boost until a frame carries it
        int movement = (270 & 0x1FF) << 1 | 1;
        // movement puts the angle above a boost bit: 270 << 1 | 1 = 541. This is the same layout
        // that frames decode into bitValues and bitFlags.
        RoomData frame = new RoomData();
        boolean seen = false;
        // Sends up to 50 actions and reads one reply after each, skipping replies that are not
        // pu_action2. The loop stops at the first frame whose slot 0 carries 270 with boost.
        for (int i = 0; i < 50 && !seen; i++) {
            byte[] action = ProtoPacker.packUdp(GamePackets.rq_action2.newBuilder().setActionNo(i + 1)
                    .setPlayerUid(bind.getPlayerUid()).setPlayerSid(bind.getPlayerSid()).setMovement(movement).build());
            udp.send(new DatagramPacket(action, action.length, relayUdp));
            GeneratedMessage msg = readUdp(udp);
            if (!(msg instanceof GamePackets.pu_action2)) continue;
            GamePackets.frameCommand2 fc = ((GamePackets.pu_action2) msg).getFrameCommandList(0);
            frame.decodeCompactAlt(fc.getFrame().toByteArray());
            seen = frame.bitValues[0] == 270 && frame.bitFlags[0] == 1;
            // the idle slots send nothing
            assertEquals(511, frame.bitValues[1]);
        }
        assertTrue(seen);
        // header is the turn number of the last decoded frame, and it is reused as the action
        // number of the score report.
        assertTrue(frame.header > 0);

        relay.getOutputStream().write(ProtoPacker.packTcp(GamePackets.rq_reportScore.newBuilder().setActionNo(frame.header).build()));
        GeneratedMessage reply;
        // Other relay packets may arrive first, so reads go on until the rs_reportScore reply.
        do {
            reply = read(rin);
        } while (!(reply instanceof GamePackets.rs_reportScore));
        assertEquals(200, ((GamePackets.rs_reportScore) reply).getCode());
        // The score is answered on the relay socket, but the test also expects a pu_apiCommand
        // with command 5 on the match socket.
        assertEquals(5, ((GamePackets.pu_apiCommand) read(min)).getCommand());

        udp.close();
        relay.close();
        ms.close();
    }
}
