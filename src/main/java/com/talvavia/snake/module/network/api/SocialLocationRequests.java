/*
 * Sends location data. One request asks for nearby people at the given coordinates, and the other
 * uploads the position and place names currently held by the LocationHelper singleton.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.location.LocationHelper;
import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.handler.LocationUploadHandler;
import com.talvavia.snake.module.request.nearpeople.NearPeopleHandler;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleData;

import java.util.HashMap;

/**
 * 社交与位置有关的接口汇总
 *
 */
public class SocialLocationRequests {

    public static void postNearbyPeople(double longitude, double latitude, BaseHandler.ResultCallback<NearPeopleData> listener) {

        HashMap<String, String> params = new HashMap<>();
        // The doubles are sent as Java decimal text, so 116.4 becomes "116.4".
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        HttpRequester.send(ApiUrls.nearbyUrl, params, new NearPeopleHandler(listener));
    }

    public static void postLocation(BaseHandler.ResultCallback listener) {

        HashMap<String, String> params = new HashMap<>();
        // All values are read from LocationHelper at call time, so the location is sent exactly as
        // it stands then, even if it was never updated.
        params.put("longitude", String.valueOf(LocationHelper.getInstance().longitude));
        params.put("latitude", String.valueOf(LocationHelper.getInstance().latitude));
        params.put("country", String.valueOf(LocationHelper.getInstance().getCountry()));
        params.put("province", String.valueOf(LocationHelper.getInstance().getProvince()));
        params.put("city", String.valueOf(LocationHelper.getInstance().getCity()));

        // The raw ResultCallback is wrapped by LocationUploadHandler.
        HttpRequester.send(ApiUrls.uploadLocationUrl, params, new LocationUploadHandler(listener));
    }

}
