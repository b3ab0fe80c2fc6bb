/*
 * Sends the revive and balance requests: revive, prop upgrade, remaining diamonds and red packet
 * claims. Each method converts its int arguments to text, builds a map and hands it to
 * HttpRequester with the handler for that endpoint.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.request.balance.CoinHandler;
import com.talvavia.snake.module.request.balance.DiamondCountHandler;
import com.talvavia.snake.module.request.balance.RedPacketHandler;
import com.talvavia.snake.module.request.balance.RemainHandler;

import java.util.HashMap;

/**
 * 复活相关接口
 *
 */
public class ReliveRequests {

    /**
     * 【二代复活】
     */
    public static void requestRelive(int mode, int reliveType, int giftId, int cost, RemainHandler.RemainCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", String.valueOf(mode));
        // Note the key mapping: relive_count carries reliveType and relive_type carries giftId.
        // Keep this pairing when changing callers.
        params.put("relive_count", String.valueOf(reliveType));
        params.put("relive_type", String.valueOf(giftId));
        params.put("cost", String.valueOf(cost));
        HttpRequester.send(ApiUrls.reliveV2Url, params, new RemainHandler(listener));
    }

    public static void requestReliveProp(int id, int grade, CoinHandler.CoinCallback listener) {
        HashMap params = new HashMap();
        params.put("prop_id", id + "");
        params.put("old_grade", grade + "");
        // money_type is fixed at "6" on every call. The other two values come from the arguments.
        params.put("money_type", "6");
        HttpRequester.send(ApiUrls.upgradeExcitePropUrl, params, new CoinHandler(listener));
    }

    /**
     * 【二代复活信息】
     */
    public static void requestReliveInfo(DiamondCountHandler.DiamondCountCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        // Sends no parameters, and the diamond count comes back through DiamondCountHandler.
        HttpRequester.send(ApiUrls.remainDiamondUrl, params, new DiamondCountHandler(listener));
    }

    /*红包领取*/
    public static void requestRpItem(String rp_id, int button, RedPacketHandler.RedPacketCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rp_id", rp_id);
        // The button int is sent as the type value, so button 2 gives type "2".
        params.put("type", String.valueOf(button));
        HttpRequester.send(ApiUrls.receiveRedPackUrl, params, new RedPacketHandler(listener));
    }
}
