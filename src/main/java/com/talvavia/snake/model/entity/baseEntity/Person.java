/*
 * Holds a user's uid, nickname, avatar, gender, grade, state and avatar frame data. Through
 * IAvatarSource it supplies the avatar URL, uid and frame id (box_id), and through Nullable it
 * carries an empty-result flag that starts false.
 */
package com.talvavia.snake.model.entity.baseEntity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;
import com.talvavia.snake.model.entity.user.GradeInfo;

import java.io.Serializable;

/*********************************************************************
 *
 * 与服务器传输的中的uid，nickname，avatar，gender全部封装在person中
 *
 * 包含boxid信息
 *
 *********************************************************************/
public class Person implements IAvatarSource, Nullable, Serializable {

    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("gender")
    public int gender;  // 1为男性 其余为女性

    public int show;
    public GradeInfo grade_info = new GradeInfo();
    @SerializedName("state")
    public int state;

    /**
     * Plain flag with no serialized name; it is only kept on the object.
     */
    public boolean isChecked;

    /**
     * Backs isNull and setNull, and starts false.
     */
    private boolean isNull;

    // 头像框信息
    public int box_id;

    /**
     * Kept next to box_id as frame data; no code here reads or sets it.
     */
    public String boxJsonUrl;


    /**
     * Returns the raw avatar field, which may be null if the data omitted it.
     */
    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * The frame id comes from box_id.
     */
    @Override
    public int getFrameId() {
        return box_id;
    }

    /**
     * Only 1 counts as male; 0, 2 or any other value returns false.
     */
    public boolean isMale() {
        return gender == 1;
    }

    @Override
    public boolean isNull() {
        return isNull;
    }

    @Override
    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }


}
