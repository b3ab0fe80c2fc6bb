/*
 * Holds the current red packet game session id for the whole process. updateFromState copies the
 * id from a wedding status, and uploadResult sends the game result with that id and the current
 * wedding id, forwarding success or failure to an optional callback. The status carrying the
 * session must therefore arrive before the upload, or the upload uses whatever id was held before.
 */
package com.talvavia.snake.module.social.wedding.gameview;

import android.text.TextUtils;

import com.talvavia.snake.model.wedding.WeddingStatus;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.api.WeddingApi;

public class RedPackResultManager {
    public String sessionId = "";

    /**
     * A lazy singleton using the holder class idiom: INSTANCE is created on the first getInstance
     * call.
     */
    public static RedPackResultManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //单例实现
    private static class SingletonHolder {
        static final RedPackResultManager INSTANCE = new RedPackResultManager();
    }

    public void uploadResult(int resultInfo, final PidCallbackManager.Callback callback) {
        WeddingApi.weddingUploadRedPackGameResult(WeddingRoomManager.getInstance().getSitInfo().getWeddingId(),
                sessionId,
                resultInfo,
                new PidCallbackManager.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(TCPError e) {
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }
                });
    }

    public void updateFromState(WeddingStatus weddingStatus) {
        // A status with empty text keeps the previous session id rather than clearing it.
        if (!TextUtils.isEmpty(weddingStatus.text)) {
            sessionId = weddingStatus.text;
        }
    }

}
