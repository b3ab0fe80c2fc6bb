/*
 * Base for models that keep a JSON string in LocalStorage under the key their subclass supplies,
 * and that can also store raw bytes under any key.
 */
package com.talvavia.snake.model.logic;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.lib.util.storage.LocalStorage;

/**
 * 加载和保存缓存json数据的基类
 */
public abstract class CachedJsonModel
{
    /**
     * 获取从本地缓存转来的json对象
     */
    public JsonObject getJsonObject()
    {
        // Stays null when nothing is stored, parsing fails, or the text is not a JSON object; the
        // exception is printed and swallowed.
        JsonObject jsonObject = null;
        try
        {
            String str = LocalStorage.getString(getCacheKey());
            if (!TextUtils.isEmpty(str))
            {
                jsonObject = new JsonParser().parse(str).getAsJsonObject();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 在本地存储一个缓存数据
     *
     * @param obj   存储的对象
     * @param key 区分的关键字
     */
    public void saveBytes(byte[] obj, String key)
    {
        // Uses the caller's key, not getCacheKey.
        LocalStorage.putBytes(obj, key);
    }

    public byte[] loadBytes(String key)
    {
        return LocalStorage.getBytes(key);
    }

    // 本地缓存的名称，用于LocalStorage读写
    public abstract String getCacheKey();

    /**
     * json字符串作为缓存存储到本地
     *
     * @param jsonString 要缓存的json字符串
     */
    public boolean isCacheSaved(String jsonString)
    {
        // Stores under getCacheKey and returns LocalStorage.putString's result.
        return LocalStorage.putString(getCacheKey(), jsonString);
    }
}
