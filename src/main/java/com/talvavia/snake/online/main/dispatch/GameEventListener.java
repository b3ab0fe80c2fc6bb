/*
 * Base listener with an empty onEvent overload for each payload type, so a subclass overrides only
 * the overloads it needs. Java picks the overload from the argument's static type, and a list of
 * rooms has its own overload separate from a single room.
 */
package com.talvavia.snake.online.main.dispatch;

import com.talvavia.snake.online.data.MatchRoomInfo;
import com.talvavia.snake.online.data.MessagePacket;
import com.talvavia.snake.online.data.RaceStatus;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.data.StartInfo;
import com.talvavia.snake.online.model.TimedRecord;

import java.util.ArrayList;

/**
 * 事件监听
 */
public abstract class GameEventListener {

    public void onEvent(RoomData data) {}

    public void onEvent(ArrayList<RoomData> datas) {}

    public void onEvent(StartInfo info) {}

    public void onEvent(RaceStatus status) {}

    public void onEvent(MessagePacket message) {}

    public void onEvent(MatchRoomInfo info) {}

    public void onEvent(TimedRecord record) {}
}
