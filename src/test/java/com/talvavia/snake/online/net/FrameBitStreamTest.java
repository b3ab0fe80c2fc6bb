package com.talvavia.snake.online.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.stub.game.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The relay's frame bit stream (17-bit turn, per slot 9-bit angle + 1-bit boost) as the client decodes it. */
@RunWith(RobolectricTestRunner.class)
public class FrameBitStreamTest {

    @Test
    public void decodesTurnAnglesAndBoost() {
        // 511 is the largest 9-bit value and 359 the largest angle, so both ends of the range are
        // covered. 70001 is above 65535, so the turn survives only if all 17 bits are kept.
        int[] values = {90, 511, 359, 0};
        int[] flags = {1, 0, 0, 1};
        byte[] frame = GameServerStub.encodeFrame(70001, values, flags);
        RoomData data = new RoomData();
        data.decodeCompactAlt(frame);
        assertEquals(70001, data.header);
        for (int i = 0; i < values.length; i++) {
            assertEquals("value " + i, values[i], data.bitValues[i]);
            assertEquals("flag " + i, flags[i], data.bitFlags[i]);
        }
    }

    @Test
    public void knownBits() {
        // turn 1, slot 1 = 90 with boost, slot 2 idle
        byte[] frame = GameServerStub.encodeFrame(1, new int[]{90, 511}, new int[]{1, 0});
        // Pins the exact bytes, so a change in bit order or padding fails here even when encode
        // and decode still agree with each other.
        assertArrayEquals(new byte[]{0, 0, (byte) 0x80 | 0x16, (byte) 0xBF, (byte) 0xF0}, frame);
    }

    @Test
    public void manySlots() {
        // Twelve slots add 12 * 10 = 120 bits after the turn, so values cross many byte
        // boundaries. (i * 37) % 360 keeps every angle within 0..359.
        int n = 12;
        int[] values = new int[n];
        int[] flags = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = (i * 37) % 360;
            flags[i] = i % 2;
        }
        RoomData data = new RoomData();
        data.decodeCompactAlt(GameServerStub.encodeFrame(3, values, flags));
        assertEquals(3, data.header);
        for (int i = 0; i < n; i++) {
            assertEquals(values[i], data.bitValues[i]);
            assertEquals(flags[i], data.bitFlags[i]);
        }
    }
}
