/*
 * Builds two fixed lookup tables that translate between small integer route IDs and route-name
 * strings, and exposes a class-name prefix for packet classes. A static initializer fills both
 * tables once, by appending each name to a list and recording in a map the list position where
 * that name landed. The list answers ID-to-name by index and the map answers name-to-ID by key.
 * The two stay consistent only while every name is added to both in the same step. IDs run from 1
 * to 176, and slot 0 holds a placeholder.
 */
package com.talvavia.snake.online.net.tcp.base;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static state and one static method with no instance fields, so an instance offers
 * nothing beyond what the class itself exposes.
 */
public class DictionaryConfig {


    /**
     * The trailing dollar sign matches Java's binary-name form for a nested class, Outer$Inner. A
     * route name appended to this prefix, such as "rq_heartbeat", therefore gives a string in the
     * shape Class.forName expects for a nested class of GamePackets with that name.
     */
    public static final String GAMESERVER_CLS_PREFIX = "com.talvavia.snake.online.net.tcp.packet.GamePackets$";
    /**
     * Indexed by route ID, so get(id) is the decode step. Once the initializer finishes, valid
     * indexes are 0 through 176. get(-1) or get(177) throws IndexOutOfBoundsException rather than
     * returning null.
     */
    public static final ArrayList<String> ROUT_DIC_ID_NAME = new ArrayList<String>();
    /**
     * Keyed by route name for the encode step. An unknown name makes get return null, and unboxing
     * that null straight into an int throws NullPointerException, so callers that may see
     * unrecognized names must check for the null first. The placeholder at ID 0 has no entry here,
     * so the map holds 176 keys against the list's 177 slots.
     */
    public static final HashMap<String, Integer> ROUT_DIC_NAME_ID = new HashMap<String, Integer>();
    static{
        // The static initializer runs once during class initialization, which Java completes
        // before any thread can use these fields. This placeholder occupies index 0 so that each
        // real route's list index equals its ID. Without it every name would sit one slot below
        // its number in the map, and decoding ID 1 would return "rs_bindMatch".
        ROUT_DIC_ID_NAME.add("");
        // Each pair of lines follows one rule: the add appends at the end, and the put records as
        // the ID the list size after that add. Here the list grows from 1 to 2 elements, so
        // "rq_bindMatch" lands at index 1 and is mapped to 1; the list's get(1) and the map's
        // get("rq_bindMatch") then invert each other.
        ROUT_DIC_ID_NAME.add("rq_bindMatch");
        // The number is written by hand rather than taken from the list size, so it stays correct
        // only while entries are appended in exactly this order. Inserting a line anywhere above
        // would shift every later list index while leaving these hard-coded map values unchanged.
        ROUT_DIC_NAME_ID.put("rq_bindMatch",1);
        ROUT_DIC_ID_NAME.add("rs_bindMatch");
        ROUT_DIC_NAME_ID.put("rs_bindMatch",2);
        ROUT_DIC_ID_NAME.add("rq_heartbeat");
        ROUT_DIC_NAME_ID.put("rq_heartbeat",3);
        ROUT_DIC_ID_NAME.add("rs_heartbeat");
        ROUT_DIC_NAME_ID.put("rs_heartbeat",4);
        ROUT_DIC_ID_NAME.add("rq_friendOnlineState");
        ROUT_DIC_NAME_ID.put("rq_friendOnlineState",5);
        ROUT_DIC_ID_NAME.add("rs_friendOnlineState");
        ROUT_DIC_NAME_ID.put("rs_friendOnlineState",6);
        ROUT_DIC_ID_NAME.add("rq_createGroup");
        ROUT_DIC_NAME_ID.put("rq_createGroup",7);
        ROUT_DIC_ID_NAME.add("rs_createGroup");
        ROUT_DIC_NAME_ID.put("rs_createGroup",8);
        ROUT_DIC_ID_NAME.add("rq_inviteFriend");
        ROUT_DIC_NAME_ID.put("rq_inviteFriend",9);
        ROUT_DIC_ID_NAME.add("rs_inviteFriend");
        ROUT_DIC_NAME_ID.put("rs_inviteFriend",10);
        ROUT_DIC_ID_NAME.add("pu_inviteFriend");
        ROUT_DIC_NAME_ID.put("pu_inviteFriend",11);
        ROUT_DIC_ID_NAME.add("rq_handleInvite");
        ROUT_DIC_NAME_ID.put("rq_handleInvite",12);
        ROUT_DIC_ID_NAME.add("rs_handleInvite");
        ROUT_DIC_NAME_ID.put("rs_handleInvite",13);
        ROUT_DIC_ID_NAME.add("pu_handleInvite");
        ROUT_DIC_NAME_ID.put("pu_handleInvite",14);
        ROUT_DIC_ID_NAME.add("pu_groupUser");
        ROUT_DIC_NAME_ID.put("pu_groupUser",15);
        ROUT_DIC_ID_NAME.add("pu_groupState");
        ROUT_DIC_NAME_ID.put("pu_groupState",16);
        ROUT_DIC_ID_NAME.add("rq_uploadAttribute");
        ROUT_DIC_NAME_ID.put("rq_uploadAttribute",17);
        ROUT_DIC_ID_NAME.add("rs_uploadAttribute");
        ROUT_DIC_NAME_ID.put("rs_uploadAttribute",18);
        ROUT_DIC_ID_NAME.add("rq_kickUser");
        ROUT_DIC_NAME_ID.put("rq_kickUser",19);
        ROUT_DIC_ID_NAME.add("rs_kickUser");
        ROUT_DIC_NAME_ID.put("rs_kickUser",20);
        ROUT_DIC_ID_NAME.add("pu_kickUser");
        ROUT_DIC_NAME_ID.put("pu_kickUser",21);
        ROUT_DIC_ID_NAME.add("rq_exitGroup");
        ROUT_DIC_NAME_ID.put("rq_exitGroup",22);
        ROUT_DIC_ID_NAME.add("rs_exitGroup");
        ROUT_DIC_NAME_ID.put("rs_exitGroup",23);
        ROUT_DIC_ID_NAME.add("pu_dissolveGroup");
        ROUT_DIC_NAME_ID.put("pu_dissolveGroup",24);
        ROUT_DIC_ID_NAME.add("rq_match");
        ROUT_DIC_NAME_ID.put("rq_match",25);
        ROUT_DIC_ID_NAME.add("rs_match");
        ROUT_DIC_NAME_ID.put("rs_match",26);
        ROUT_DIC_ID_NAME.add("rq_cancelMatch");
        ROUT_DIC_NAME_ID.put("rq_cancelMatch",27);
        ROUT_DIC_ID_NAME.add("rs_cancelMatch");
        ROUT_DIC_NAME_ID.put("rs_cancelMatch",28);
        // The rq_, rs_ and pu_ prefixes are just part of each key as far as these tables are
        // concerned. "rq_match" (25), "rs_match" (26) and "pu_match" (29) are three separate IDs
        // with no arithmetic link between them.
        ROUT_DIC_ID_NAME.add("pu_match");
        ROUT_DIC_NAME_ID.put("pu_match",29);
        ROUT_DIC_ID_NAME.add("rq_exitGame");
        ROUT_DIC_NAME_ID.put("rq_exitGame",30);
        ROUT_DIC_ID_NAME.add("rs_exitGame");
        ROUT_DIC_NAME_ID.put("rs_exitGame",31);
        ROUT_DIC_ID_NAME.add("pu_correctMatchConfig");
        ROUT_DIC_NAME_ID.put("pu_correctMatchConfig",32);
        ROUT_DIC_ID_NAME.add("pu_apiCommand");
        ROUT_DIC_NAME_ID.put("pu_apiCommand",33);
        ROUT_DIC_ID_NAME.add("rq_bindRelay");
        ROUT_DIC_NAME_ID.put("rq_bindRelay",34);
        ROUT_DIC_ID_NAME.add("rs_bindRelay");
        ROUT_DIC_NAME_ID.put("rs_bindRelay",35);
        ROUT_DIC_ID_NAME.add("rq_syncTime");
        ROUT_DIC_NAME_ID.put("rq_syncTime",36);
        ROUT_DIC_ID_NAME.add("rs_syncTime");
        ROUT_DIC_NAME_ID.put("rs_syncTime",37);
        ROUT_DIC_ID_NAME.add("pu_start");
        ROUT_DIC_NAME_ID.put("pu_start",38);
        ROUT_DIC_ID_NAME.add("rq_action");
        ROUT_DIC_NAME_ID.put("rq_action",39);
        ROUT_DIC_ID_NAME.add("pu_action");
        ROUT_DIC_NAME_ID.put("pu_action",40);
        ROUT_DIC_ID_NAME.add("rq_command");
        ROUT_DIC_NAME_ID.put("rq_command",41);
        ROUT_DIC_ID_NAME.add("rs_command");
        ROUT_DIC_NAME_ID.put("rs_command",42);
        ROUT_DIC_ID_NAME.add("rq_historyFrame");
        ROUT_DIC_NAME_ID.put("rq_historyFrame",43);
        ROUT_DIC_ID_NAME.add("rs_historyFrame");
        ROUT_DIC_NAME_ID.put("rs_historyFrame",44);
        ROUT_DIC_ID_NAME.add("rq_reportScore");
        ROUT_DIC_NAME_ID.put("rq_reportScore",45);
        ROUT_DIC_ID_NAME.add("rs_reportScore");
        ROUT_DIC_NAME_ID.put("rs_reportScore",46);
        // IDs follow append order, not name groups. "pu_friendOnlineState" gets 47 here even
        // though "rq_friendOnlineState" and "rs_friendOnlineState" are 5 and 6, so code must look
        // each name up instead of deriving one ID from another.
        ROUT_DIC_ID_NAME.add("pu_friendOnlineState");
        ROUT_DIC_NAME_ID.put("pu_friendOnlineState",47);
        ROUT_DIC_ID_NAME.add("rq_missedFrame");
        ROUT_DIC_NAME_ID.put("rq_missedFrame",48);
        ROUT_DIC_ID_NAME.add("rq_uploadPing");
        ROUT_DIC_NAME_ID.put("rq_uploadPing",49);
        ROUT_DIC_ID_NAME.add("rs_uploadPing");
        ROUT_DIC_NAME_ID.put("rs_uploadPing",50);
        ROUT_DIC_ID_NAME.add("rq_signal");
        ROUT_DIC_NAME_ID.put("rq_signal",51);
        ROUT_DIC_ID_NAME.add("rs_signal");
        ROUT_DIC_NAME_ID.put("rs_signal",52);
        ROUT_DIC_ID_NAME.add("pu_signal");
        ROUT_DIC_NAME_ID.put("pu_signal",53);
        ROUT_DIC_ID_NAME.add("pu_gameEnd");
        ROUT_DIC_NAME_ID.put("pu_gameEnd",54);
        ROUT_DIC_ID_NAME.add("rq_snapshot");
        ROUT_DIC_NAME_ID.put("rq_snapshot",55);
        ROUT_DIC_ID_NAME.add("rs_snapshot");
        ROUT_DIC_NAME_ID.put("rs_snapshot",56);
        ROUT_DIC_ID_NAME.add("rq_gameConfig");
        ROUT_DIC_NAME_ID.put("rq_gameConfig",57);
        ROUT_DIC_ID_NAME.add("rs_gameConfig");
        ROUT_DIC_NAME_ID.put("rs_gameConfig",58);
        ROUT_DIC_ID_NAME.add("rq_gameConfigAndroid");
        ROUT_DIC_NAME_ID.put("rq_gameConfigAndroid",59);
        ROUT_DIC_ID_NAME.add("rs_gameConfigAndroid");
        ROUT_DIC_NAME_ID.put("rs_gameConfigAndroid",60);
        ROUT_DIC_ID_NAME.add("rq_joinFriendRoom");
        ROUT_DIC_NAME_ID.put("rq_joinFriendRoom",61);
        ROUT_DIC_ID_NAME.add("rs_joinFriendRoom");
        ROUT_DIC_NAME_ID.put("rs_joinFriendRoom",62);
        ROUT_DIC_ID_NAME.add("rq_reportSingleGameState");
        ROUT_DIC_NAME_ID.put("rq_reportSingleGameState",63);
        ROUT_DIC_ID_NAME.add("rs_reportSingleGameState");
        ROUT_DIC_NAME_ID.put("rs_reportSingleGameState",64);
        // Worked check: before this add the list holds 65 elements, the placeholder plus IDs 1 to
        // 64. The add makes it 66 long and puts "rq_reportRoomState" at index 65, matching the 65
        // recorded on the next line.
        ROUT_DIC_ID_NAME.add("rq_reportRoomState");
        ROUT_DIC_NAME_ID.put("rq_reportRoomState",65);
        ROUT_DIC_ID_NAME.add("rs_reportRoomState");
        ROUT_DIC_NAME_ID.put("rs_reportRoomState",66);
        ROUT_DIC_ID_NAME.add("rq_chatMessage");
        ROUT_DIC_NAME_ID.put("rq_chatMessage",67);
        ROUT_DIC_ID_NAME.add("rs_chatMessage");
        ROUT_DIC_NAME_ID.put("rs_chatMessage",68);
        ROUT_DIC_ID_NAME.add("pu_chatMessage");
        ROUT_DIC_NAME_ID.put("pu_chatMessage",69);
        ROUT_DIC_ID_NAME.add("rq_getSingleMessage");
        ROUT_DIC_NAME_ID.put("rq_getSingleMessage",70);
        ROUT_DIC_ID_NAME.add("rs_getSingleMessage");
        ROUT_DIC_NAME_ID.put("rs_getSingleMessage",71);
        ROUT_DIC_ID_NAME.add("rq_getBroadcastMessage");
        ROUT_DIC_NAME_ID.put("rq_getBroadcastMessage",72);
        ROUT_DIC_ID_NAME.add("rs_getBroadcastMessage");
        ROUT_DIC_NAME_ID.put("rs_getBroadcastMessage",73);
        ROUT_DIC_ID_NAME.add("pu_newMessage");
        ROUT_DIC_NAME_ID.put("pu_newMessage",74);
        ROUT_DIC_ID_NAME.add("rq_joinChannel");
        ROUT_DIC_NAME_ID.put("rq_joinChannel",75);
        ROUT_DIC_ID_NAME.add("rs_joinChannel");
        ROUT_DIC_NAME_ID.put("rs_joinChannel",76);
        ROUT_DIC_ID_NAME.add("rq_leaveChannel");
        ROUT_DIC_NAME_ID.put("rq_leaveChannel",77);
        ROUT_DIC_ID_NAME.add("rs_leaveChannel");
        ROUT_DIC_NAME_ID.put("rs_leaveChannel",78);
        ROUT_DIC_ID_NAME.add("rq_chatSetting");
        ROUT_DIC_NAME_ID.put("rq_chatSetting",79);
        ROUT_DIC_ID_NAME.add("rs_chatSetting");
        ROUT_DIC_NAME_ID.put("rs_chatSetting",80);
        // "rq_action2" (81) and "rq_action" (39) are distinct keys. HashMap compares whole
        // strings, so neither lookup can return the other's ID.
        ROUT_DIC_ID_NAME.add("rq_action2");
        ROUT_DIC_NAME_ID.put("rq_action2",81);
        ROUT_DIC_ID_NAME.add("pu_action2");
        ROUT_DIC_NAME_ID.put("pu_action2",82);
        ROUT_DIC_ID_NAME.add("rq_historyFrame2");
        ROUT_DIC_NAME_ID.put("rq_historyFrame2",83);
        ROUT_DIC_ID_NAME.add("rs_historyFrame2");
        ROUT_DIC_NAME_ID.put("rs_historyFrame2",84);
        ROUT_DIC_ID_NAME.add("rq_userOnlineState");
        ROUT_DIC_NAME_ID.put("rq_userOnlineState",85);
        ROUT_DIC_ID_NAME.add("rs_userOnlineState");
        ROUT_DIC_NAME_ID.put("rs_userOnlineState",86);
        ROUT_DIC_ID_NAME.add("rq_checksum");
        ROUT_DIC_NAME_ID.put("rq_checksum",87);
        ROUT_DIC_ID_NAME.add("rs_checksum");
        ROUT_DIC_NAME_ID.put("rs_checksum",88);
        ROUT_DIC_ID_NAME.add("pu_abnormal");
        ROUT_DIC_NAME_ID.put("pu_abnormal",89);
        ROUT_DIC_ID_NAME.add("rq_sendGift");
        ROUT_DIC_NAME_ID.put("rq_sendGift",90);
        ROUT_DIC_ID_NAME.add("rs_sendGift");
        ROUT_DIC_NAME_ID.put("rs_sendGift",91);
        ROUT_DIC_ID_NAME.add("pu_matchRobCoin");
        ROUT_DIC_NAME_ID.put("pu_matchRobCoin",92);
        ROUT_DIC_ID_NAME.add("pu_groupVoiceState");
        ROUT_DIC_NAME_ID.put("pu_groupVoiceState",93);
        ROUT_DIC_ID_NAME.add("rq_setVoiceState");
        ROUT_DIC_NAME_ID.put("rq_setVoiceState",94);
        ROUT_DIC_ID_NAME.add("rs_setVoiceState");
        ROUT_DIC_NAME_ID.put("rs_setVoiceState",95);
        ROUT_DIC_ID_NAME.add("rq_joinGroup");
        ROUT_DIC_NAME_ID.put("rq_joinGroup",96);
        ROUT_DIC_ID_NAME.add("rs_joinGroup");
        ROUT_DIC_NAME_ID.put("rs_joinGroup",97);
        ROUT_DIC_ID_NAME.add("rq_revivalChecksum");
        ROUT_DIC_NAME_ID.put("rq_revivalChecksum",98);
        ROUT_DIC_ID_NAME.add("rs_revivalChecksum");
        ROUT_DIC_NAME_ID.put("rs_revivalChecksum",99);
        ROUT_DIC_ID_NAME.add("rq_revival");
        ROUT_DIC_NAME_ID.put("rq_revival",100);
        // If a name were ever appended twice, put would overwrite the earlier map value.
        // Name-to-ID would then point at the later slot while the list kept both slots, so the two
        // tables would no longer invert each other for that name.
        ROUT_DIC_ID_NAME.add("rs_revival");
        ROUT_DIC_NAME_ID.put("rs_revival",101);
        ROUT_DIC_ID_NAME.add("rq_matchUserAttr");
        ROUT_DIC_NAME_ID.put("rq_matchUserAttr",102);
        ROUT_DIC_ID_NAME.add("rs_matchUserAttr");
        ROUT_DIC_NAME_ID.put("rs_matchUserAttr",103);
        ROUT_DIC_ID_NAME.add("rq_getCaptcha");
        ROUT_DIC_NAME_ID.put("rq_getCaptcha",104);
        ROUT_DIC_ID_NAME.add("rs_getCaptcha");
        ROUT_DIC_NAME_ID.put("rs_getCaptcha",105);
        ROUT_DIC_ID_NAME.add("rq_confirmCaptcha");
        ROUT_DIC_NAME_ID.put("rq_confirmCaptcha",106);
        ROUT_DIC_ID_NAME.add("rs_confirmCaptcha");
        ROUT_DIC_NAME_ID.put("rs_confirmCaptcha",107);
        ROUT_DIC_ID_NAME.add("rq_getChestMessage");
        ROUT_DIC_NAME_ID.put("rq_getChestMessage",108);
        ROUT_DIC_ID_NAME.add("rs_getChestMessage");
        ROUT_DIC_NAME_ID.put("rs_getChestMessage",109);
        ROUT_DIC_ID_NAME.add("rq_sendRedPacket");
        ROUT_DIC_NAME_ID.put("rq_sendRedPacket",110);
        ROUT_DIC_ID_NAME.add("rs_sendRedPacket");
        ROUT_DIC_NAME_ID.put("rs_sendRedPacket",111);
        ROUT_DIC_ID_NAME.add("rq_grabWeddingRoom");
        ROUT_DIC_NAME_ID.put("rq_grabWeddingRoom",112);
        ROUT_DIC_ID_NAME.add("rs_grabWeddingRoom");
        ROUT_DIC_NAME_ID.put("rs_grabWeddingRoom",113);
        ROUT_DIC_ID_NAME.add("rq_joinWedding");
        ROUT_DIC_NAME_ID.put("rq_joinWedding",114);
        ROUT_DIC_ID_NAME.add("rs_joinWedding");
        ROUT_DIC_NAME_ID.put("rs_joinWedding",115);
        ROUT_DIC_ID_NAME.add("rq_leaveWedding");
        ROUT_DIC_NAME_ID.put("rq_leaveWedding",116);
        ROUT_DIC_ID_NAME.add("rs_leaveWedding");
        ROUT_DIC_NAME_ID.put("rs_leaveWedding",117);
        ROUT_DIC_ID_NAME.add("rq_weddingSeat");
        ROUT_DIC_NAME_ID.put("rq_weddingSeat",118);
        ROUT_DIC_ID_NAME.add("rs_weddingSeat");
        ROUT_DIC_NAME_ID.put("rs_weddingSeat",119);
        ROUT_DIC_ID_NAME.add("pu_weddingSeat");
        ROUT_DIC_NAME_ID.put("pu_weddingSeat",120);
        ROUT_DIC_ID_NAME.add("rq_setWeddingSeat");
        ROUT_DIC_NAME_ID.put("rq_setWeddingSeat",121);
        ROUT_DIC_ID_NAME.add("rs_setWeddingSeat");
        ROUT_DIC_NAME_ID.put("rs_setWeddingSeat",122);
        ROUT_DIC_ID_NAME.add("rq_weddingKick");
        ROUT_DIC_NAME_ID.put("rq_weddingKick",123);
        ROUT_DIC_ID_NAME.add("rs_weddingKick");
        ROUT_DIC_NAME_ID.put("rs_weddingKick",124);
        ROUT_DIC_ID_NAME.add("rq_weddingBlessClick");
        ROUT_DIC_NAME_ID.put("rq_weddingBlessClick",125);
        ROUT_DIC_ID_NAME.add("rs_weddingBlessClick");
        ROUT_DIC_NAME_ID.put("rs_weddingBlessClick",126);
        ROUT_DIC_ID_NAME.add("rq_weddingBlessList");
        ROUT_DIC_NAME_ID.put("rq_weddingBlessList",127);
        ROUT_DIC_ID_NAME.add("rs_weddingBlessList");
        ROUT_DIC_NAME_ID.put("rs_weddingBlessList",128);
        ROUT_DIC_ID_NAME.add("rq_weddingReady");
        ROUT_DIC_NAME_ID.put("rq_weddingReady",129);
        ROUT_DIC_ID_NAME.add("rs_weddingReady");
        ROUT_DIC_NAME_ID.put("rs_weddingReady",130);
        ROUT_DIC_ID_NAME.add("pu_weddingReady");
        ROUT_DIC_NAME_ID.put("pu_weddingReady",131);
        ROUT_DIC_ID_NAME.add("pu_weddingState");
        ROUT_DIC_NAME_ID.put("pu_weddingState",132);
        ROUT_DIC_ID_NAME.add("rq_setWeddingConfig");
        ROUT_DIC_NAME_ID.put("rq_setWeddingConfig",133);
        ROUT_DIC_ID_NAME.add("rs_setWeddingConfig");
        ROUT_DIC_NAME_ID.put("rs_setWeddingConfig",134);
        ROUT_DIC_ID_NAME.add("pu_weddingConfig");
        ROUT_DIC_NAME_ID.put("pu_weddingConfig",135);
        ROUT_DIC_ID_NAME.add("pu_weddingKick");
        ROUT_DIC_NAME_ID.put("pu_weddingKick",136);
        ROUT_DIC_ID_NAME.add("rq_getWeddingGuests");
        ROUT_DIC_NAME_ID.put("rq_getWeddingGuests",137);
        ROUT_DIC_ID_NAME.add("rs_getWeddingGuests");
        ROUT_DIC_NAME_ID.put("rs_getWeddingGuests",138);
        ROUT_DIC_ID_NAME.add("pu_weddingGuestCount");
        ROUT_DIC_NAME_ID.put("pu_weddingGuestCount",139);
        ROUT_DIC_ID_NAME.add("rq_reportRedPacketGame");
        ROUT_DIC_NAME_ID.put("rq_reportRedPacketGame",140);
        ROUT_DIC_ID_NAME.add("rs_reportRedPacketGame");
        ROUT_DIC_NAME_ID.put("rs_reportRedPacketGame",141);
        ROUT_DIC_ID_NAME.add("rq_weddingSpeakEnd");
        ROUT_DIC_NAME_ID.put("rq_weddingSpeakEnd",142);
        ROUT_DIC_ID_NAME.add("rs_weddingSpeakEnd");
        ROUT_DIC_NAME_ID.put("rs_weddingSpeakEnd",143);
        ROUT_DIC_ID_NAME.add("pu_weddingBlessGift");
        ROUT_DIC_NAME_ID.put("pu_weddingBlessGift",144);
        // The pu_ entry (145) comes before its rq_ and rs_ counterparts (146, 147), another case
        // where no ordering by prefix can be assumed.
        ROUT_DIC_ID_NAME.add("pu_getRedPacketScore");
        ROUT_DIC_NAME_ID.put("pu_getRedPacketScore",145);
        ROUT_DIC_ID_NAME.add("rq_getRedPacketScore");
        ROUT_DIC_NAME_ID.put("rq_getRedPacketScore",146);
        ROUT_DIC_ID_NAME.add("rs_getRedPacketScore");
        ROUT_DIC_NAME_ID.put("rs_getRedPacketScore",147);
        ROUT_DIC_ID_NAME.add("rq_weddingBlessVal");
        ROUT_DIC_NAME_ID.put("rq_weddingBlessVal",148);
        ROUT_DIC_ID_NAME.add("rs_weddingBlessVal");
        ROUT_DIC_NAME_ID.put("rs_weddingBlessVal",149);
        ROUT_DIC_ID_NAME.add("rq_setWeddingSeatVoice");
        ROUT_DIC_NAME_ID.put("rq_setWeddingSeatVoice",150);
        ROUT_DIC_ID_NAME.add("rs_setWeddingSeatVoice");
        ROUT_DIC_NAME_ID.put("rs_setWeddingSeatVoice",151);
        ROUT_DIC_ID_NAME.add("pu_weddingSeatVoice");
        ROUT_DIC_NAME_ID.put("pu_weddingSeatVoice",152);
        ROUT_DIC_ID_NAME.add("pu_weddingEnd");
        ROUT_DIC_NAME_ID.put("pu_weddingEnd",153);
        ROUT_DIC_ID_NAME.add("pu_weddingStandUp");
        ROUT_DIC_NAME_ID.put("pu_weddingStandUp",154);
        ROUT_DIC_ID_NAME.add("rq_getActivityMessage");
        ROUT_DIC_NAME_ID.put("rq_getActivityMessage",155);
        ROUT_DIC_ID_NAME.add("rs_getActivityMessage");
        ROUT_DIC_NAME_ID.put("rs_getActivityMessage",156);
        ROUT_DIC_ID_NAME.add("rq_watchRace");
        ROUT_DIC_NAME_ID.put("rq_watchRace",157);
        ROUT_DIC_ID_NAME.add("rs_watchRace");
        ROUT_DIC_NAME_ID.put("rs_watchRace",158);
        ROUT_DIC_ID_NAME.add("rq_exitWatchRace");
        ROUT_DIC_NAME_ID.put("rq_exitWatchRace",159);
        ROUT_DIC_ID_NAME.add("rs_exitWatchRace");
        ROUT_DIC_NAME_ID.put("rs_exitWatchRace",160);
        ROUT_DIC_ID_NAME.add("rq_watchRaceInfo");
        ROUT_DIC_NAME_ID.put("rq_watchRaceInfo",161);
        ROUT_DIC_ID_NAME.add("rs_watchRaceInfo");
        ROUT_DIC_NAME_ID.put("rs_watchRaceInfo",162);
        ROUT_DIC_ID_NAME.add("rq_joinRace");
        ROUT_DIC_NAME_ID.put("rq_joinRace",163);
        ROUT_DIC_ID_NAME.add("rs_joinRace");
        ROUT_DIC_NAME_ID.put("rs_joinRace",164);
        ROUT_DIC_ID_NAME.add("pu_raceState");
        ROUT_DIC_NAME_ID.put("pu_raceState",165);
        ROUT_DIC_ID_NAME.add("rq_leaveRace");
        ROUT_DIC_NAME_ID.put("rq_leaveRace",166);
        ROUT_DIC_ID_NAME.add("rs_leaveRace");
        ROUT_DIC_NAME_ID.put("rs_leaveRace",167);
        ROUT_DIC_ID_NAME.add("rq_getWatchFrame");
        ROUT_DIC_NAME_ID.put("rq_getWatchFrame",168);
        ROUT_DIC_ID_NAME.add("rs_getWatchFrame");
        ROUT_DIC_NAME_ID.put("rs_getWatchFrame",169);
        ROUT_DIC_ID_NAME.add("rq_getRaceState");
        ROUT_DIC_NAME_ID.put("rq_getRaceState",170);
        ROUT_DIC_ID_NAME.add("rs_getRaceState");
        ROUT_DIC_NAME_ID.put("rs_getRaceState",171);
        ROUT_DIC_ID_NAME.add("rq_getSystemMessage");
        ROUT_DIC_NAME_ID.put("rq_getSystemMessage",172);
        ROUT_DIC_ID_NAME.add("rs_getSystemMessage");
        ROUT_DIC_NAME_ID.put("rs_getSystemMessage",173);
        ROUT_DIC_ID_NAME.add("pu_newSystemMessage");
        ROUT_DIC_NAME_ID.put("pu_newSystemMessage",174);
        // This is the last pair in the initializer. After it the list has 177 elements and 176 is
        // the highest ID, so a route appended after "rs_httpProxy" would take 177.
        ROUT_DIC_ID_NAME.add("rq_httpProxy");
        ROUT_DIC_NAME_ID.put("rq_httpProxy",175);
        ROUT_DIC_ID_NAME.add("rs_httpProxy");
        ROUT_DIC_NAME_ID.put("rs_httpProxy",176);
    }
    /**
     * 返回游戏服包类的类名前缀，参数未使用
     */
    public static String getClassPref(int pref, String cmd){
    	// Returns the same constant whatever is passed. Neither pref nor cmd is read, so any int
    	// and a null cmd are accepted without an exception, and callers that want a full class
    	// name must append the route name themselves.
    	return GAMESERVER_CLS_PREFIX;
    }
}
