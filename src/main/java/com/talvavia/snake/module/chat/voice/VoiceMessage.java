/*
 * Holds a voice message's audio URL, duration, local file path and sender uid. It converts these
 * to and from the JSON stored as chat message content under the keys url, duration, local_path and
 * uid. parse and toJson round-trip all four fields; toJson returns "" if building fails, and parse
 * returns an empty instance instead of throwing.
 */
package com.talvavia.snake.module.chat.voice;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class VoiceMessage {
    private VoiceMessage() {

    }

    /**
     * Starts localPath as the URL; parse then overwrites it with local_path, or with an empty
     * string when that key is absent.
     */
    public VoiceMessage(String url, int duration, String uid) {
        this.url = url;
        this.duration = duration;
        this.localPath = url;
        this.uid = uid;
    }

    private String url;

    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    private int duration;

    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public String getUid() {
        return uid;
    }

    //此消息是谁发的
    private String uid = "";

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * url and duration are required. If either is missing or not convertible, or the text is not a
     * JSON object, the result has a null url and local path, duration 0 and uid "".
     */
    public static VoiceMessage parse(String s) {
        VoiceMessage vs;
        try {
            JSONObject jsonObject = new JSONObject(s);
            String url = jsonObject.getString("url");
            int duration = jsonObject.getInt("duration");
            String localPath = (jsonObject.has("local_path")) ? jsonObject.getString("local_path") : "";
            String uid = (jsonObject.has("uid")) ? jsonObject.getString("uid") : "";
            vs = new VoiceMessage(url, duration, uid);
            vs.setLocalPath(localPath);
        } catch (JSONException e) {
            e.printStackTrace();
            vs = new VoiceMessage();
        }
        return vs;
    }

    public String toJson() {
        String json = "";
        try {
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();

            jsonStringer.key("url").value(url);
            jsonStringer.key("duration").value(duration);
            jsonStringer.key("local_path").value(localPath);
            jsonStringer.key("uid").value(uid);

            jsonStringer.endObject();
            json = jsonStringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
