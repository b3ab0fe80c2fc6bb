/*
 * Decodes room information in two forms. One is a JSON object keyed "1" to "5" that fills the
 * number, level, member, count and value fields. The other is a bit-packed byte buffer yielding a
 * header plus a run of 9-bit values, each followed by a 1-bit flag. The static helpers pick bit
 * ranges from single bytes and splice them across byte boundaries. reset clears the JSON fields,
 * and clearBits also zeroes the bit arrays and header.
 */
package com.talvavia.snake.online.data;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.model.store.item.config.TeamSkinConfig;
import com.talvavia.snake.online.main.GameState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomData {
    public int header;
    public int[] numbers;
    public ArrayList<RoomMember> members;
    public String rawJson = "";
    /**
     * The decoders replace both arrays only with larger ones, so they grow but never shrink.
     */
    public int[] bitValues = new int[20];
    public int[] bitFlags = new int[20];
    public int[] counts;
    public int[] values;
    public int[] levels;

    /**
     * 127 >> (7 - bits) leaves exactly bits one-bits, so this keeps the lowest bits bits. Example:
     * bits 2 masks with 3, turning 0xB6 into 2. For 8 or more, the input is returned whole.
     */
    private static int maskBits(int input, int bits) {
        return bits < 8 ? input & (127 >> 8 - bits - 1) : input;
    }

    /**
     * Joins the low bitsUsed bits of prevByte with the top shift bits of curByte. Example:
     * bitsUsed 2, shift 7, prevByte 0x03 and curByte 0xFE give 3 << 7 | 127 = 511.
     */
    private static int combineBits(int prevByte, int curByte, int bitsUsed, int shift) {
        int prefixMask = maskBits(prevByte, bitsUsed);
        int suffixMask = shiftRight(curByte, shift);
        return prefixMask << shift | suffixMask;
    }

    private static int shiftRight(int data, int bits) {
        return data >> 8 - bits;
    }

    /**
     * Index counts from 1 at the least significant bit, so index 8 is a byte's top bit.
     */
    private static int bitAt(int data, int index) {
        return data >> index - 1 & 1;
    }

    public void reset() {
        this.numbers = null;
        this.levels = null;
        this.members = null;
        this.rawJson = "";
        this.counts = null;
        this.values = null;
    }

    /**
     * Only keys present are applied; absent keys leave earlier fields alone. A failure prints its
     * trace and skips the rest, keeping fields already assigned. Null or empty input only sets
     * rawJson.
     */
    public void parseJson(String json) {
        this.rawJson = json;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                if (jo.has("1")) {
                    JSONArray numArray = jo.getJSONArray("1");
                    int[] nums = new int[numArray.length()];

                    for (int i = 0; i < numArray.length(); ++i) {
                        nums[i] = (Integer) numArray.get(i);
                    }

                    this.numbers = nums;
                }

                // Handled after "1", so when both keys are present these numbers replace those
                // from "1".
                if (jo.has("4")) {
                    JSONArray levelArray = jo.getJSONArray("4");
                    int length = levelArray.length();
                    int[] nums = new int[length];
                    int[] levelValues = new int[length];

                    for (int i = 0; i < length; ++i) {
                        JSONObject item = levelArray.getJSONObject(i);
                        nums[i] = item.getInt("num");
                        levelValues[i] = item.getInt("l");
                    }

                    this.numbers = nums;
                    this.levels = levelValues;
                }

                if (jo.has("2")) {
                    Log.e("999", "------>PacketHandler parsePushEvent join command=" + json);
                    ArrayList<RoomMember> memberList = new ArrayList<>();
                    JSONArray memberArray = jo.getJSONArray("2");
                    int length = memberArray.length();

                    for (int i = 0; i < length; ++i) {
                        JSONObject item = memberArray.getJSONObject(i);
                        int num = item.getInt("num");
                        JSONObject ua = item.getJSONObject("ua");
                        String uid = ua.getString("uid");
                        int skinId = ua.getInt("skin_id");
                        RoomMember mem = new RoomMember();
                        mem.num = num;
                        mem.uid = uid;
                        mem.setSkinId(skinId);
                        if (ua.has("skin_id_list")) {
                            mem.addSkinIds(ua.getJSONArray("skin_id_list"));
                        }

                        if (ua.has("team_id")) {
                            mem.teamId = ua.getInt("team_id");
                        }

                        if (ua.has("kill_effect")) {
                            mem.killEffect = ua.getInt("kill_effect");
                        }

                        mem.showValue = ShowValueHelper.parseProtoJson(ua);
                        memberList.add(mem);
                    }

                    this.members = memberList;
                }

                if (jo.has("3")) {
                    JSONArray countArray = jo.getJSONArray("3");
                    int length = countArray.length();
                    int[] nums = new int[length];

                    for (int i = 0; i < length; ++i) {
                        nums[i] = countArray.getJSONObject(i).getInt("num");
                    }

                    this.counts = nums;
                }

                if (jo.has("5")) {
                    JSONArray valueArray = jo.getJSONArray("5");
                    int length = valueArray.length();
                    int[] nums = new int[length];

                    for (int i = 0; i < length; ++i) {
                        nums[i] = valueArray.getJSONObject(i).getInt("num");
                    }

                    this.values = nums;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects at least two bytes. The header is all of byte 0 followed by the top 6 bits of byte
     * 1, 14 bits in all. Each entry then takes 10 bits, hence (length * 8 - 14) / 10 slots; an
     * 8-byte buffer gives 5. Slots past the last entry keep earlier contents.
     */
    public void decodeCompact(byte[] byteBuffer) {
        int index = 2;
        int lastIndex = 1;
        int valueIndex = 0;
        int firstByte = byteBuffer[0] & 0xff;
        int prevByte = byteBuffer[1] & 0xff;
        this.header = firstByte << 6 | shiftRight(prevByte, 6);
        int buffLen = byteBuffer.length;
        int capacity = (buffLen * 8 - 14) / 10;
        if (capacity > this.bitValues.length) {
            this.bitValues = new int[capacity];
            this.bitFlags = new int[capacity];
        }

        // bits of the previous byte not yet consumed
        int bitCount = 2;
        while (index < buffLen) {
            int currentByte;
            // A byte following one that was fully used holds no value end; it is only kept as
            // prevByte, so the next step takes all 8 of its bits.
            if (bitCount == 8 && index == lastIndex + 1) {
                currentByte = byteBuffer[index] & 0xff;
            } else {
                currentByte = byteBuffer[index] & 0xff;
                // Example: with 6 bits left, shift is 3. The value is the low 6 bits of prevByte
                // then the top 3 of this byte, the flag is this byte's fifth bit from the bottom,
                // and 4 bits remain.
                int shift = 9 - bitCount;
                int value = combineBits(prevByte, currentByte, bitCount, shift);
                int flag = bitAt(currentByte, 8 - shift);
                this.bitValues[valueIndex] = value;
                this.bitFlags[valueIndex] = flag;
                valueIndex++;
                bitCount = 8 - shift - 1;
                // Zero means the flag was this byte's last bit, so the next byte is taken whole.
                if (bitCount <= 0) {
                    bitCount = 8;
                }
                lastIndex = index;
            }
            index++;
            prevByte = currentByte;
        }
    }

    public void clearBits() {
        int count = this.bitValues.length;

        for (int i = 0; i < count; ++i) {
            this.bitValues[i] = 0;
            this.bitFlags[i] = 0;
        }

        this.header = 0;
        this.reset();
    }

    /**
     * Uses decodeCompact's entry layout after a 17-bit header: bytes 0 and 1 plus the top bit of
     * byte 2. That header needs at least three bytes. bitsCollected counts the value's 9 bits
     * already in place, and bitsAvailable counts the unread low bits of the current byte. A value
     * still partial when the buffer ends is not stored.
     */
    public void decodeCompactAlt(byte[] buffer) {
        this.header = (buffer[0] & 0xff) << 9 | (buffer[1] & 0xff) << 1 | shiftRight(buffer[2] & 0xff, 1);
        int length = buffer.length;
        int capacity = (length * 8 - 17) / 10;
        if (capacity > this.bitValues.length) {
            this.bitValues = new int[capacity];
            this.bitFlags = new int[capacity];
        }

        int bitsAvailable = 7;
        int valueIndex = 0;
        int value = 0;
        int bitsCollected = 0;
        for (int index = 2; index < length; index++) {
            int current = buffer[index] & 0xff;
            // A value finished from a whole byte takes its flag from this byte's top bit, and the
            // next value starts below it.
            if (bitsCollected == 9) {
                int flag = bitAt(current, 8);
                this.bitValues[valueIndex] = value;
                this.bitFlags[valueIndex] = flag;
                valueIndex++;
                bitsCollected = 0;
                bitsAvailable = 7;
                value = 0;
            }

            // Finishes a started value with this byte's top 9 - bitsCollected bits. Example: with
            // 5 collected, the top 4 finish it, the fourth bit from the bottom is its flag, and 3
            // bits begin the next value.
            if (bitsCollected > 0) {
                int remaining = 9 - bitsCollected;
                value += shiftRight(current, remaining);
                bitsCollected = 9;
                if (remaining < 8) {
                    int flag = bitAt(current, 8 - remaining);
                    bitsAvailable = 8 - remaining - 1;
                    this.bitValues[valueIndex] = value;
                    this.bitFlags[valueIndex] = flag;
                    valueIndex++;
                    if (bitsAvailable == 0) {
                        bitsAvailable = 8;
                        value = 0;
                        bitsCollected = 0;
                        continue;
                    }
                    value = 0;
                    bitsCollected = 0;
                }
            }

            if (bitsCollected == 0) {
                value += maskBits(current, bitsAvailable) << 9 - bitsAvailable;
                bitsCollected += bitsAvailable;
            }
        }
    }

    /**
     * Adds the first byte's top 5 bits as multiples of 16384, above the 14 header bits of
     * decodeCompact. It adds rather than assigns, so it belongs after a decode. Example: 0xA0
     * gives 20, adding 327680.
     */
    public void decodeHeaderCount(byte[] buffer) {
        if (buffer.length != 0) {
            byte firstByte = buffer[0];
            int left5 = firstByte & 255;
            left5 = shiftRight(left5, 5);
            if (left5 > 0) {
                this.header += left5 * 16 * 1024;
            }
        }

    }

    /**
     * One room member from the JSON "2" array; getSkinId resolves the skin the same way as
     * PlayerAttributes.
     */
    public static class RoomMember {
        public String uid = "";
        private List<Integer> skinIds = new ArrayList<>();
        private int skinId;
        public int num;
        public int teamId;
        public int killEffect;
        public ShowValue showValue;

        public RoomMember() {
        }

        public int getSkinId() {
            int changeSkinId;
            if (!GameState.matchInfo.isOwnSkinMode()) {
                int teamSkinId = GameState.matchInfo.getTeamIndex(this.teamId);
                if (this.skinIds.size() > teamSkinId) {
                    changeSkinId = this.skinIds.get(teamSkinId);
                } else {
                    changeSkinId = TeamSkinConfig.getInstance().getDefaultSkinId(teamSkinId);
                }
            } else {
                changeSkinId = this.skinId;
            }

            return changeSkinId;
        }

        public void setSkinId(int skinId) {
            this.skinId = skinId;
        }

        /**
         * Appends rather than replaces; null is ignored, and a non-integer element ends the loop,
         * keeping ids added before it.
         */
        public void addSkinIds(JSONArray jsonList) {
            if (jsonList != null) {
                try {
                    for (int i = 0; i < jsonList.length(); ++i) {
                        this.skinIds.add((Integer) jsonList.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
