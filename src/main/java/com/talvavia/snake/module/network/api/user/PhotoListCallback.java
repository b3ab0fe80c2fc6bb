/*
 * Turns the photo_list array inside the reply's data object into an ArrayList of PictureInfo and
 * passes it to a PhotoListListener. Each element is parsed separately with a single Gson instance.
 * Errors forward only the message.
 */
package com.talvavia.snake.module.network.api.user;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

public class PhotoListCallback extends BaseHandler{
    private PhotoListListener listener ;

    public PhotoListCallback(PhotoListListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = json.get("data").getAsJsonObject();

        // Created empty so that a reply without photo_list still gives the listener an empty list
        // rather than null.
        ArrayList<PictureInfo> list = new ArrayList<>() ;
        if(data.has("photo_list")){
            JsonArray arr = data.get("photo_list").getAsJsonArray() ;
            Gson gson = new Gson() ;
            for(JsonElement element:arr){
                // No null filter is applied, so a JSON null element in the array is added as a
                // null item.
                list.add(gson.fromJson(element,PictureInfo.class));
            }
        }

        if(listener != null){
            listener.onSuccess(list);
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onFailure(message);
        }
    }

    public interface PhotoListListener{
        void onSuccess(ArrayList<PictureInfo> photoList) ;

        void onFailure(String error) ;
    }

}
