package com.talvavia.snake.helper.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.app.config.activity.ShareModel;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.article.store.PackStore;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.littlegame.LittleGameManager;
import com.talvavia.snake.model.startup.ZhiOrderManager;
import com.talvavia.snake.module.activity.ActivityMainView;
import com.talvavia.snake.module.activity.ActivityTaskView;
import com.talvavia.snake.module.championsrace.racemain.main.ChampionMainView;
import com.talvavia.snake.module.clan.ClanEntry;
import com.talvavia.snake.module.consume.article.bagpack.BackpackView;
import com.talvavia.snake.module.consume.article.base.detail.GetItemDescDialog;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.CardBagFragment;
import com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw.ContinuousLotteryDrawDialog;
import com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw.PackDetailView;
import com.talvavia.snake.module.consume.article.robcoinstore.RobCoinStoreView;
import com.talvavia.snake.module.consume.article.store.StoreView;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.main.EatClubFragment;
import com.talvavia.snake.module.home.main.logic.popup.PopupChainLogic;
import com.talvavia.snake.module.home.main.viewController.center.HomeCenterBtView;
import com.talvavia.snake.module.home.page.piece.ui.PuzzlePieceView;
import com.talvavia.snake.module.home.page.recall.ReCallDialog;
import com.talvavia.snake.module.home.page.springshare.SpringShareDialog;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.lottery.LotteryGameFragment;
import com.talvavia.snake.module.mail.mainmaillist.MailView;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.phone.bindphone.BindPhoneView;
import com.talvavia.snake.module.reward.chargepack.RMBPackDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.FirstChargeDialogLauncher;
import com.talvavia.snake.module.social.SocialView;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.ui.fragmentbase.MatchFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class JumpHelper {

    /**
     * Maps snake hosts that start a game mode to display names. hasModeName checks membership, so
     * for these hosts handleUrlWithDesc shows a description dialog instead of jumping directly.
     */
    public static HashMap<String, String> modeNames = new HashMap<>();

    static {
        modeNames.put("qualifying", "团战模式");
        modeNames.put("InfiniteTab", "无尽模式");
        modeNames.put("LimitTab", "限时模式");
        modeNames.put("happyMode", "赏金模式");
        modeNames.put("challengeTab", "挑战模式");
    }

    public static String getChargeHost(String url) {
        String host = "";
        if (TextUtils.isEmpty(url)) {
            return host;
        }

        Uri mUri = Uri.parse(url);
        String schemeStr = mUri.getScheme();
        if (schemeStr.equalsIgnoreCase("snake")) {
            host = mUri.getHost();
            if (host.equalsIgnoreCase("RMBCharge") || host.equalsIgnoreCase("firstCharge")) {
                return host;
            }
        }
        return "";
    }

    /**
     * Mode 5 is passed to OGameActivity as is; this path is used for qualifying links that have no
     * team_id.
     */
    private static void openOnlineGame(Context context) {
        OGameActivity.startWithMode(context, 5);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a non-activity context can start the target. When no activity
     * resolves the URI nothing is started, so startActivity never meets an unresolvable intent;
     * other exceptions are printed and swallowed.
     */
    public static void openExternalUri(Context context, Uri uri) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A URL carrying the marker snakegoto=systembrowser anywhere in it leaves the app for the
     * system browser; any other URL opens in WebViewActivity on the Activity unwrapped from the
     * context.
     */
    public static void openWebUrl(Context context, String url) {
        if (!url.contains("snakegoto=systembrowser")) {
            Activity activity = ContextUtil.getActivity(context);
            WebViewActivity.start(activity, url);
        } else {
            openSystemBrowser(context, url);
        }
    }

    /**
     * 处理游戏内跳转（snake://url或http的url）
     *
     * @param position （跳转入口）
     */
    public static void handleUrl(Context context, String urlLink, int position) {
        if (TextUtils.isEmpty(urlLink)) {
            return;
        }
        Log.e("JumpHelper", "urlLink = " + urlLink);
        // Snake links open fragments through this manager, so when the context has none, links of
        // every scheme are ignored.
        LayoutFragmentManager manager = FragmentUtil.getFragmentManager(context);
        if (TextUtils.isEmpty(urlLink) || manager == null) {
            return;
        }

        Uri mUri = Uri.parse(urlLink);
        if (mUri == null) {
            return;
        }

        // A link without a scheme, such as a bare path, is dropped here.
        String schemeStr = mUri.getScheme();
        if (TextUtils.isEmpty(schemeStr)) {
            return;
        }

        if (schemeStr.equalsIgnoreCase("snake")) {
            handleSnakeLink(manager, mUri, position);
        } else if (schemeStr.equalsIgnoreCase("http") || schemeStr.equalsIgnoreCase("https")) {
            // Weibo links go to the native client only when it is installed; otherwise they open
            // like any other web page.
            if (!TextUtils.isEmpty(mUri.getHost()) && mUri.getHost().equalsIgnoreCase("weibo.com") && isWeiboInstalled(context)) {
                openWeiboUri(context, mUri);
            } else {
                openWebUrl(context, urlLink);
            }
        } else {
            openExternalUri(context, mUri);
        }
    }

    /**
     * For game-mode snake links, whose hosts are keys of modeNames, a dialog showing desc receives
     * the url and position instead of the jump happening here; all other links go straight to
     * handleUrl.
     */
    public static void handleUrlWithDesc(Context context, String url, String desc, int position) {
        if (hasModeName(url)) {
            GetItemDescDialog.show(context, desc, url, position);
        } else {
            handleUrl(context, url, position);
        }
    }

    private static void openChampionRace(Uri mUri, Context context) {
        String param = mUri.getQueryParameter("tab");
        int type = 0;
        if (!TextUtils.isEmpty(param)) {
            if (param.equalsIgnoreCase("cheer")) {
                type = 1;
            } else if (param.equalsIgnoreCase("bet")) {
                type = 2;
            } else if (param.equalsIgnoreCase("data")) {
                type = 3;
            } else if (param.equalsIgnoreCase("video")) {
                type = 4;
            }
        }
        ChampionMainView.fetchAndShow(context, type);
        Analytics.trackEvent(context, "link_champion_race_click");
    }

    /**
     * Dispatches on the host, compared case-insensitively, with one branch per supported host; an
     * unknown host does nothing. position is forwarded only to the RMBCharge dialog.
     */
    private static void handleSnakeLink(LayoutFragmentManager manager, Uri mUri, int position) {
        String host = mUri.getHost();
        Context context = manager.getContext();

        if (host.equalsIgnoreCase("qualifying")) {
            //snake://qualifying?team_id=111&uid=22&mode=1
            final String teamId = mUri.getQueryParameter("team_id");
            final String uid = mUri.getQueryParameter("uid");
            final String mode = mUri.getQueryParameter("mode");

            // With no team_id the online game opens; with one, the match screen receives the team
            // id and uid. Either task is handed to checkAndStartTeamGame rather than run here.
            Runnable task;
            if (TextUtils.isEmpty(teamId)) {
                task = () -> openOnlineGame(context);
            } else {
                task = () -> openMatchFragment(teamId, uid);
            }
            HomeCenterBtView.checkAndStartTeamGame(manager.getContext(), task);
        } else if (host.equalsIgnoreCase("RMBCharge")) {
            //snake://RMBCharge
            RMBPackDialog.checkAndShow(manager.getContext(), position, null);
        } else if (host.equalsIgnoreCase("firstCharge")) {
            //snake://firstCharge
            FirstChargeDialogLauncher.show(manager.getContext(), 2, null);
        } else if (host.equalsIgnoreCase("happyMode")) {
            //snake://happyMode
            HomeCenterBtView.startRobCoinGame(manager.getContext());
        } else if (host.equalsIgnoreCase("socialTab")) {
            //snake://socialTab
            SocialView.show(manager.getContext(), 0);
        } else if (host.equalsIgnoreCase("mailTab")) {
            //snake://mailTab
            MailView.show(manager.getContext());
        } else if (host.equalsIgnoreCase("clanTab")) {
            //snake://clanTab
            ClanEntry.enterClan(context);
        } else if (host.equalsIgnoreCase("checkInTab")) {
            //snake://checkInTab
            PopupChainLogic.showSignInPopup(manager.getContext(),null);
        } else if (host.equalsIgnoreCase("eventTab")) {
            //snake://eventTab
            String event_id = mUri.getQueryParameter("eventId");
            ActivityMainView.createFromFragment(manager, event_id);
        } else if (host.equalsIgnoreCase("recommendTab")) {
            //snake://recommendTab
            StoreView.createWithTab(manager, 0);
        } else if (host.equalsIgnoreCase("packTab")) {
            //snake://packTab
            // 跳转指定礼包
            String item_id = mUri.getQueryParameter("item_id");
            // With no item_id, store tab 1 opens. Otherwise the numeric id is looked up in the
            // pack store: a pack with pack_type 1 opens the detail view, and any other result
            // opens the continuous-draw dialog.
            if (TextUtils.isEmpty(item_id)) {
                StoreView.createWithTab(manager, 1);
            } else {
                PackModel model = PackStore.reorderByIds().getArticle(Integer.parseInt(item_id));
                if (model != null && model.getInfo().getPack_type() == 1) {
                    PackDetailView.show(manager.getContext(), model, 2);
                } else {
                    ContinuousLotteryDrawDialog.show(manager.getContext(), model, 2);
                }
            }
        } else if (host.equalsIgnoreCase("skinTab")) {
            //snake://skinTab
            StoreView.createWithTab(manager, 2);
        } else if (host.equalsIgnoreCase("ksTab")) {
            //snake://ksTab
            StoreView.createWithTab(manager, 3);
        } else if (host.equalsIgnoreCase("propTab")) {
            //snake://propTab
            StoreView.createWithTab(manager, 4);
        } else if (host.equalsIgnoreCase("happySkinTab")) {
            //snake://happySkinTab
            if (showLoginIfNeeded(manager.getContext(), "LP00")) {
                // showLoginIfNeeded has already shown the login dialog to a guest, so the coin
                // store is not opened.
                return;
            }
            // Tabs 2, 3 and 4 use the same numbers as the skin, ks and prop tabs of the regular
            // store and the backpack.
            RobCoinStoreView.openWithTab(context, 2);
        } else if (host.equalsIgnoreCase("happyKsTab")) {
            //snake://happyKsTab
            if (showLoginIfNeeded(manager.getContext(), "LP00")) {
                return;
            }
            RobCoinStoreView.openWithTab(context, 3);
        } else if (host.equalsIgnoreCase("happyPropTab")) {
            //snake://happyPropTab
            if (showLoginIfNeeded(manager.getContext(), "LP00")) {
                return;
            }
            RobCoinStoreView.openWithTab(context, 4);
        } else if (host.equalsIgnoreCase("bagSkinTab")) {
            //snake://bagSkinTab
            BackpackView.showTab(manager, 2);
        } else if (host.equalsIgnoreCase("bagKsTab")) {
            //snake://bagKsTab
            BackpackView.showTab(manager, 3);
        } else if (host.equalsIgnoreCase("bagPropTab")) {
            //snake://bagPropTab
            BackpackView.showTab(manager, 4);
        } else if (host.equalsIgnoreCase("chargeTab")) {
            //snake://chargeTab
            openChargePage(manager.getContext());
        } else if (host.equalsIgnoreCase("InfiniteTab")) {
            //snake://InfiniteTab
            HomeCenterBtView.startEndlessGame(manager.getContext());
        } else if (host.equalsIgnoreCase("LimitTab")) {
            //snake://LimitTab
            HomeCenterBtView.startLimitGame(manager.getContext());
        } else if (host.equalsIgnoreCase("chipTab")) {
            // snake://chipTab
        } else if (host.equalsIgnoreCase("ringTab")) {
            //snake://ringTab
            StoreView.createWithTab(manager, 5);
        } else if (host.equalsIgnoreCase("churchTab")) {
            //snake://churchTab
            SocialView.show(manager.getContext(), 1);
        } else if (host.equalsIgnoreCase("pieceActivity")) {
            //snake://pieceActivity
            PuzzlePieceView.show(manager.getContext());
        } else if (host.equalsIgnoreCase("lotteryActivity")) {
            //snake://lotteryActivity
            LotteryGameFragment.show(manager.getContext());
        } else if (host.equalsIgnoreCase("bindPhone")) {
            //snake://bindPhone
            if (LoginUserStore.isGuestLogin()) {
                // Guests must log in before binding a phone, so they get the login dialog with
                // entry code LP00 instead.
                LoginDialog.show(context, "LP00", null);
            } else {
                BindPhoneView.show(context);
            }
        } else if (host.equalsIgnoreCase("recallActivity")) {
            //snake://recallActivity?recall_code=socialTab
            String recall_code = mUri.getQueryParameter("recall_code");
            ReCallDialog.showWithLinkCode(context, recall_code);
        } else if (host.equalsIgnoreCase("challengeTab")) {
            //snake://challengeTab
            HomeCenterBtView.startLifeGame(context);
        } else if (host.equalsIgnoreCase("raceActivity")) {
            //snake://raceActivity?tab=cheer
            openChampionRace(mUri, context);
        } else if (host.equalsIgnoreCase("springShareActivity")) {
            //snake://springShareActivity
            SpringShareDialog.show(manager.getContext());
        } else if (host.equalsIgnoreCase("shareImage")) {
            //snake://shareImage?imgurl=xxx&qrcode_url=xxx
            String imageUrl = mUri.getQueryParameter("imgurl");
            String qrCodeUrl = mUri.getQueryParameter("qrcode_url");
            // getQueryParameter already decodes once, and decodeUrlParam decodes again, so values
            // encoded twice in the link arrive as plain URLs. A missing parameter becomes an empty
            // string, and the QR code URL is then passed through ShareModel.getShareLink.
            ActivityTaskView.share(context, decodeUrlParam(imageUrl), ShareModel.getShareLink(decodeUrlParam(qrCodeUrl)));
        } else if (host.equalsIgnoreCase("drawCard")) {
            // snake://drawCard?item_id = 2002
            String item_id = mUri.getQueryParameter("item_id");
            CardBagFragment.show(context, !TextUtils.isEmpty(item_id) ? Integer.parseInt(item_id) : -1);
        } else if (host.equalsIgnoreCase("eatClub")) {
            //snake://eatClub
            if (EatClubManager.getInstance().isTaskFinished()) {
                // Once the camp task is finished only a toast is shown, and the camp screen no
                // longer opens.
                ToastUtil.show("已完成贪吃训练营任务");
            } else {
                EatClubFragment.show(context);
            }
        } else if (host.equalsIgnoreCase("login")) {
            //snake://login
            LoginDialog.show(context, "LP00", null);
        } else if (host.equalsIgnoreCase("littleGame")) {
            //snake://littleGame?game_id=2
            String game_id = mUri.getQueryParameter("game_id");
            LittleGameManager.getInstance().launchGame(context, Integer.parseInt(game_id));
        } else if (host.equalsIgnoreCase("zhiToken")) {
            //snake://zhiToken
            ZhiOrderManager.handleDeepLink(mUri);
        }
    }

    private static void openChargePage(Context context) {
        // A successful purchase posts PurchaseSuccessEvent on the default EventBus for any
        // subscribers; a failure is ignored.
        PayManager.showBuyAppleView(context, new ApplePayCallback() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(AppleInfo appleInfo) {
                EventBus.getDefault().post(new PurchaseSuccessEvent());
            }
        });
    }

    private static void openWeiboUri(Context context, Uri uri) {
        String url = String.valueOf(uri);
        List<String> segments = uri.getPathSegments();

        // A weibo.com path with zero or one segment cannot name both a kind and an id, so it opens
        // as a web page.
        if (segments.size() <= 1) {
            openWebUrl(context, url);
            return;
        }

        //微博链接分两种，status开头和u开头。分别映射到微博客户端的微博详情和用户信息
        String identifier = segments.get(0);

        if (identifier.equals("status")) {
            //微博详情
            String deepLink = "sinaweibo://detail?mblogid=" + uri.getLastPathSegment();
            openExternalUri(context, Uri.parse(deepLink));
        } else if (identifier.equals("u")) {
            //用户信息
            String deepLink = "sinaweibo://userinfo?uid=" + uri.getLastPathSegment();
            openExternalUri(context, Uri.parse(deepLink));
        } else {
            openWebUrl(context, url);
        }
    }

    /**
     * Unlike openExternalUri, this uses ACTION_VIEW and adds no NEW_TASK flag. An unresolvable URL
     * is skipped, and any exception is printed and swallowed.
     */
    public static void openSystemBrowser(Context context, String urlString) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlString));
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * conchId receives the uid query parameter of a qualifying link.
     */
    private static void openMatchFragment(String teamId, String conchId) {
        MatchFragment.jumpDeeplink(teamId, conchId);
    }

    /**
     * The host is compared case-insensitively; a non-snake or empty link yields an empty host and
     * so false.
     */
    public static boolean isRmbChargeUrl(String urlLink) {
        String host = getSnakeHost(urlLink);
        return host.equalsIgnoreCase("RMBCharge");
    }

    /**
     * The client counts as installed when the package manager returns a launch intent for its
     * package.
     */
    private static boolean isWeiboInstalled(Context context) {
        boolean flag = false;
        Intent i = context.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
        if (i != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true after showing the login dialog with entry code lp when the user is a guest, so
     * the caller can abort its jump; returns false for logged-in users and shows nothing.
     */
    public static boolean showLoginIfNeeded(Context context, String lp) {
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, lp, null);
            return true;
        }
        return false;
    }

    public static boolean isPieceActivityUrl(String url) {
        String host = getSnakeHost(url);
        return host.equalsIgnoreCase("pieceActivity");
    }

    public static boolean isBindPhoneUrl(String url) {
        String host = getSnakeHost(url);
        return host.equalsIgnoreCase("bindPhone");
    }

    public static boolean isLotteryActivityUrl(String url) {
        String host = getSnakeHost(url);
        return host.equalsIgnoreCase("lotteryActivity");
    }

    public static boolean isRecallActivityUrl(String url) {
        String host = getSnakeHost(url);
        return host.equalsIgnoreCase("recallActivity");
    }

    public static boolean isRaceActivityUrl(String url) {
        String host = getSnakeHost(url);
        return host.equalsIgnoreCase("raceActivity");
    }

    public static boolean isSpringShareUrl(String url) {
        String host = getSnakeHost(url);
        return host.equalsIgnoreCase("springShareActivity");
    }

    public static boolean isPackTabUrl(String url) {
        String host = getSnakeHost(url);
        return host.equals("packTab");
    }

    public static boolean isDrawCardUrl(String url) {
        String host = getSnakeHost(url);
        return host.equals("drawCard");
    }

    private static String getSnakeHost(String url) {
        String host = "";
        if (TextUtils.isEmpty(url)) {
            return host;
        }
        Uri mUri = Uri.parse(url);
        String schemeStr = mUri.getScheme();
        if (schemeStr.equalsIgnoreCase("snake")) {
            host = mUri.getHost();
        }
        return host;
    }

    private static boolean hasModeName(String url) {
        String host = getSnakeHost(url);
        return modeNames.containsKey(host);
    }

    /**
     * Null or empty input gives an empty string; otherwise percent-escapes are decoded with
     * Uri.decode.
     */
    private static String decodeUrlParam(String param) {
        if (TextUtils.isEmpty(param)) return "";
        return Uri.decode(param);
    }
}
