/*
 * Feeds a hand-written get_exchange_store response to BetStoreHandler and checks the BetStoreModel
 * it builds. The handler reports through ResultCallback. The test reads the model right after
 * handleData, so it relies on onSuccess running before handleData returns.
 */
package com.talvavia.snake.store;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.model.entity.activity.champion.guess.BetGoodModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetStoreModel;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.handler.champion.BetStoreHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The champions race's bet store (race_api/get_exchange_store) as BetStoreHandler reads it: a
 * pack good (type 20) keeps the rewards listed in its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class BetStoreRewardsTest {

    @Test
    public void aPackGoodKeepsItsRewards() {
        // One good of type 20 whose detail holds a single reward; num is the string 1-3, not a
        // number.
        JsonObject response = JsonParser.parseString("{\"code\":200,\"data\":{\"goods_list\":[{\"type\":20,"
                + "\"item_id\":5,\"name\":\"礼包\",\"price\":80,\"detail\":{\"reward\":["
                + "{\"type\":7,\"skin_id\":20001,\"num\":\"1-3\",\"name\":\"改名卡\"}]}}]}}").getAsJsonObject();
        // AtomicReference lets the anonymous callback store the model, since it cannot assign a
        // local variable.
        AtomicReference<BetStoreModel> store = new AtomicReference<>();
        new BetStoreHandler(new BaseHandler.ResultCallback<BetStoreModel>() {
            @Override
            public void onSuccess(BetStoreModel model, String msg) {
                store.set(model);
            }

            @Override
            public void onError(String msg) {
                // Any error fails the test at once, rather than leaving the reference empty and
                // failing later on a null.
                throw new AssertionError(msg);
            }
        }).handleData(response);

        BetGoodModel pack = store.get().betGoodModels.get(0);
        assertEquals(1, pack.rewardInfos.size());
        assertEquals("改名卡", pack.rewardInfos.get(0).name);
        // A range such as 1-3 is kept as text in dynamicNum.
        assertEquals("1-3", pack.rewardInfos.get(0).dynamicNum);
    }
}
