/*
 * Gson model of the puzzle-piece activity: owned pieces, a chat message list, reward progress and
 * remaining share and ad chances. Unread state is tracked against a timestamp kept in UserPrefs
 * under puzzle_piece_msg_time. isNewMsg reads that value and resetNewMsg writes it, so both must
 * use the same key. isRewarded compares reward_state with open_times from HomePieceManager's piece
 * config.
 */
package com.talvavia.snake.model.entity.activity.home;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.entity.baseEntity.Person;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 拼图信息
 */

public class HomePieceInfo {

    //背包中拼图的拥有情况
    @SerializedName( "pic_list" )

    public ArrayList<PieceContent> pieceContents = new ArrayList<>();
    //聊天记录
    @SerializedName( "msg" )
    public ArrayList<PieceMsg> pieceMsgs = new ArrayList<>();

    //领取奖励状态
    @SerializedName( "reward_state" )
    public int reward_state = 0;


    //分享机会剩余次数
    @SerializedName( "remain_share" )
    public int remain_share = 1;
    //广告机会剩余次数
    @SerializedName( "remain_ad" )
    public int remain_ad = 1;


    //拼图信息
    public static class PieceContent {

        public PieceContent() {
        }

        public PieceContent( int id, int num ) {
            this.id = id;
            this.num = num;
        }

        //拼图id
        @SerializedName( "id" )
        public int id;
        //拼图个数
        @SerializedName( "num" )
        public int num;
    }

    //聊天信息
    public static class PieceMsg extends Person {

        //消息类型
        public static final int MSG_TYPE_SEND = 1;
        public static final int MSG_TYPE_RECEIVE = 2;
        //消息时间戳
        @SerializedName( "msg_id" )
        public long time;
        //消息类型
        @SerializedName( "msg_type" )
        public int msg_type;
        //文字内容
        @SerializedName( "content" )
        public String content;
        //表情链接
        @SerializedName( "imgurl" )
        public String imgurl;

        //是否是发送的消息
        public boolean isSendMsg() {
            return msg_type == MSG_TYPE_SEND;
        }
    }


    /**
     * 是否有新消息
     */
    public boolean isNewMsg() {
        // Only the first message in list order that the user did not send is checked; sent
        // messages are skipped, and an empty list or one with only sent messages gives false. With
        // a stored time of 100, a first received message at 150 gives true, and one at 100 gives
        // false.
        if ( pieceMsgs != null && pieceMsgs.size() > 0 ) {
            long lastReadMsgTime = UserPrefs.getInstance()
                                            .getLong( "puzzle_piece_msg_time", 0 );
            for ( PieceMsg pieceMsg : pieceMsgs ) {
                if ( pieceMsg.isSendMsg() ) {
                    continue;
                }
                return pieceMsg.time > lastReadMsgTime;
            }
        }
        return false;
    }

    //是否已领取
    public boolean isRewarded() {
        // Counts as rewarded once reward_state reaches open_times; with open_times 3, a
        // reward_state of 3 or more gives true and 2 gives false.
        int openNum = HomePieceManager.getPieceConfig().open_times;
        if ( reward_state >= openNum ) {
            return true;
        }
        return false;
    }

    //标记最新消息已读
    public void resetNewMsg() {
        if ( pieceMsgs != null && pieceMsgs.size() > 0 ) {
            // Stores the time of the first list element, whatever its type, as the last read time.
            UserPrefs.getInstance()
                     .putLong( "puzzle_piece_msg_time", pieceMsgs.get( 0 ).time );
        }
    }

}
