/*
 * Carrier for a decoded message: a code and text, a list of room data entries, and raw payload
 * bytes with a separate length.
 */
package com.talvavia.snake.online.data;

import java.util.ArrayList;

public class MessagePacket {
    public int code;
    public String message = "";
    public ArrayList<RoomData> items = new ArrayList<>();
    public byte[] payload;
    public int length;

    public MessagePacket() {
    }
}
