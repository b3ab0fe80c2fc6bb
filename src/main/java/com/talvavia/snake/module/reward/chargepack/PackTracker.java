/*
 * Records charge-pack analytics in two steps. setPackType first stores which entry point was used;
 * only 1, 2 and 3 are kept, and anything else resets it to 0. trackShow and trackClick then build
 * a map from their own packType argument, holding pack_type and goodsName. They choose the event
 * name from the stored entry point and send an extra event for pack type 2. Both methods ignore
 * pack types outside 1 to 3.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.content.Context;

import com.talvavia.snake.helper.analytics.Analytics;

import java.util.HashMap;

public class PackTracker {
    /**
     * Static state read by both track methods, so its value at call time picks the event name;
     * setPackType has to run before tracking for the right entry point to be logged.
     */
    protected static int sPackType = 0;

    public static void setPackType(int packType) {
        if (packType == 1 || packType == 2 || packType == 3) {
            sPackType = packType;
        } else {
            sPackType = 0;
        }
    }


    /**
     * Example: after setPackType(2), trackShow(ctx, 2, "g") sends pack_icon_2_ui_2_click with
     * pack_type rmbCharge and goodsName g, then also sends Pack_rmb_alert_show_clickBuy with the
     * same map.
     */
    public static void trackShow(Context context, int packType, String goodsName) {
        if (packType == 1 || packType == 2 || packType == 3) {
            HashMap<String, String> map = new HashMap<>();
            if (packType == 1) {
                map.put("pack_type", "firstCharge");
            } else if (packType == 2) {
                map.put("pack_type", "rmbCharge");
            } else if (packType == 3) {
                map.put("pack_type", "exciteCharge");
            }
            map.put("goodsName", goodsName);

            // When the stored entry point is 0, no entry-point event is sent; only the pack type 2
            // event below can still fire.
            if (sPackType == 1) {
                Analytics.trackEventWithParams(context, "pack_banner_2_ui_2_click", map);
            } else if (sPackType == 2) {
                Analytics.trackEventWithParams(context, "pack_icon_2_ui_2_click", map);
            } else if (sPackType == 3) {
                Analytics.trackEventWithParams(context, "pack_excite_2_ui_2_click", map);
            }

            if (packType == 2) {
                Analytics.trackEventWithParams(context, "Pack_rmb_alert_show_clickBuy", map);
            }
        }
    }

    /**
     * Same mapping as trackShow, but every event name ends in _ss; sPackType 3 with packType 1
     * sends only pack_excite_2_ui_2_click_2_ss with pack_type firstCharge.
     */
    public static void trackClick(Context context, int packType, String goodsName) {
        if (packType == 1 || packType == 2 || packType == 3) {
            HashMap<String, String> map = new HashMap<>();
            if (packType == 1) {
                map.put("pack_type", "firstCharge");
            } else if (packType == 2) {
                map.put("pack_type", "rmbCharge");
            } else if (packType == 3) {
                map.put("pack_type", "exciteCharge");
            }
            map.put("goodsName", goodsName);

            if (sPackType == 1) {
                Analytics.trackEventWithParams(context, "pack_banner_2_ui_2_click_2_ss", map);
            } else if (sPackType == 2) {
                Analytics.trackEventWithParams(context, "pack_icon_2_ui_2_click_2_ss", map);
            } else if (sPackType == 3) {
                Analytics.trackEventWithParams(context, "pack_excite_2_ui_2_click_2_ss", map);
            }

            if (packType == 2) {
                Analytics.trackEventWithParams(context, "Pack_rmb_alert_show_clickBuy_ss", map);
            }
        }
    }
}
