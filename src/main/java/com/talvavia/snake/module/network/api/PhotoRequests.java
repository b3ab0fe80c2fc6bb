/*
 * Wraps the photo endpoints. One call fetches an upload token for a storage bucket, and the others
 * send a photo key, an action on another user's photo, or a photo id. Each builds a small string
 * map and passes it to HttpRequester with a handler that wraps the caller's listener.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.lib.upload.core.callback.UploadCallback;
import com.talvavia.snake.lib.upload.model.token.UploadToken;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.api.user.PhotoListCallback;

import java.util.HashMap;

/**
 * 相片api
 *
 */
public class PhotoRequests {

    public static void requestUploadToken(String bucketName, UploadCallback<UploadToken> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bucket", bucketName);
        // The token reaches the caller through UploadTokenHandler as an UploadCallback of
        // UploadToken.
        HttpRequester.send(ApiUrls.uploadPhotoTokenUrl, params, new UploadTokenHandler(listener));
    }

    public static void requestPhotoKey(String key, PhotoListCallback.PhotoListListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        // Replies through PhotoListCallback, the same callback type that requestPhotoDetail uses.
        HttpRequester.send(ApiUrls.uploadPhotoUrl, params, new PhotoListCallback(listener));
    }

    /**
     * @param uid      动作对象的 uid
     * @param photoId  动作对象的 photo id
     * @param typeCode 动作类型的code
     */
    public static void submitPhotoAction(String uid, String photoId, String typeCode , SimpleHandler.SimpleCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", uid);
        params.put("photo_id", photoId);
        params.put("type", typeCode);

        // All three values are sent unchanged under target_uid, photo_id and type.
        HttpRequester.send(ApiUrls.reportPhotoUrl, params, new SimpleHandler(listener));
    }

    public static void requestPhotoDetail(String photoId, PhotoListCallback.PhotoListListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("photo_id", photoId);
        // The photo id is sent to deletePhotoUrl, and the answer is handled by PhotoListCallback.
        HttpRequester.send(ApiUrls.deletePhotoUrl, params,new PhotoListCallback(listener));
    }
}
