/*
 * Holds a wedding-scheduling reply read by Gson, where type selects whether it carries an error
 * message, a list of days with their day or night time slots, or an invitation. The day list and
 * the invitation start non-null, so a key missing from the JSON leaves them empty rather than
 * null.
 */
package com.talvavia.snake.model.entity.social.marry;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 举办婚礼 info
 */

public class MarryConductInfo {
    public static final int TYPE_ERROR   = 1;
    public static final int TYPE_CONDUCT = 2;
    public static final int TYPE_INVITATION = 3;

    @SerializedName("marry_time_list")
    public List<ConductDate> conductDateList = new ArrayList<>();

    @SerializedName("invitation_info")
    public MarryWeddingInfo invitationInfo = new MarryWeddingInfo();

    public int type;             // 1 错误消息   2 日夜选择    3邀请函
    public String msg;

    /**
     * One selectable time slot within a day, with start and finish times and a selection flag.
     */
    public class DateDetails {
        public boolean isCheck;

        @SerializedName("state")
        public boolean state = false; //0为白天,1为黑夜

        @SerializedName("start_time")
        public long startTime;

        @SerializedName("finish_time")
        public long endTime;
    }
    public class ConductDate {
        @SerializedName("day")
        public String dayText;

        @SerializedName("sub_list")
        public List<DateDetails> detailsList = new ArrayList<>();
    }

}
