/*
 * Turns the text of a scan result into a screen. Request 103 reads a uid query parameter from a
 * link, and request 105 cuts a clan id out of the clan config's URL format. Empty text does
 * nothing, and text with no usable id shows a toast.
 */
package com.talvavia.snake.helper.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.scanlib.zxing.activity.CaptureActivity;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.module.clan.other.ClanQRCodeScanedView;
import com.talvavia.snake.module.user.UserInfoView;

/**
 * Opens what a scanned QR code points at: a player's card (FriendSearchView's code, request 103) or
 * a clan (ClanQRCodeDisplayView's code, request 105).
 */
public class QrScanHandler {

    public static void handleScanResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String text = data == null ? null : data.getStringExtra(CaptureActivity.RESULT_TEXT);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (requestCode == 103) {
            Uri uri = Uri.parse(text);
            String uid = uri.isHierarchical() ? uri.getQueryParameter("uid") : null;
            if (!TextUtils.isEmpty(uid)) {
                UserInfoView.show(activity, 3, uid);
                return;
            }
        } else if (requestCode == 105) {
            String clanId = clanIdOf(text, ClanCache.getClanConfig().qrcodeFormatUrl);
            if (!TextUtils.isEmpty(clanId)) {
                ClanQRCodeScanedView.show(activity, clanId);
                return;
            }
        }
        // Also reached for any request code other than 103 or 105.
        ToastUtil.showToast("无法识别的二维码");
    }

    /** The clan id in a code made from the clan config's format, where {clan_id} stands for it. */
    private static String clanIdOf(String text, String format) {
        int at = format == null ? -1 : format.indexOf("{clan_id}");
        if (at < 0) {
            return null;
        }
        String prefix = format.substring(0, at);
        String suffix = format.substring(at + "{clan_id}".length());
        // The length test catches an overlap: with format x{clan_id}x, the text x both starts and
        // ends with x but is shorter than 2, so the substring would fail.
        if (!text.startsWith(prefix) || !text.endsWith(suffix) || text.length() < prefix.length() + suffix.length()) {
            return null;
        }
        return text.substring(prefix.length(), text.length() - suffix.length());
    }
}
