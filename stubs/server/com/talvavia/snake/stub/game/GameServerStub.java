package com.talvavia.snake.stub.game;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.Message;
import com.talvavia.snake.online.net.tcp.base.DictionaryConfig;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.robcoin.HappyCoinEndpoints;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;
import com.talvavia.snake.standin.api.social.BroadcastEndpoints;
import com.talvavia.snake.standin.api.social.ClanEndpoints;
import com.talvavia.snake.standin.api.social.MarryEndpoints;
import com.talvavia.snake.standin.api.social.SocialState;
import com.talvavia.snake.standin.api.store.StoreState;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game servers of the online modes (the match server and the relay), on loopback only.
 * It speaks the app's protocol (GamePackets, ids from DictionaryConfig): TCP = 4-byte little-endian length
 * (2 + body) + 2-byte little-endian type id + protobuf body; UDP = type id + body, no length.
 *
 * Match server (TCP): binds the player (rq_bindMatch), keeps groups (create, invite, handle invite, kick, exit),
 * matches a player or a group with idle slots (players that never send input) up to the room size, sends
 * pu_matchRobCoin (bounty mode), in team and clan modes rs_matchUserAttr (the real players' attributes), pu_match
 * with the relay address (match_info.num = the player's own slot), and
 * the game config (rq_gameConfigAndroid); relays chat messages (world, team and others by pu_chatMessage; friend
 * and clan messages are kept for their receivers, who are told by pu_newMessage and fetch them by
 * rq_getSingleMessage) and lists the world channel's messages to whoever joins it (rq_joinChannel); answers the
 * broadcast poll (rq_getBroadcastMessage) with the API stand-in's broadcasts after the one asked for, or with code
 * 404 when there is none; sends gifts (rq_sendGift), keeping the gift and the receiver's charm in the API
 * stand-in's state, where the gifts not in the sender's bag are paid at their catalogue price;
 * sends red packets (rq_sendRedPacket) into the API stand-in's state ({@link #api}), books weddings there
 * (rq_grabWeddingRoom), lets players into and out of their halls (rq_joinWedding, rq_leaveWedding), begins
 * the ceremony once the couple are ready at its time (rq_weddingReady) and steps the hall through its states on a
 * timer ({@link #CEREMONY_STATES}): a speaker's rq_weddingSpeakEnd ends his turn at once; the red packets' round
 * takes each player's catch (rq_reportRedPacketGame), ranks them (rq_getRedPacketScore) and shares its diamonds.
 * Champions race: a player of a squad (the API stand-in's) joins its race lobby while the race is
 * in its rounds (rq_joinRace, rq_leaveRace): the squad's group, told the race's state (pu_raceState:
 * the step as round, 1 waiting or 2 in a game, the players there) and its players' voice states
 * (rq_setVoiceState, pu_groupVoiceState); at the round's time (the API stand-in's raceRoundStart) the
 * group is matched into the round's game (in the mass rounds, 3 and 4, the captain's rq_match).
 * Online states (rq_userOnlineState): each asked uid's state in the query's order (1 not connected, 2 connected,
 * 3 in a group, 5 in a running game), tagged with the MD5 hex of the uids joined, as the app tags its query.
 * Pushes of the API stand-in's events (pu_apiCommand, {@link #pushApiCommand}). The single-game states a player
 * reports (rq_reportSingleGameState: 1 a little game opened, 2 left) are kept by player ({@link #singleGameStates}).
 * Requests without their own handling get their rs_ reply with code 200 and the request's pid.
 * Relay (TCP + UDP): binds the players of a room (rq_bindRelay), answers the time sync, sends pu_start once every
 * real player is bound (in team and clan matches once the app's show PK has played, {@link Room#pkTime}),
 * then every turn one frame (17-bit turn number, per slot 9-bit angle or 511 for "no input"
 * and 1 bit boost, MSB first) with the movements received in rq_action2 and the JSON commands of the turn
 * (revivals: "1" the slots; bounty revivals, rq_revival, "4" with the length asked for),
 * keeps the last snapshot and answers rq_historyFrame2 with the frames after it; after the score
 * report (a bounty round's coins and kills go to the API stand-in's state, {@link #api}) it tells the player's
 * client (pu_apiCommand on the match connection) to load the results; it also carries the API stand-in's
 * pushes of events (ApiState.push: marriage, eat club progress, clan requests and roles).
 * It runs no game rules: the clients simulate from the seed. Its address reaches the app through the API
 * stand-in's config/get_ms_address.
 */
public class GameServerStub {

    public static final String HOST = "127.0.0.1";
    public static final int GAME_CONFIG_VERSION = 1;

    /** Milliseconds per turn sent in pu_start. */
    public int turnTime = 55;
    /** Minutes per match sent in match_info.time_limit. */
    public int timeLimit = 3;
    /** Room size per game mode: real players are joined by idle slots up to this size. */
    public final Map<Integer, Integer> roomSize = new HashMap<>();
    /** Received messages by name, in order (for tests). */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** The single-game states each player reported, in order, by uid. */
    public final Map<String, List<Integer>> singleGameStates = new ConcurrentHashMap<>();

    private ServerSocket matchServer;
    private ServerSocket relayServer;
    private DatagramSocket udp;
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);
    private final List<Conn> matchConns = new CopyOnWriteArrayList<>();
    private final Map<Integer, Group> groups = new HashMap<>();
    /** The couple's members who said they are ready, by wedding id. */
    public final Map<Integer, Set<String>> weddingReady = new ConcurrentHashMap<>();
    /** The players in each wedding's hall, by wedding id. */
    public final Map<Integer, Set<String>> weddingGuests = new ConcurrentHashMap<>();
    /** The ceremonies begun, by wedding id. */
    private final Map<Integer, Ceremony> ceremonies = new ConcurrentHashMap<>();
    private final Map<Integer, Room> rooms = new HashMap<>();
    /** player_sid given in rs_bindRelay -> the bound relay connection (UDP packets carry the sid). */
    private final Map<Integer, Conn> bySid = new HashMap<>();
    /** The world channel's messages, oldest first: rs_joinChannel lists them to whoever joins. */
    private final List<GamePackets.strangerMessage> worldMessages = new CopyOnWriteArrayList<>();
    /**
     * The friend and clan messages kept for each receiver, oldest first. A message's chat_id is its time (ms, each
     * later than the one before), so the ids grow as the app's stored chat_id expects.
     */
    private final Map<String, List<GamePackets.chatMessage>> inbox = new HashMap<>();
    private long lastChatTime;
    /** The API stand-in's state, which the two servers share: its clans, the players' bags, the red packets. */
    public volatile ApiState api;
    private final Random random = new Random();
    private int nextGroupId = 100;
    private int nextRid = 5000;
    private volatile boolean running;

    public GameServerStub() {
        roomSize.put(1, 4);
        roomSize.put(5, 6);
        roomSize.put(6, 6);
        roomSize.put(7, 4);
    }

    public void start() throws IOException {
        InetAddress lo = InetAddress.getByName(HOST);
        matchServer = new ServerSocket(0, 50, lo);
        relayServer = new ServerSocket(0, 50, lo);
        udp = new DatagramSocket(new InetSocketAddress(lo, 0));
        running = true;
        accept(matchServer, true);
        accept(relayServer, false);
        Thread t = new Thread(this::udpLoop, "stub-relay-udp");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        running = false;
        timer.shutdownNow();
        closeQuietly(matchServer);
        closeQuietly(relayServer);
        if (udp != null) udp.close();
        for (Conn c : matchConns) c.close();
        synchronized (this) {
            for (Room r : rooms.values()) r.stop();
        }
    }

    public int getMatchPort() { return matchServer.getLocalPort(); }
    public int getRelayTcpPort() { return relayServer.getLocalPort(); }
    public int getRelayUdpPort() { return udp.getLocalPort(); }

    /** Whether a client has bound the match connection as this player. */
    public boolean bound(String uid) {
        return matchConnOf(uid) != null;
    }

    public synchronized Room room(int rid) {
        return rooms.get(rid);
    }

    /** The rooms played so far. */
    public synchronized List<Room> rooms() {
        return new ArrayList<>(rooms.values());
    }

    public synchronized Room lastRoom() {
        Room last = null;
        for (Room r : rooms.values()) if (last == null || r.rid > last.rid) last = r;
        return last;
    }

    // ---------------------------------------------------------------- framing

    static int idOf(String name) {
        Integer id = DictionaryConfig.ROUT_DIC_NAME_ID.get(name);
        if (id == null) throw new IllegalArgumentException("no packet id for " + name);
        return id;
    }

    static String nameOf(Message m) {
        return m.getDescriptorForType().getName();
    }

    public static byte[] frameTcp(Message m) {
        byte[] body = m.toByteArray();
        ByteBuffer b = ByteBuffer.allocate(6 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(2 + body.length).putShort((short) idOf(nameOf(m))).put(body);
        return b.array();
    }

    public static byte[] frameUdp(Message m) {
        byte[] body = m.toByteArray();
        ByteBuffer b = ByteBuffer.allocate(2 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) idOf(nameOf(m))).put(body);
        return b.array();
    }

    /** Parses [type id][body] into the generated GamePackets class of that id. */
    public static Message parse(byte[] data, int off, int len) throws Exception {
        int type = ByteBuffer.wrap(data, off, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
        String name = DictionaryConfig.ROUT_DIC_ID_NAME.get(type);
        Class<?> c = Class.forName(GamePackets.class.getName() + "$" + name);
        byte[] body = new byte[len - 2];
        System.arraycopy(data, off + 2, body, 0, body.length);
        Method m = c.getMethod("parseFrom", byte[].class);
        return (Message) m.invoke(null, (Object) body);
    }

    /** A frame of the relay: 17-bit turn number, then per slot 9-bit value and 1-bit flag, MSB first. */
    public static byte[] encodeFrame(int turn, int[] values, int[] flags) {
        int bits = 17 + values.length * 10;
        byte[] out = new byte[(bits + 7) / 8];
        int pos = putBits(out, 0, turn, 17);
        for (int i = 0; i < values.length; i++) {
            pos = putBits(out, pos, values[i] & 0x1ff, 9);
            pos = putBits(out, pos, flags[i] & 1, 1);
        }
        return out;
    }

    private static int putBits(byte[] out, int pos, int value, int n) {
        for (int i = n - 1; i >= 0; i--, pos++) {
            if (((value >> i) & 1) != 0) out[pos >> 3] |= (byte) (0x80 >> (pos & 7));
        }
        return pos;
    }

    /** A reply of the given rs_ name with code 200 and, where both have one, the request's pid. */
    static Message reply(String rsName, Message request) {
        Descriptors.Descriptor d = GamePackets.getDescriptor().findMessageTypeByName(rsName);
        if (d == null) return null;
        DynamicMessage.Builder b = DynamicMessage.newBuilder(d);
        Descriptors.FieldDescriptor code = d.findFieldByName("code");
        if (code != null && code.getJavaType() == Descriptors.FieldDescriptor.JavaType.INT) b.setField(code, 200);
        Descriptors.FieldDescriptor pid = d.findFieldByName("pid");
        Descriptors.FieldDescriptor rqPid = request == null ? null : request.getDescriptorForType().findFieldByName("pid");
        if (pid != null && rqPid != null) b.setField(pid, request.getField(rqPid));
        return b.build();
    }

    // ---------------------------------------------------------------- connections

    public class Conn {
        final Socket socket;
        final boolean match;
        final OutputStream out;
        String uid = "";
        Room room;
        int num;

        Conn(Socket s, boolean match) throws IOException {
            socket = s;
            this.match = match;
            out = s.getOutputStream();
        }

        public synchronized void send(Message m) {
            try {
                out.write(frameTcp(m));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            matchConns.remove(this);
            closeQuietly(socket);
        }
    }

    private void accept(final ServerSocket server, final boolean match) {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    Conn c = new Conn(s, match);
                    if (match) matchConns.add(c);
                    Thread r = new Thread(() -> readLoop(c), "stub-conn");
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, match ? "stub-match-accept" : "stub-relay-accept");
        t.setDaemon(true);
        t.start();
    }

    private void readLoop(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] head = new byte[4];
            while (running) {
                in.readFully(head);
                int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (len < 2) throw new IOException("bad length " + len);
                byte[] pkt = new byte[len];
                in.readFully(pkt);
                Message m = parse(pkt, 0, len);
                received.add(nameOf(m));
                synchronized (this) {
                    if (c.match) onMatch(c, m); else onRelay(c, m);
                }
            }
        } catch (Exception e) {
            c.close();
        }
    }

    private void udpLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                Message m = parse(p.getData(), p.getOffset(), p.getLength());
                received.add(nameOf(m));
                synchronized (this) {
                    onUdp(p.getSocketAddress(), m);
                }
            } catch (Exception e) {
                if (!running) return;
            }
        }
    }

    private void sendUdp(SocketAddress to, Message m) {
        try {
            byte[] b = frameUdp(m);
            udp.send(new DatagramPacket(b, b.length, to));
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- match server

    static class Group {
        int id;
        int gameMode;
        String owner;
        final List<String> uids = new ArrayList<>();
        /** A champions-race squad's group: the squad (0: none), its race state, its players' voice states. */
        int squadId;
        int raceState;
        int raceRid;
        long playedRound;
        final Map<String, Integer> voice = new HashMap<>();
    }

    /**
     * Tells bound players' clients (null: every bound one) of an event of the API stand-in (pu_apiCommand:
     * HomeController's push ids).
     */
    public void pushApiCommand(Collection<String> uids, int command, String payload) {
        GamePackets.pu_apiCommand pu = GamePackets.pu_apiCommand.newBuilder().setCommand(command).setPayload(payload).build();
        for (Conn c : matchConns) if (uids == null ? !c.uid.isEmpty() : uids.contains(c.uid)) c.send(pu);
    }

    /** The race group of a squad, made when its first player joins. */
    private Group raceGroup(StoreState.Squad squad) {
        for (Group g : groups.values()) if (g.squadId == squad.id) return g;
        if (groups.values().stream().noneMatch(o -> o.squadId > 0)) {
            timer.scheduleAtFixedRate(() -> {
                synchronized (GameServerStub.this) {
                    startRaceGames();
                }
            }, 500, 500, TimeUnit.MILLISECONDS);
        }
        Group g = new Group();
        g.id = nextGroupId++;
        g.gameMode = 5;
        g.owner = squad.captainUid;
        g.squadId = squad.id;
        groups.put(g.id, g);
        return g;
    }

    private GamePackets.raceState raceState(Group g) {
        StoreState store = StoreState.of(api);
        StoreState.Squad squad = store.squad(g.squadId);
        return GamePackets.raceState.newBuilder().setRound(store.raceStep).setState(g.raceState).setRid(g.raceRid)
                .setRaceId(g.squadId).addAllPlayerList(g.uids)
                .addGroupNum(GamePackets.raceGroupNum.newBuilder().setSquadId(g.squadId).setNum(g.uids.size()))
                .setNextMatchTime(store.raceRoundStart)
                .setFinishGameCount(squad == null ? 0 : squad.gameCount).build();
    }

    /** At the round's time of a group stage step (5 to 8) each waiting squad's players are matched, once a round. */
    private void startRaceGames() {
        StoreState store = StoreState.of(api);
        long now = System.currentTimeMillis() / 1000L;
        for (Group g : groups.values()) {
            if (g.squadId <= 0 || store.raceStep < 5 || store.raceStep > 8 || now < store.raceRoundStart
                    || g.playedRound == store.raceRoundStart || g.raceState != 1 || g.uids.isEmpty()) continue;
            g.playedRound = store.raceRoundStart;
            Room room = raceRoom(g);
            room.sendMatch();
        }
    }

    /** A game of the race's round for the squad of a group: its players are in a game (state 2). */
    private Room raceRoom(Group g) {
        Room room = createRoom(5, g.uids, null);
        room.squadId = g.squadId;
        room.raceRound = StoreState.of(api).raceStep;
        pushRaceState(g, 2, room.rid);
        return room;
    }

    private void pushRaceState(Group g, int state, int rid) {
        g.raceState = state;
        g.raceRid = rid;
        pushTo(g.uids, GamePackets.pu_raceState.newBuilder().setState(raceState(g)).build());
    }

    /** A ceremony's states (pu_weddingState) in order: its words and speeches, the rings, the red packets; 1000 its end. */
    static final int[] CEREMONY_STATES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 1000};
    /** Seconds of the red packets' round, told in state 9's reward_num (RedPackGameView plays them). */
    static final int RED_PACKET_SECONDS = 8;
    /** The diamonds of the ceremony's red packets, shared by the packets each player catches. */
    static final int RED_PACKET_DIAMONDS = 100;
    /**
     * Seconds each state lasts, as the app plays it: the 3-2-1 count (1), the host's words before the groom's and
     * the bride's speeches and the rings (2, 4, 6), each speech (3, 5: the app's 90 s, ended early by the speaker's
     * rq_weddingSpeakEnd), the rings' scene (7), the couple announced and five seconds on the red packets (8), the
     * red packets' round and its reports (9), its ranking (10) and its close (11).
     */
    static final int[] CEREMONY_SECONDS = {3, 4, 90, 4, 90, 4, 11, 7, RED_PACKET_SECONDS + 2, 4, 2};

    /** A wedding's ceremony: its state (an index of CEREMONY_STATES) since when (s), and the round's catches. */
    private static class Ceremony {
        final MarryEndpoints.Wedding wedding;
        int step;
        long since;
        ScheduledFuture<?> next;
        String redPacketId = "";
        final Map<String, Integer> caught = new HashMap<>();

        Ceremony(MarryEndpoints.Wedding wedding) {
            this.wedding = wedding;
        }

        /** A player's diamonds of the red packets, by his share of all caught. */
        int share(String uid) {
            int all = caught.values().stream().mapToInt(Integer::intValue).sum();
            return all == 0 ? 0 : RED_PACKET_DIAMONDS * caught.getOrDefault(uid, 0) / all;
        }
    }

    /**
     * The ceremony's state moves to the given step and the hall is told, the next step timed; the red packets'
     * round gets its id and seconds, its ranking (10) gives each player his diamonds, and at the end (1000) the
     * hall closes.
     */
    private void stepCeremony(Ceremony w, int step) {
        if (w.next != null) w.next.cancel(false);
        w.step = step;
        w.since = System.currentTimeMillis() / 1000L;
        int state = CEREMONY_STATES[step];
        GamePackets.pu_weddingState.Builder pu = GamePackets.pu_weddingState.newBuilder().setState(state).setTimestamp(w.since);
        if (state == 9) {
            w.redPacketId = "wedding" + w.wedding.id + "-" + w.since;
            pu.setRedPacketId(w.redPacketId).setRewardNum(RED_PACKET_SECONDS);
        }
        if (state == 10 && api != null) {
            for (String uid : w.caught.keySet()) {
                ApiState.User user = api.byUid(uid);
                if (user != null) StoreState.of(api).addBalance(api, user, 2, w.share(uid));
            }
        }
        Set<String> hall = weddingGuests.getOrDefault(w.wedding.id, Collections.emptySet());
        pushTo(hall, pu.build());
        if (state == 1000) {
            weddingGuests.remove(w.wedding.id);
            return;
        }
        w.next = timer.schedule(() -> {
            synchronized (GameServerStub.this) {
                if (w.step == step) stepCeremony(w, step + 1);
            }
        }, CEREMONY_SECONDS[step], TimeUnit.SECONDS);
    }

    /** The MD5 of a text's UTF-8 bytes, in lower-case hex. */
    static String md5Hex(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    private Conn matchConnOf(String uid) {
        for (Conn c : matchConns) if (uid.equals(c.uid)) return c;
        return null;
    }

    private void pushTo(Collection<String> uids, Message m) {
        for (String uid : uids) {
            Conn c = matchConnOf(uid);
            if (c != null) c.send(m);
        }
    }

    /** The player leaves the group: an empty group is gone, else its owner passes on; false when it is gone. */
    private boolean leaveGroup(Group g, String uid) {
        g.uids.remove(uid);
        if (g.uids.isEmpty()) {
            groups.remove(g.id);
            return false;
        }
        if (uid.equals(g.owner)) g.owner = g.uids.get(0);
        pushGroup(g);
        return true;
    }

    private Group groupOf(String uid) {
        for (Group g : groups.values()) if (g.uids.contains(uid)) return g;
        return null;
    }

    private void pushGroup(Group g) {
        GamePackets.pu_groupUser.Builder pu = GamePackets.pu_groupUser.newBuilder();
        GamePackets.groupUser.Builder gu = GamePackets.groupUser.newBuilder()
                .setGroupId(g.id).setOwner(g.owner).setGameMode(g.gameMode).addAllUidList(g.uids);
        for (int i = 0; i < g.uids.size(); i++) gu.addRingList(0);
        pu.setGroupUser(gu);
        for (String uid : g.uids) {
            Conn c = matchConnOf(uid);
            if (c != null) c.send(pu.build());
        }
    }

    private void onMatch(Conn c, Message m) throws Exception {
        String name = nameOf(m);
        switch (name) {
            case "rq_bindMatch": {
                c.uid = ((GamePackets.rq_bindMatch) m).getUid();
                c.send(GamePackets.rs_bindMatch.newBuilder().setCode(200).setDesc("").setState(0).build());
                return;
            }
            case "rq_createGroup": {
                GamePackets.rq_createGroup rq = (GamePackets.rq_createGroup) m;
                Group old = groupOf(c.uid);
                if (old != null) old.uids.remove(c.uid);
                Group g = new Group();
                g.id = nextGroupId++;
                g.gameMode = rq.getGameMode();
                g.owner = c.uid;
                g.uids.add(c.uid);
                groups.put(g.id, g);
                c.send(GamePackets.rs_createGroup.newBuilder().setPid(rq.getPid()).setCode(200).setGroupId(g.id).build());
                pushGroup(g);
                return;
            }
            case "rq_inviteFriend": {
                GamePackets.rq_inviteFriend rq = (GamePackets.rq_inviteFriend) m;
                Group g = groups.get(rq.getGroupId());
                c.send(GamePackets.rs_inviteFriend.newBuilder().setPid(rq.getPid()).setCode(g == null ? 500 : 200).build());
                Conn friend = matchConnOf(rq.getFriendUid());
                if (g != null && friend != null) {
                    friend.send(GamePackets.pu_inviteFriend.newBuilder().setGroupId(g.id).setInviteUid(c.uid)
                            .setGameMode(g.gameMode).setSource(rq.getSource()).build());
                }
                return;
            }
            case "rq_handleInvite": {
                GamePackets.rq_handleInvite rq = (GamePackets.rq_handleInvite) m;
                Group g = groups.get(rq.getGroupId());
                c.send(GamePackets.rs_handleInvite.newBuilder().setCode(g == null ? 500 : 200).build());
                if (g == null) return;
                if (rq.getHandleType() == 1) {
                    if (!g.uids.contains(c.uid)) g.uids.add(c.uid);
                    pushGroup(g);
                } else {
                    Conn inviter = matchConnOf(rq.getInviteUid());
                    if (inviter != null) {
                        inviter.send(GamePackets.pu_handleInvite.newBuilder().setFriendUid(c.uid)
                                .setHandleType(rq.getHandleType()).setMessage(rq.getMessage()).build());
                    }
                }
                return;
            }
            case "rq_kickUser": {
                GamePackets.rq_kickUser rq = (GamePackets.rq_kickUser) m;
                Group g = groups.get(rq.getGroupId());
                c.send(reply("rs_kickUser", m));
                if (g != null && g.uids.remove(rq.getKickUid())) {
                    Conn kicked = matchConnOf(rq.getKickUid());
                    if (kicked != null) kicked.send(GamePackets.pu_kickUser.newBuilder().setGroupId(g.id).build());
                    pushGroup(g);
                }
                return;
            }
            case "rq_exitGroup": {
                GamePackets.rq_exitGroup rq = (GamePackets.rq_exitGroup) m;
                Group g = groups.get(rq.getGroupId());
                c.send(reply("rs_exitGroup", m));
                if (g != null) leaveGroup(g, c.uid);
                return;
            }
            case "rq_match": {
                GamePackets.rq_match rq = (GamePackets.rq_match) m;
                c.send(reply("rs_match", m));
                List<String> players = new ArrayList<>();
                Group g = rq.getGroupId() > 0 ? groups.get(rq.getGroupId()) : null;
                if (g != null) players.addAll(g.uids); else players.add(c.uid);
                final Room room = g != null && g.squadId > 0 ? raceRoom(g)
                        : createRoom(rq.getGameMode(), players, rq.hasRobCoin() ? rq.getRobCoin() : null);
                timer.schedule(() -> {
                    synchronized (GameServerStub.this) {
                        room.sendMatch();
                    }
                }, 200, TimeUnit.MILLISECONDS);
                return;
            }
            case "rq_gameConfigAndroid": {
                GamePackets.rq_gameConfigAndroid rq = (GamePackets.rq_gameConfigAndroid) m;
                c.send(GamePackets.rs_gameConfigAndroid.newBuilder().setCode(200).setDesc("")
                        .setGameConfig(gameConfig(rq.getMode())).build());
                return;
            }
            case "rq_exitGame": {
                c.send(reply("rs_exitGame", m));
                Room r = roomOf(c.uid);
                if (r != null) r.leave(c.uid);
                return;
            }
            case "rq_heartbeat":
                c.send(reply("rs_heartbeat", m));
                return;
            case "rq_getBroadcastMessage":
                c.send(broadcasts(((GamePackets.rq_getBroadcastMessage) m).getId()));
                return;
            case "rq_getSingleMessage": {
                long after = ((GamePackets.rq_getSingleMessage) m).getId();
                GamePackets.rs_getSingleMessage.Builder rs = GamePackets.rs_getSingleMessage.newBuilder().setCode(200).setDesc("");
                synchronized (inbox) {
                    for (GamePackets.chatMessage message : inbox.getOrDefault(c.uid, Collections.emptyList())) {
                        if (message.getChatId() > after) rs.addMessageList(message);
                    }
                }
                c.send(rs.build());
                return;
            }
            case "rq_chatMessage":
                chat(c, (GamePackets.rq_chatMessage) m);
                return;
            case "rq_sendGift": {
                // Sent (state 1): the gifts come from the sender's bag first, the rest are bought.
                GamePackets.rq_sendGift rq = (GamePackets.rq_sendGift) m;
                int bagCount = api == null ? Math.max(0, rq.getBagCount() - rq.getCount()) : payGift(c.uid, rq.getGiftId(), rq.getCount());
                if (bagCount < 0) {
                    c.send(GamePackets.rs_sendGift.newBuilder().setPid(rq.getPid()).setCode(400).setDesc("余额不足").build());
                    return;
                }
                SkinCatalogue.Good gift = api == null ? null : SkinCatalogue.of(api).good(9, rq.getGiftId());
                long added = gift == null ? 0 : (long) gift.charm * rq.getCount();
                // the receiver's charm grows by the gift count times its catalogue charm (SkinCatalogue); the answer's
                // charm is his total, which the app shows on his profile (UserDetailView.onGiftSendCallEvent)
                long total = 0;
                if (api != null) {
                    SocialState.of(api).addGift(c.uid, rq.getReceiver(), rq.getGiftId(), rq.getCount());
                    SocialState.of(api).addCharm(rq.getReceiver(), added);
                    total = SocialState.of(api).charm(rq.getReceiver());
                }
                c.send(GamePackets.rs_sendGift.newBuilder().setPid(rq.getPid()).setCode(200).setState(1)
                        .setBagCount(bagCount).setCharm64(total).setDesc("").build());
                return;
            }
            case "rq_sendRedPacket":
                sendRedPacket(c, (GamePackets.rq_sendRedPacket) m);
                return;
            case "rq_grabWeddingRoom": {
                // a wedding's time, booked in the API stand-in's church (0: not to be had)
                GamePackets.rq_grabWeddingRoom rq = (GamePackets.rq_grabWeddingRoom) m;
                int weddingId = api == null ? 0 : MarryEndpoints.Church.of(api).reserve(rq.getMarryId(), rq.getTimestamp());
                c.send(GamePackets.rs_grabWeddingRoom.newBuilder().setPid(rq.getPid()).setCode(weddingId > 0 ? 200 : 500)
                        .setWeddingId(weddingId).setDesc(weddingId > 0 ? "" : "这个时间已经被预约了").build());
                return;
            }
            case "rq_joinWedding": {
                // the wedding's hall, as booked in the API stand-in's church; state 0: not begun, else its ceremony's; bgm: the invitation's music
                GamePackets.rq_joinWedding rq = (GamePackets.rq_joinWedding) m;
                MarryEndpoints.Wedding w = api == null ? null : MarryEndpoints.Church.of(api).wedding(rq.getWeddingId());
                if (w == null) {
                    c.send(GamePackets.rs_joinWedding.newBuilder().setPid(rq.getPid()).setCode(404).setDesc("婚礼不存在").build());
                    return;
                }
                Set<String> guests = weddingGuests.computeIfAbsent(w.id, id -> ConcurrentHashMap.newKeySet());
                guests.add(c.uid);
                Ceremony ceremony = ceremonies.get(w.id);
                c.send(GamePackets.rs_joinWedding.newBuilder().setPid(rq.getPid()).setCode(200).setDesc("")
                        .setState(GamePackets.weddingState.newBuilder().setState(ceremony == null ? 0 : CEREMONY_STATES[ceremony.step])
                                .setStateStartTime(ceremony == null ? 0 : ceremony.since)
                                .setRedPacketId(ceremony == null ? "" : ceremony.redPacketId)
                                .setConfig(GamePackets.weddingConfig.newBuilder().setWeddingId(w.id).setBgm(w.musicId))
                                .setHusband(w.marriage.proposer).setWife(w.marriage.cp).setCount(guests.size())
                                .setGuestLimit(100).setStartTime(w.startTime)
                                .setFinishTime(w.startTime + MarryEndpoints.WEDDING_SECONDS).setRingId(w.marriage.ringId))
                        .build());
                return;
            }
            case "rq_weddingReady": {
                // the couple say they are ready; once both are and its time has come (from five
                // minutes before), the ceremony begins: pu_weddingState 1 to the hall
                GamePackets.rq_weddingReady rq = (GamePackets.rq_weddingReady) m;
                MarryEndpoints.Wedding w = api == null ? null : MarryEndpoints.Church.of(api).wedding(rq.getWeddingId());
                if (w == null || !(c.uid.equals(w.marriage.proposer) || c.uid.equals(w.marriage.cp))) {
                    c.send(GamePackets.rs_weddingReady.newBuilder().setPid(rq.getPid()).setCode(400).setDesc("只有新人可以准备").build());
                    return;
                }
                Set<String> ready = weddingReady.computeIfAbsent(w.id, id -> ConcurrentHashMap.newKeySet());
                ready.add(c.uid);
                c.send(GamePackets.rs_weddingReady.newBuilder().setPid(rq.getPid()).setCode(200).setDesc("").build());
                Set<String> hall = weddingGuests.getOrDefault(w.id, Collections.emptySet());
                pushTo(hall, GamePackets.pu_weddingReady.newBuilder().addAllUid(ready).build());
                long now = System.currentTimeMillis();
                if (ready.contains(w.marriage.proposer) && ready.contains(w.marriage.cp) && now >= (w.startTime - 5 * 60) * 1000L
                        && !ceremonies.containsKey(w.id)) {
                    Ceremony ceremony = new Ceremony(w);
                    ceremonies.put(w.id, ceremony);
                    stepCeremony(ceremony, 0);
                }
                return;
            }
            case "rq_weddingSpeakEnd": {
                // the speaker ends his turn (3 the groom's, 5 the bride's) before its time: the ceremony moves on at once
                GamePackets.rq_weddingSpeakEnd rq = (GamePackets.rq_weddingSpeakEnd) m;
                Ceremony w = ceremonies.get(rq.getWeddingId());
                int state = w == null ? 0 : CEREMONY_STATES[w.step];
                String speaker = state == 3 ? w.wedding.marriage.proposer : state == 5 ? w.wedding.marriage.cp : null;
                boolean speaking = c.uid.equals(speaker);
                c.send(GamePackets.rs_weddingSpeakEnd.newBuilder().setPid(rq.getPid()).setCode(speaking ? 200 : 400)
                        .setDesc(speaking ? "" : "现在不是你的发言时间").build());
                if (speaking) stepCeremony(w, w.step + 1);
                return;
            }
            case "rq_reportRedPacketGame": {
                // a player's red packets caught in the round (state 9), once, signed as the app signs it: MD5 of the count << 4
                GamePackets.rq_reportRedPacketGame rq = (GamePackets.rq_reportRedPacketGame) m;
                Ceremony w = ceremonies.get(rq.getWeddingId());
                boolean taken = w != null && CEREMONY_STATES[w.step] == 9 && w.redPacketId.equals(rq.getRedPacketId())
                        && rq.getNum() >= 0 && md5Hex(String.valueOf(rq.getNum() << 4)).equals(rq.getSign()) && !w.caught.containsKey(c.uid);
                if (taken) w.caught.put(c.uid, rq.getNum());
                c.send(GamePackets.rs_reportRedPacketGame.newBuilder().setPid(rq.getPid()).setCode(taken ? 200 : 400)
                        .setDesc(taken ? "" : "红包已结束").build());
                return;
            }
            case "rq_getRedPacketScore": {
                // the round's ranking, the most caught first: each player's catch and his share of the red packets' diamonds
                GamePackets.rq_getRedPacketScore rq = (GamePackets.rq_getRedPacketScore) m;
                Ceremony w = ceremonies.get(rq.getWeddingId());
                GamePackets.rs_getRedPacketScore.Builder rs = GamePackets.rs_getRedPacketScore.newBuilder().setPid(rq.getPid())
                        .setCode(w == null ? 404 : 200).setDesc(w == null ? "婚礼不存在" : "");
                if (w != null) {
                    w.caught.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                            .forEach(e -> rs.addScores(GamePackets.redPacketScore.newBuilder().setUid(e.getKey())
                                    .setRedPacketNum(e.getValue()).setDiamond(w.share(e.getKey()))));
                }
                c.send(rs.build());
                return;
            }
            case "rq_leaveWedding": {
                GamePackets.rq_leaveWedding rq = (GamePackets.rq_leaveWedding) m;
                Set<String> guests = weddingGuests.get(rq.getWeddingId());
                if (guests != null) guests.remove(c.uid);
                c.send(reply("rs_leaveWedding", m));
                return;
            }
            case "rq_joinChannel":
                c.send(GamePackets.rs_joinChannel.newBuilder().setCode(200).setDesc("")
                        .addAllMessageList(worldMessages).build());
                return;
            case "rq_joinRace": {
                // into the race lobby of the player's squad, while a round of the race is on
                GamePackets.rq_joinRace rq = (GamePackets.rq_joinRace) m;
                StoreState store = api == null ? null : StoreState.of(api);
                StoreState.Squad squad = store == null ? null : store.squad(store.bag(c.uid).squadId);
                int step = store == null ? 0 : store.raceStep;
                String refused = squad == null ? "你还没有战队" : (step < 3 || step > 8) ? "比赛还未开始" : null;
                c.send(GamePackets.rs_joinRace.newBuilder().setPid(rq.getPid()).setCode(refused == null ? 200 : 400)
                        .setDesc(refused == null ? "" : refused).build());
                if (refused != null) return;
                Group g = raceGroup(squad);
                Group old = groupOf(c.uid);
                if (old != null && old != g) old.uids.remove(c.uid);
                if (!g.uids.contains(c.uid)) g.uids.add(c.uid);
                if (!g.uids.contains(g.owner)) g.owner = g.uids.get(0);
                pushGroup(g);
                pushRaceState(g, 1, 0);
                return;
            }
            case "rq_leaveRace": {
                c.send(reply("rs_leaveRace", m));
                Group g = groupOf(c.uid);
                if (g != null && g.squadId > 0) {
                    g.voice.remove(c.uid);
                    if (leaveGroup(g, c.uid)) pushRaceState(g, g.raceState, g.raceRid);
                }
                return;
            }
            case "rq_getRaceState": {
                Group g = groupOf(c.uid);
                GamePackets.rs_getRaceState.Builder rs = GamePackets.rs_getRaceState.newBuilder()
                        .setPid(((GamePackets.rq_getRaceState) m).getPid()).setCode(200).setDesc("");
                if (g != null && g.squadId > 0 && api != null) rs.setState(raceState(g));
                c.send(rs.build());
                return;
            }
            case "rq_setVoiceState": {
                // no reply: the squad's players hear of each one's voice state
                Group g = groupOf(c.uid);
                if (g != null && g.squadId > 0) {
                    g.voice.put(c.uid, ((GamePackets.rq_setVoiceState) m).getState());
                    GamePackets.pu_groupVoiceState.Builder pu = GamePackets.pu_groupVoiceState.newBuilder();
                    for (Map.Entry<String, Integer> e : g.voice.entrySet()) {
                        pu.addUserVoiceState(GamePackets.userVoiceState.newBuilder().setUid(e.getKey()).setState(e.getValue()));
                    }
                    pushTo(g.uids, pu.build());
                }
                return;
            }
            case "rq_watchRace": {
                // watching: the newest running room stands for the race
                GamePackets.rq_watchRace rq = (GamePackets.rq_watchRace) m;
                Room r = lastRoom();
                GamePackets.rs_watchRace.Builder rs = GamePackets.rs_watchRace.newBuilder().setCode(200).setDesc("");
                GamePackets.raceState.Builder st = GamePackets.raceState.newBuilder().setRaceId(rq.getRaceId()).setRound(1);
                if (r != null && r.started && !r.ended) {
                    rs.setMatchInfo(r.matchInfo("")).setState(st.setState(2).setRid(r.rid));
                } else {
                    rs.setState(st.setState(1));
                }
                c.send(rs.build());
                return;
            }
            case "rq_getWatchFrame": {
                GamePackets.rq_getWatchFrame rq = (GamePackets.rq_getWatchFrame) m;
                Room r = rooms.get(rq.getRid());
                GamePackets.rs_getWatchFrame.Builder rs = GamePackets.rs_getWatchFrame.newBuilder().setCode(200);
                if (r == null) {
                    rs.setState(4).setMaxNo(0);
                } else {
                    rs.setState(r.ended ? 4 : 2).setMaxNo(r.frames.size());
                    for (int t = rq.getAckNo() + 1; t <= r.frames.size(); t++) rs.addFrameCommandList(r.frames.get(t - 1));
                }
                c.send(rs.build());
                return;
            }
            case "rq_userOnlineState": {
                List<String> uids = ((GamePackets.rq_userOnlineState) m).getUidListList();
                GamePackets.rs_userOnlineState.Builder rs = GamePackets.rs_userOnlineState.newBuilder().setCode(200)
                        .setChecksum(md5Hex(String.join("", uids)));
                for (String uid : uids) {
                    Room r = roomOf(uid);
                    boolean playing = r != null && r.started;
                    int state = matchConnOf(uid) == null ? 1 : playing ? 5 : groupOf(uid) != null ? 3 : 2;
                    rs.addOnlineInfoList(GamePackets.onlineInfo.newBuilder().setState(state).setGameMode(playing ? r.gameMode : 0));
                }
                c.send(rs.build());
                return;
            }
            case "rq_reportSingleGameState": {
                singleGameStates.computeIfAbsent(String.valueOf(c.uid), uid -> new CopyOnWriteArrayList<>())
                        .add(((GamePackets.rq_reportSingleGameState) m).getState());
                answer(c, m);
                return;
            }
            default:
                answer(c, m);
        }
    }

    /**
     * The sender gets its message back with the local message id as content (the client keys its pending
     * message by it); the message goes to the friend (chat type 1) or the clan (5), kept for them, or to everyone
     * else (world, 2) or the sender's group (team, 3) by pu_chatMessage.
     */
    private void chat(Conn c, GamePackets.rq_chatMessage rq) {
        long now = System.currentTimeMillis() / 1000;
        GamePackets.chatMessage sent = GamePackets.chatMessage.newBuilder().setChatType(rq.getChatType())
                .setSender(c.uid).setContent(rq.getMessageId()).setTimestamp(now).setMessageType(rq.getMessageType()).build();
        c.send(GamePackets.rs_chatMessage.newBuilder().setCode(200).setDesc("").setPid(rq.getPid())
                .setMessageId(rq.getMessageId()).setSentMessage(sent).build());
        GamePackets.strangerMessage message = GamePackets.strangerMessage.newBuilder().setChatType(rq.getChatType())
                .setMessageType(rq.getMessageType()).setSender(c.uid).setContent(rq.getContent()).setExt(rq.getExt())
                .setCharm(rq.getCharm()).setUltimate(rq.getUltimate()).setStar(rq.getStar()).build();
        GamePackets.pu_chatMessage pu = GamePackets.pu_chatMessage.newBuilder().setChatMessage(message).build();
        if (rq.getChatType() == 2) {
            worldMessages.add(message);
        }
        List<String> to = recipients(c.uid, rq.getChatType(), rq.getReceiver());
        if (rq.getChatType() == 1 || rq.getChatType() == 5) {
            keep(to, GamePackets.chatMessage.newBuilder().setChatType(rq.getChatType()).setMessageType(rq.getMessageType())
                    .setSender(c.uid).setContent(rq.getContent()).setCharm(rq.getCharm()));
        } else {
            pushTo(to, pu);
        }
    }

    /** Keeps a friend or clan message for its receivers and tells them (pu_newMessage): they fetch it by rq_getSingleMessage. */
    private void keep(List<String> to, GamePackets.chatMessage.Builder message) {
        synchronized (inbox) {
            lastChatTime = Math.max(System.currentTimeMillis(), lastChatTime + 1);
            message.setChatId(lastChatTime).setTimestamp(lastChatTime);
            for (String uid : to) inbox.computeIfAbsent(uid, k -> new ArrayList<>()).add(message.build());
        }
        pushTo(to, GamePackets.pu_newMessage.getDefaultInstance());
    }

    /**
     * Who gets a message of a chat type besides its sender: the friend (1), everyone (world, 2), the
     * sender's group (team, 3), the members of the clan (5, the receiver is the clan id; the API stand-in's clans).
     */
    private List<String> recipients(String sender, int chatType, String receiver) {
        List<String> to = new ArrayList<>();
        if (chatType == 1) {
            to.add(receiver);
        } else if (chatType == 3) {
            Group g = groupOf(sender);
            if (g != null) to.addAll(g.uids);
        } else if (chatType == 2) {
            for (Conn o : matchConns) to.add(o.uid);
        } else if (chatType == 5 && api != null) {
            ClanEndpoints.Clans clans = SocialState.of(api).clans();
            synchronized (clans) {
                ClanEndpoints.Clan clan = clans.byId.get(receiver);
                if (clan != null) to.addAll(clan.members.keySet());
            }
        }
        to.remove(sender);
        return to;
    }

    /**
     * A red packet (rq_sendRedPacket) takes one red packet prop (prop_type 2 in the API stand-in's catalogue)
     * from the sender's bag: its apples make a packet of red_packet_num shares (at most the prop's share limit),
     * kept in the API stand-in's state, where the others open it (prop_api/receive_red_pack). It reaches them
     * as a chat message (media type 15) of the chat it was sent in (source; a clan's: the sender's clan), as
     * {@link #chat} sends that chat's messages.
     */
    private void sendRedPacket(Conn c, GamePackets.rq_sendRedPacket rq) {
        GamePackets.rs_sendRedPacket.Builder rs = GamePackets.rs_sendRedPacket.newBuilder().setPid(rq.getPid()).setDesc("");
        SkinCatalogue.Good prop = api == null ? null : SkinCatalogue.of(api).good(7, rq.getPropId());
        if (prop == null || prop.shareLimit <= 0 || rq.getRedPacketNum() < 1 || rq.getRedPacketNum() > prop.shareLimit) {
            c.send(rs.setCode(400).setDesc("红包参数错误").build());
            return;
        }
        StoreState store = StoreState.of(api);
        synchronized (store) {
            Map<Integer, Integer> props = store.bag(c.uid).props;
            if (props.getOrDefault(prop.id, 0) <= 0) {
                c.send(rs.setCode(401).setDesc("红包道具不足").build());
                return;
            }
            props.merge(prop.id, -1, Integer::sum);
        }
        SocialState.RedPacket packet = SocialState.of(api).addRedPacket(c.uid, rq.getRedPacketNum(), prop.packetDiamond);
        long outdate = System.currentTimeMillis() / 1000 + 24 * 3600;
        c.send(rs.setCode(200).setRedPacketId(packet.id).setOutdateTime(outdate).build());
        String receiver = rq.getReceiver();
        if (rq.getSource() == 5) {
            ClanEndpoints.Clans clans = SocialState.of(api).clans();
            synchronized (clans) {
                ClanEndpoints.Clan clan = clans.clanOf(c.uid);
                receiver = clan == null ? "" : clan.id;
            }
        }
        com.google.gson.JsonObject content = new com.google.gson.JsonObject();
        content.addProperty("red_packet_id", packet.id);
        content.addProperty("desc", rq.getMessage());
        content.addProperty("outdate_time", outdate);
        content.addProperty("status", 1);
        content.addProperty("source", rq.getSource());
        List<String> to = recipients(c.uid, rq.getSource(), receiver);
        if (rq.getSource() == 1 || rq.getSource() == 5) {
            keep(to, GamePackets.chatMessage.newBuilder().setChatType(rq.getSource()).setMessageType(15).setSender(c.uid)
                    .setContent(content.toString()));
        } else {
            pushTo(to, GamePackets.pu_chatMessage.newBuilder().setChatMessage(GamePackets.strangerMessage.newBuilder()
                    .setChatType(rq.getSource()).setMessageType(15).setSender(c.uid).setContent(content.toString())).build());
        }
    }

    /**
     * Takes the gifts from the sender's bag in the API stand-in and charges the rest at the gift's price (the
     * first of its catalogue prices, the one the app takes); the bag's count left, or -1 when the sender can't pay.
     */
    private int payGift(String uid, int giftId, int count) {
        StoreState store = StoreState.of(api);
        int owned;
        synchronized (store) {
            owned = store.bag(uid).gifts.getOrDefault(giftId, 0);
        }
        int bought = Math.max(0, count - owned);
        if (bought > 0) {
            ApiState.User user = api.byUid(uid);
            SkinCatalogue.Good gift = SkinCatalogue.of(api).good(9, giftId);
            int[] price = gift == null ? null : SkinCatalogue.of(api).price(gift);
            if (user == null || price == null || store.balance(api, user, price[0]) < (long) price[1] * bought) return -1;
            store.addBalance(api, user, price[0], -price[1] * bought);
        }
        synchronized (store) {
            store.bag(uid).gifts.put(giftId, owned - (count - bought));
        }
        return owned - (count - bought);
    }

    /** The broadcasts of the API stand-in after the given id; none: code 404 (the app polls again on its clock). */
    private GamePackets.rs_getBroadcastMessage broadcasts(long after) {
        GamePackets.rs_getBroadcastMessage.Builder rs = GamePackets.rs_getBroadcastMessage.newBuilder().setDesc("");
        BroadcastEndpoints.Broadcasts broadcasts = api == null ? null : SocialState.of(api).broadcasts();
        if (broadcasts != null) {
            synchronized (broadcasts) {
                for (BroadcastEndpoints.Broadcast b : broadcasts.list) {
                    if (b.id > after) {
                        rs.addMessageList(GamePackets.broadcastMessage.newBuilder().setId(b.id).setUid(b.uid)
                                .setNickname(String.valueOf(b.nickname)).setAvatar(String.valueOf(b.avatar))
                                .setGender(String.valueOf(b.gender)).setContent(b.content));
                    }
                }
            }
        }
        return rs.getMessageListCount() > 0 ? rs.setCode(200).build() : rs.setCode(404).setDesc("没有新的广播").build();
    }

    private void answer(Conn c, Message m) {
        String name = nameOf(m);
        if (name.startsWith("rq_")) {
            Message rs = reply("rs_" + name.substring(3), m);
            if (rs != null) c.send(rs);
        }
    }

    private Room roomOf(String uid) {
        for (Room r : rooms.values()) if (!r.ended && r.uids.contains(uid)) return r;
        return null;
    }

    /** The game balance the clients read from rs_gameConfigAndroid (values of the client's own defaults). */
    public static GamePackets.gameConfigAndroid gameConfig(int mode) {
        return GamePackets.gameConfigAndroid.newBuilder()
                .setOlGameConfigVersion(GAME_CONFIG_VERSION)
                .setOlMapSizeWidthRate(10).setOlMapSizeHeightRate(10)
                .setOlSnakeWidthRateDefault(32).setOlSnakeWidthRate1(30).setOlSnakeWidthRate2(28)
                .setOlSnakeWidthLen1(1000).setOlSnakeWidthLen2(3000)
                .setOlSnakeNodeTime(4).setOlSnakeNodePointCount(22).setOlSnakeSpeedupRate(2)
                .setOlFlyFoodSpeedRate(1.2).setOlPropAccelerateSpeedRate(2.8)
                .setOlSpeedUpDropNodeFrames(8).setOlMaxDirectionChangePerFrame(18).setOlMaxDirectionChangePerFrameOnSpeedup(22)
                .setOlMapScaleDefault(0.75f).setOlMapScaleFactor1(0.9).setOlMapScaleFactor2(0.8)
                .setOlMapScaleLen1(1000).setOlMapScaleLen2(3000)
                .setOlSnakeInitNodeCount(5).setOlEatFlyFoodIncreaseFoodCount(16).setOlFoodInitCount(600).setOlFlyFoodInitCount(20)
                .setOlSnakeRevivalLengthScope(100).setOlSnakeRevivalLengthRate(0.5).setOlSnakeRevivalLengthMaxLength(500)
                .setOlTeamWinLength(3000).setOlSnakeCollisionDisRate(0.6f).setOlFoodCollisionDisRate(6).setOlFlyFoodCollisionDisRate(8)
                .setOlEatFoodCountForIncreaseNode(4).setOlEatWreckIncreaseFoodCount(3).setOlGameUploadSnapShotInterval(600)
                .setOlSnakeBornPadding(45).setOlAiCount(mode == 1 ? 6 : 0).setOlAiLengthDefault(20).setOlAiSkinId(35)
                .setOlAiBorderWarnDisRate(6).setOlAiBodyWarnDisRate(2.5).setOlAiVisualDegree(30)
                .setOlAiMaxDirChangePerFrame(12).setOlAiMaxDirChangePerFrameSpeedup(18).setOlAiChangeDirProbability(0.01f)
                .setOlAiWreckEyeDisRate(12).setOlSnakeWreckRate(0.8)
                .addOlTeamSkinId(1).addOlTeamSkinId(2).addOlTeamSkinId(3)
                .addOlGameTeamBgColor(0xff39b54a).addOlGameTeamBgColor(0xffe94b3c).addOlGameTeamBgColor(0xfff5c400)
                .addOlGameTeamForeColor(0xffffffff).addOlGameTeamForeColor(0xffffffff).addOlGameTeamForeColor(0xffffffff)
                .setOlTeamLengthGrowFirstNode(3000).setOlTeamLengthGrowSecondNode(10000).setOlReviveKickTimeSeconds(30)
                .setOlBigAiBodyWarnDisRate(6).setOlBigAiVisualDegree(70).setOlBigAiMaxDirChangePerFrame(12)
                .setOlBigAiMaxDirChangePerFrameSpeedup(18).setOlBigAiChangeDirProbability(0.01f)
                .setOlBigAiFirstBornTurn(120000).setOlBigAiBornSpace(180000).setOlBigAiSmallMapAnimTurn(5000)
                .setOlBigAiInitLength(300).setOlBigAiKilledSpeedTurnCount(60000).setOlBigAiKilledSpeedupRate(2.8)
                .setOlPropFirstBornTurn(30000).setOlPropBornSpace(75000).setOlPropShieldTurnCount(5000)
                .setOlPropMagnetTurnCount(10000).setOlPropAccelerateTurnCount(10000).setOlPropIncreaseTurnCount(10000)
                .setOlPropMaxProtectTurn(3000).setOlPropMagnetIncreaseCollisionRate(3.5).setOlPropRefreshCount(10)
                .setOlTeamWinWarnLengthSpace(500).setOlUseSnapshot(false).setOlUseGzip(false)
                .setOlBigAiBornRegion("0.4,0.4,0.6,0.6")
                .addOlTeamGameNameList("绿队").addOlTeamGameNameList("红队").addOlTeamGameNameList("黄队")
                .setOlTeamModeLockLength(3000).setOlTeamModeUnlockLength(2500)
                .setOlInitialKillEffectBodyRate(0.8).setOlInitialKillEffectValue(10).setOlSnakeKillEffectDistribution(0.5)
                .setOlTeamJoinRestoreRelayTime(0).setOlPropBornRegion("0.1,0.9,0.1,0.9")
                .setOlTeamRegularAlertEndTurnCount(4545).setOlTeamRegularTurnCount(4909).setOlTeamOvertimeTurnCount(6545)
                .setOlTeamOvertimeSnakeWreckRate(1.0).setOlTeamOvertimeSnakeFlyFoodAddCount(10)
                .setOlTeamOvertimeAlertEndTurnCount1(6000).setOlTeamOvertimeAlertEndTurnCount2(6363)
                .setOlHappyCoinRate(0.6)
                .addOlWtModeFieldCost(100).addOlWtModeFieldCost(500).addOlWtModeFieldCost(1000)
                .addOlWtModeWreckIncreaseRate(1.0).addOlWtModeWreckIncreaseRate(1.5).addOlWtModeWreckIncreaseRate(2.0)
                .addOlCommonFoodNodeUnitValue(1).addOlCommonFoodNodeUnitValue(2)
                .setOlCommonFoodNodeRate(0.4).setOlCommonFoodNodeRefreshTurn(545)
                .addOlFlyFoodNodeGenAreas(0.1).addOlFlyFoodNodeGenAreas(0.1).addOlFlyFoodNodeGenAreas(0.9).addOlFlyFoodNodeGenAreas(0.9)
                .addOlFlyFoodUnitValue(1).addOlFlyFoodUnitValue(2).setOlFlyFoodNodeRate(0.4)
                .setOlStealCoinSnakeLength(80).setOlStealCoinSnakeGenTurn(1636).setOlStealCoinSnakeRefreshAiTurn(90)
                .addOlStealCoinSnakeRefreshAiAngleList(30).addOlStealCoinSnakeRefreshAiDistanceList(300)
                .setOlWtModeWidthScale(2).setOlStealCoinSnakeCount(4)
                .addOlStealCoinSnakeGenAreas(0.2).addOlStealCoinSnakeGenAreas(0.2).addOlStealCoinSnakeGenAreas(0.8).addOlStealCoinSnakeGenAreas(0.8)
                .setOlStealCoinSnakeSkinId(100).setOlPropIncreaseTargetLength(500)
                .setOlPropIncreaseGenerateRate(0.25).setOlPropAccelerateGenerateRate(0.25)
                .setOlPropShieldGenerateRate(0.25).setOlPropMagnetGenerateRate(0.25)
                .build();
    }

    private Room createRoom(int gameMode, List<String> players, GamePackets.robCoin robCoin) {
        Room r = new Room();
        r.rid = nextRid++;
        r.gameMode = gameMode;
        r.seed = 1 + random.nextInt(1 << 20);
        r.robCoin = robCoin;
        r.uids.addAll(players);
        r.realCount = players.size();
        int size = roomSize.containsKey(gameMode) ? roomSize.get(gameMode) : 4;
        for (int i = 1; r.uids.size() < size; i++) r.uids.add("idle" + r.rid + "_" + i);
        r.values = new int[r.uids.size()];
        r.flags = new int[r.uids.size()];
        java.util.Arrays.fill(r.values, 511);
        rooms.put(r.rid, r);
        return r;
    }

    // ---------------------------------------------------------------- relay

    /** A match room on the relay: slots 1..n in match order; real players first, idle slots after. */
    public class Room {
        /** When the room was made (s). */
        public final long time = System.currentTimeMillis() / 1000L;
        public int rid;
        public int gameMode;
        public int seed;
        public int realCount;
        public final List<String> uids = new ArrayList<>();
        GamePackets.robCoin robCoin;
        final Conn[] relay = new Conn[16];
        final SocketAddress[] udpAddr = new SocketAddress[16];
        int[] values;
        int[] flags;
        /** Movements received per slot (for tests). */
        public final Map<Integer, List<Integer>> movements = new HashMap<>();
        public final List<GamePackets.frameCommand2> frames = new ArrayList<>();
        final List<String> pendingRevive = new ArrayList<>();
        /** Bounty revivals of this turn: {"num": slot, "l": the revival length asked for}. */
        final List<String> pendingRelive = new ArrayList<>();
        byte[] snapshot;
        int snapshotTurn;
        public volatile int turn;
        public volatile boolean started;
        public volatile boolean ended;
        public GamePackets.rq_reportScore score;
        /** A champions-race game: the squad whose players are team 1, and the race's step. */
        public int squadId;
        public int raceRound;
        ScheduledFuture<?> ticker;
        /** When the match was sent (ms). */
        long matched;

        GamePackets.matchInfo matchInfo(String forUid) {
            GamePackets.matchInfo.Builder b = GamePackets.matchInfo.newBuilder()
                    .setHost(HOST).setTcpPort(getRelayTcpPort()).setUdpPort(getRelayUdpPort())
                    .setSeed(seed).setMaxPlayerCount(uids.size()).setRid(rid)
                    .setRelaySign(ByteString.copyFromUtf8("stub" + rid)).setTimeLimit(timeLimit)
                    .setMatchTime(System.currentTimeMillis()).setNum(slotOf(forUid))
                    .setGameMode(gameMode).setMatchType(gameMode).setGameConfigVersion(GAME_CONFIG_VERSION)
                    .setModeVersion(0);
            if (robCoin != null) b.setRobCoinLevel(robCoin.getLevel());
            boolean team = gameMode == 5 || gameMode == 6;
            for (int i = 0; i < uids.size(); i++) {
                int teamId = teamOf(i);
                b.addUserAttributeList(GamePackets.userAttribute.newBuilder().setUid(uids.get(i))
                        .setSkinId(1 + (i % 3)).addSkinIdList(1 + (i % 3)).setTeamId(teamId)
                        .setRobCoinLen(robCoin == null ? 0 : robCoin.getLen())
                        .setRobCoinCount(robCoin == null ? 0 : robCoin.getLen()).build());
                if (uids.get(i).equals(forUid)) b.setTeamId(teamId);
            }
            if (team) b.addTeamIdList(1).addTeamIdList(2).addTeamSkinIdList(1).addTeamSkinIdList(2);
            if (squadId > 0) {
                StoreState.Squad squad = StoreState.of(api).squad(squadId);
                b.setRaceRound(raceRound).addRgInfoList(GamePackets.raceGroupInfo.newBuilder().setTeamId(1)
                        .setSquadId(squadId).setSquadName(squad == null ? "" : squad.name));
            }
            return b.build();
        }

        void sendMatch() {
            matched = System.currentTimeMillis();
            for (int i = 0; i < realCount; i++) {
                Conn c = matchConnOf(uids.get(i));
                if (c == null) continue;
                if (gameMode == 7) {
                    GamePackets.pu_matchRobCoin.Builder rc = GamePackets.pu_matchRobCoin.newBuilder();
                    for (String uid : uids) {
                        rc.addRobCoinUser(GamePackets.robCoinUser.newBuilder().setUid(uid).setCoinCount(robCoin == null ? 0 : robCoin.getLen())
                                .setHappyCoin(0).setLen(robCoin == null ? 0 : robCoin.getLen()).setSkinId(1));
                    }
                    c.send(rc.build());
                }
                if (gameMode == 5 || gameMode == 6) {
                    // the team and clan matches' players (the real ones), whom the matching screen and the show PK list
                    c.send(GamePackets.rs_matchUserAttr.newBuilder().setCode(200).setDesc("")
                            .addAllUserAttributeList(matchInfo(c.uid).getUserAttributeListList().subList(0, realCount)).build());
                }
                c.send(GamePackets.pu_match.newBuilder().setMatchInfo(matchInfo(c.uid)).build());
            }
        }

        /**
         * How long the app's show PK plays after the match (ms), which the game's start would take away: in team
         * and clan matches it shows the PK at the match (clan: 2300 ms later, GameFlow's RestartTask), and the PK
         * ends itself after 3300 ms (ShowPkFragment); it tells the server nothing at its end.
         */
        long pkTime() {
            return gameMode == 5 ? 3300 : gameMode == 6 ? 2300 + 3300 : 0;
        }

        /** The team of the slot at this index: in team and clan matches the real players are team 1. */
        public int teamOf(int index) {
            return gameMode == 5 || gameMode == 6 ? (index < realCount ? 1 : 2) : 0;
        }

        int slotOf(String uid) {
            return uids.indexOf(uid) + 1;
        }

        void bind(Conn c, GamePackets.rq_bindRelay rq) {
            int num = slotOf(rq.getUid());
            if (num <= 0 || ended) {
                c.send(GamePackets.rs_bindRelay.newBuilder().setCode(500).setDesc("not in this room").build());
                return;
            }
            c.room = this;
            c.uid = rq.getUid();
            c.num = num;
            relay[num] = c;
            int sid;
            do {
                sid = 1000 + random.nextInt(900000);
            } while (bySid.containsKey(sid));
            bySid.put(sid, c);
            GamePackets.rs_bindRelay.Builder rs = GamePackets.rs_bindRelay.newBuilder().setCode(200).setDesc("")
                    .setPlayerUid(num).setPlayerSid(sid).setState(started ? 2 : 1);
            if (started) rs.setStartInfo(startInfo);
            c.send(rs.build());
            if (!started) {
                for (int i = 1; i <= realCount; i++) if (relay[i] == null) return;
                timer.schedule(() -> {
                    synchronized (GameServerStub.this) {
                        begin();
                    }
                }, Math.max(300, matched + pkTime() - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            }
        }

        GamePackets.startInfo startInfo;

        void begin() {
            if (started || ended) return;
            started = true;
            long start = System.currentTimeMillis() + 500;
            startInfo = GamePackets.startInfo.newBuilder().setStartTime(start).setTurnTime(turnTime).setRenderDelay(2).build();
            GamePackets.pu_start pu = GamePackets.pu_start.newBuilder().setStartInfo(startInfo).build();
            for (Conn c : relay) if (c != null) c.send(pu);
            ticker = timer.scheduleAtFixedRate(() -> {
                synchronized (GameServerStub.this) {
                    tick();
                }
            }, 500, turnTime, TimeUnit.MILLISECONDS);
        }

        void tick() {
            if (ended) return;
            turn++;
            String command = "";
            List<String> keys = new ArrayList<>();
            if (!pendingRevive.isEmpty()) keys.add("\"1\":[" + String.join(",", pendingRevive) + "]");
            if (!pendingRelive.isEmpty()) keys.add("\"4\":[" + String.join(",", pendingRelive) + "]");
            if (!keys.isEmpty()) command = "{" + String.join(",", keys) + "}";
            pendingRevive.clear();
            pendingRelive.clear();
            GamePackets.frameCommand2 frame = GamePackets.frameCommand2.newBuilder()
                    .setFrame(ByteString.copyFrom(encodeFrame(turn, values, flags))).setCommand(command).build();
            frames.add(frame);
            java.util.Arrays.fill(values, 511);
            java.util.Arrays.fill(flags, 0);
            GamePackets.pu_action2 pu = GamePackets.pu_action2.newBuilder().addFrameCommandList(frame).build();
            for (int i = 1; i < relay.length; i++) {
                if (udpAddr[i] != null) sendUdp(udpAddr[i], pu);
                else if (relay[i] != null) relay[i].send(pu);
            }
            if (turn >= timeLimit * 60 * 1000 / turnTime) end();
        }

        void end() {
            if (ended) return;
            ended = true;
            stop();
            GamePackets.pu_gameEnd pu = GamePackets.pu_gameEnd.newBuilder().setRid(rid).setActionNo(turn).build();
            for (Conn c : relay) if (c != null) c.send(pu);
            // the squad's players wait for the race's next game
            for (Group g : groups.values()) if (squadId > 0 && g.squadId == squadId) pushRaceState(g, 1, 0);
        }

        void stop() {
            if (ticker != null) ticker.cancel(false);
        }

        void leave(String uid) {
            int num = slotOf(uid);
            if (num > 0) relay[num] = null;
            boolean anyone = false;
            for (int i = 1; i <= realCount; i++) if (relay[i] != null) anyone = true;
            if (!anyone) end();
        }

        void action(int num, GamePackets.rq_action2 rq, SocketAddress from) {
            if (num <= 0 || num > uids.size()) return;
            udpAddr[num] = from;
            int mv = rq.getMovement();
            values[num - 1] = (mv >> 1) & 0x1ff;
            flags[num - 1] = mv & 1;
            List<Integer> list = movements.get(num);
            if (list == null) movements.put(num, list = new ArrayList<>());
            list.add(mv);
        }

        GamePackets.rs_historyFrame2 history(GamePackets.rq_historyFrame2 rq) {
            GamePackets.rs_historyFrame2.Builder rs = GamePackets.rs_historyFrame2.newBuilder().setCode(200).setDesc("");
            int from = rq.getStartActionNo();
            if (rq.getSnapshotNeeded() && snapshot != null) {
                rs.setSnapshot(ByteString.copyFrom(snapshot)).setActionNo(snapshotTurn);
                from = Math.max(from, snapshotTurn + 1);
            } else {
                rs.setActionNo(0);
            }
            for (int t = Math.max(1, from); t <= frames.size(); t++) rs.addFrameCommandList(frames.get(t - 1));
            return rs.build();
        }
    }

    private void onRelay(Conn c, Message m) {
        String name = nameOf(m);
        Room r = c.room;
        switch (name) {
            case "rq_bindRelay": {
                GamePackets.rq_bindRelay rq = (GamePackets.rq_bindRelay) m;
                Room room = rooms.get(rq.getRid());
                if (room == null) {
                    c.send(GamePackets.rs_bindRelay.newBuilder().setCode(500).setDesc("no room").build());
                } else {
                    room.bind(c, rq);
                }
                return;
            }
            case "rq_historyFrame2":
                if (r != null) c.send(r.history((GamePackets.rq_historyFrame2) m));
                return;
            case "rq_snapshot": {
                GamePackets.rq_snapshot rq = (GamePackets.rq_snapshot) m;
                if (r != null) {
                    r.snapshot = rq.getSnapshot().toByteArray();
                    r.snapshotTurn = rq.getActionNo();
                }
                c.send(reply("rs_snapshot", m));
                return;
            }
            case "rq_command": {
                GamePackets.rq_command rq = (GamePackets.rq_command) m;
                c.send(reply("rs_command", m));
                if (r != null && rq.getCommand() == 4) r.pendingRevive.add(String.valueOf(c.num));
                return;
            }
            case "rq_revival":
                c.send(reply("rs_revival", m));
                if (r != null) {
                    r.pendingRelive.add("{\"num\":" + c.num + ",\"l\":" + ((GamePackets.rq_revival) m).getRevivalLength() + "}");
                }
                return;
            case "rq_signal": {
                GamePackets.rq_signal rq = (GamePackets.rq_signal) m;
                if (r != null) {
                    GamePackets.pu_signal pu = GamePackets.pu_signal.newBuilder().setNum(c.num).setSignal(rq.getSignal()).build();
                    for (Conn o : r.relay) if (o != null) o.send(pu);
                }
                return;
            }
            case "rq_reportScore": {
                c.send(reply("rs_reportScore", m));
                if (r != null && r.score == null) {
                    r.score = (GamePackets.rq_reportScore) m;
                    // the results are ready: the match server tells the player's client to load them over HTTP
                    // (command 5 game result, 7 team/race result, 27 bounty result)
                    int command = r.gameMode == 7 ? 27 : (r.gameMode == 5 || r.gameMode == 6) ? 7 : 5;
                    if (r.gameMode == 7 && api != null) {
                        Map<String, int[]> round = new HashMap<>();
                        for (int i = 0; i < r.score.getCoinScoreCount() && i < r.uids.size(); i++) {
                            GamePackets.robCoinScore score = r.score.getCoinScore(i);
                            round.put(r.uids.get(i), new int[] {score.getNetEarning(), score.getCoinCount(),
                                    i < r.score.getKillListCount() ? r.score.getKillList(i) : 0, score.getSurvivalTime(), score.getReviveCount()});
                        }
                        HappyCoinEndpoints.reportRound(api, r.rid, round);
                    }
                    // a second later, as a server that settles the game first (the client shows its over screen meanwhile)
                    String rid = "{\"rid\":" + r.rid + "}";
                    timer.schedule(() -> {
                        Conn mc = matchConnOf(c.uid);
                        if (mc != null) {
                            mc.send(GamePackets.pu_apiCommand.newBuilder().setCommand(command).setPayload(rid).build());
                        }
                    }, 1, TimeUnit.SECONDS);
                }
                return;
            }
            case "rq_exitGame":
                c.send(reply("rs_exitGame", m));
                if (r != null) r.leave(c.uid);
                return;
            default:
                answer(c, m);
        }
    }

    private void onUdp(SocketAddress from, Message m) {
        String name = nameOf(m);
        if ("rq_syncTime".equals(name)) {
            GamePackets.rq_syncTime rq = (GamePackets.rq_syncTime) m;
            sendUdp(from, GamePackets.rs_syncTime.newBuilder().setCode(200).setClientTime(rq.getClientTime())
                    .setServerTime(System.currentTimeMillis()).build());
        } else if ("rq_action2".equals(name)) {
            GamePackets.rq_action2 rq = (GamePackets.rq_action2) m;
            Conn c = bySid.get(rq.getPlayerSid());
            if (c != null && c.room != null && c.room.started && !c.room.ended) c.room.action(c.num, rq, from);
        }
    }

    /**
     * A recorded match as the replay screen reads it: the framed pu_match, then the framed pu_action2 holding
     * every frame of the room (both framed exactly as on TCP).
     */
    public synchronized byte[] replayFile(Room room) {
        GamePackets.pu_match match = GamePackets.pu_match.newBuilder().setMatchInfo(room.matchInfo("")).build();
        GamePackets.pu_action2 frames = GamePackets.pu_action2.newBuilder().addAllFrameCommandList(room.frames).build();
        byte[] a = frameTcp(match);
        byte[] b = frameTcp(frames);
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    /** Runs the stand-in on its own: prints the match port for config/get_ms_address. */
    public static void main(String[] args) throws Exception {
        GameServerStub s = new GameServerStub();
        s.start();
        System.out.println("game server stand-in: match " + HOST + ":" + s.getMatchPort()
                + " relay tcp " + s.getRelayTcpPort() + " udp " + s.getRelayUdpPort());
        Thread.currentThread().join();
    }
}
