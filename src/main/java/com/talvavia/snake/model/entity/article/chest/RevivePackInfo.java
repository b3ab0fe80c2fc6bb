/*
 * Extends the relive pack data with display fields that Gson reads from snake_case keys: title,
 * tips image, show type, cold time and show time.
 */
package com.talvavia.snake.model.entity.article.chest;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.reward.RelivePackInfo;

public class RevivePackInfo extends RelivePackInfo {
    public String title;
    @SerializedName("tips_imgurl")
    public String tipsImgUrl;
    @SerializedName("show_type")
    public String showType;
    @SerializedName("cold_time")
    public long coldTime;
    @SerializedName("show_time")
    public int showTime;

    /**
     * Available only when the inherited pack_id is nonzero.
     */
    public boolean isPackInfoAvailable() {
        return pack_id != 0;
    }
}
