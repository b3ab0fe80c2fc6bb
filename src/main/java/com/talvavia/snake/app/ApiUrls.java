/*
 * Builds the address of every server endpoint the client calls, as string constants that join one
 * of three base addresses to a fixed path. getBaseUrl supplies the main base address. In release
 * builds it is a fixed literal; in dev builds it is read from the local preference store, so a
 * developer can point the client at another server. getUploadUrl does the same for the upload
 * host, and payBaseUrl picks the host for the order endpoints. The constants are computed once, in
 * declaration order, when the class is first initialized, so a later change to a stored preference
 * reaches only isTestServer and direct calls to the two methods.
 */
package com.talvavia.snake.app;

import android.text.TextUtils;

import com.talvavia.snake.helper.media.BuildEnv;
import com.talvavia.snake.helper.prefs.SnakePrefs;

/**
 * 所有的api url地址
 */
public class ApiUrls {
    /*******************************************************/
    public static String baseUrl = getBaseUrl();

    // 是否连接的是测试服
    public static boolean isTestServer() {
        // This local shadows the baseUrl field and calls getBaseUrl again, so the answer reflects
        // the base address as it is now. In a dev build whose stored value changed after class
        // load, it can report a different server from the one the endpoint constants were built
        // against. Assigning the public baseUrl field at runtime changes neither this result nor
        // any constant already built from it.
        String baseUrl = getBaseUrl();
        // TextUtils.isEmpty is true for both null and a zero-length string. The release branch of
        // getBaseUrl returns a fixed non-empty literal, so only a dev build can get here, when the
        // stored preference holds an empty value. Such a value counts as not the test server and
        // is never passed to indexOf.
        if (TextUtils.isEmpty(baseUrl))
            return false;
        // A plain substring match, so the hard-coded address may sit anywhere in the URL and
        // scheme, port and path don't matter. For a value made of the http scheme followed
        // directly by the address, indexOf returns 7, the length of that scheme prefix, and the
        // method answers true. If the address is absent, indexOf gives -1. An address that starts
        // with the same characters and goes on with more digits also matches. The fixed release
        // literal doesn't contain it, so a release build always ends with false.
        if (baseUrl.indexOf("203.0.113.10") >= 0)
            return true;
        // Reached for any non-empty base address that lacks the test-server address. That covers
        // every release build and every dev build pointed at another host.
        return false;
    }

    // 开发环境下可通过本地配置 base_url 切换服务器
    public static String getBaseUrl() {
        // The BuildEnv flag alone selects where the base address comes from. No preference is
        // consulted outside dev, so a stored base_url has no effect on a release build. baseUrl is
        // initialized by calling this method, so the check first runs during class initialization,
        // and isTestServer runs it again on each call. payBaseUrl makes the same check, so in dev
        // the two order endpoints share this overridable base address, while in release they go to
        // a separate pay host.
        if (!BuildEnv.isDev()) {
            // Every endpoint path is appended with no leading slash, so the base must end with
            // one, and this literal does. Because the result is fixed, a release build's endpoints
            // differ only by which of the three fixed hosts they are joined to.
            return "http://api.game.example/";
        } else {
            // Reads the stored base_url entry, passing the dev server address as the fallback
            // argument. An override stored here must keep its trailing slash. A value ending in a
            // port with no slash, joined to a path such as config/splash_config, would run the
            // port digits straight into the path. In dev builds this runs inside the static
            // initializer, so SnakePrefs.getInstance() must be usable the first time any constant
            // of this class is touched. An exception thrown here surfaces as an
            // ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            return SnakePrefs.getInstance().getString("base_url", "http://dev-api.game.example:8020/");
        }
    }

    /*******************************************************/
    public static final String payBaseUrl = BuildEnv.isDev() ? baseUrl : "http://pay.game.example/";
    /*******************************************************/
    public static final String uploadBaseUrl = getUploadUrl();

    /**
     * Chooses the host for the upload_api endpoints: game performance, illegal avatar,
     * recommendation, active time, game background and native ad counts. The upload-token,
     * photo-token and photo-upload paths are joined to baseUrl instead. It runs once to set
     * uploadBaseUrl during class initialization. Later direct calls in dev may return a different
     * value if the stored upload_url changed, without touching the constants already built.
     */
    public static String getUploadUrl() {
        // The same split as getBaseUrl, but with its own preference key. Release returns a fixed
        // upload host and dev reads upload_url, so the game server and the upload server can be
        // overridden independently in dev.
        if (!BuildEnv.isDev()) {
            // Ends with a slash because the upload_api paths joined to it begin without one.
            return "http://upload.game.example/";
        }
        // Reads the upload_url entry with the dev upload host as the fallback argument, and the
        // same trailing-slash rule applies to a stored override. uploadBaseUrl is declared above
        // every constant that uses it, and this matters because static fields initialize in
        // textual order. A constant placed above it would be built while it is still null and get
        // the text null as its prefix. The same holds for baseUrl relative to payBaseUrl and every
        // endpoint built on baseUrl.
        return SnakePrefs.getInstance().getString("upload_url", "http://upload-dev.game.example/");
    }

    // 检查最新的热更新
    public static final String patchConfigUrl = baseUrl + "config/get_patch_url";

    /*******************************************************/

    // 更新战绩
    public static final String updateScoreUrl = baseUrl + "top_list_v2/update_score";
    // 更新激情榜
    public static final String updateExciteScoreUrl = baseUrl + "top_list_v2/update_excite_score";
    // 获取排行(战绩榜)
    public static final String topListUrl = baseUrl + "top_list_v2/get_top_list_v2";
    // 获取激情榜
    public static final String exciteTopListUrl = baseUrl + "top_list_v2/get_excite_top_list";
    // 获取帮会排行
    public static final String clanTopListUrl = baseUrl + "top_list_v2/get_clan_top_list_v2";
    // 获取皮肤排行榜
    public static final String skinTopListUrl = baseUrl + "top_list_v2/get_skin_top_list";
    // 个人省排行
    public static final String userProvinceTopListUrl = baseUrl + "top_list_v2/get_user_province_top_list";
    // 帮会省排行
    public static final String clanProvinceTopListUrl = baseUrl + "top_list_v2/get_clan_province_top_list";
    // 单局最佳
    public static final String bestTodayUrl = baseUrl + "top_list_v2/get_best_today";

    // 获取配置
    public static final String configV4Url = baseUrl + "config/config_v4_android";
    // 公告新闻
    public static final String publicNewsConfigUrl = baseUrl + "config/public_news_config";
    // 屏蔽词列表配置
    public static final String banWordInfoUrl = baseUrl + "config/get_ban_word_info";
    // 分享二维码链接
    public static final String shareQrCodeUrl = baseUrl + "config/get_share_qr_code_url";
    // 获取ms地址
    public static final String msAddressUrl = baseUrl + "config/get_ms_address";
    // 判断beta状态
    public static final String betaStateUrl = baseUrl + "config/get_beta_state";
    /*******************************************************/
    // 皮肤页 获取用户拥有商品信息
    public static final String userStoreItemUrl = baseUrl + "skin_api/get_user_store_item";
    // 皮肤页 获取皮肤商品列表
    public static final String skinListUrl = baseUrl + "skin_api/get_skin_list";
    // 皮肤页 购买皮肤
    public static final String buySkinUrl = baseUrl + "skin_api/buy_skin";
    // 购买商城商品
    public static final String buyStoreItemUrl = baseUrl + "skin_api/buy_store_item";
    // 钻石购买皮肤
    public static final String diamondBuySkinUrl = baseUrl + "skin_api/diamond_buy_skin";
    // 欢乐币购买皮肤
    public static final String happycoinBuySkinUrl = baseUrl + "skin_api/happycoin_buy_skin";
    // 兑换皮肤
    public static final String exchangeSkinUrl = baseUrl + "skin_api/exchange_skin";
    // 兑换kill 表现
    public static final String exchangeKillStyleUrl = baseUrl + "skin_api/exchange_kill_style";
    // 购买kill表现
    public static final String buyKillStyleUrl = baseUrl + "skin_api/buy_kill_style";
    // 佩戴限时皮肤
    public static final String useLimitedSkinUrl = baseUrl + "skin_api/use_limited_skin";
    // 佩戴限时kill表现
    public static final String useLimitedKillStyleUrl = baseUrl + "skin_api/use_limited_kill_style";
    // 抽卡
    public static final String drawCardUrl = baseUrl + "chest_api/draw_card";
    // 获取抽卡状态
    public static final String drawCardStateUrl = baseUrl + "chest_api/get_draw_card_state";
    // 合成碎片
    public static final String composeOutwardUrl = baseUrl + "skin_api/compose_outward";
    /*******************************************************/
    // 获取上传token
    public static final String uploadTokenUrl = baseUrl + "config/get_upload_token";
    /*******************************************************/
    // 获取分享信息
    public static final String shareInfoUrl = baseUrl + "share_api/get_share_info";
    // 上传分享结果
    public static final String updatePlayUrl = baseUrl + "share_api/update_play";
    /*******************************************************/
    // 更新用户信息到服务器
    public static final String updateUserInfoUrl = baseUrl + "user_api/update_user_info";
    // 用户属性
    public static final String userInfoUrl = baseUrl + "user_api/get_user_info";
    // 用户金币,钻石
    public static final String userCoinUrl = baseUrl + "user_api/get_user_coin";
    // 获取他人(非自己)用户信息
    public static final String targetUserInfoUrl = baseUrl + "user_api/get_target_user_info";
    /*******************************************************/
    // 游客登陆
    public static final String visitorLoginUrl = baseUrl + "login_api/visitor_login";
    // QQ登陆
    public static final String qqLoginUrl = baseUrl + "login_api/qq_login";
    // 微信登陆
    public static final String wechatLoginUrl = baseUrl + "login_api/wechat_login";
    // QQ登陆 v2
    public static final String qqLoginV2Url = baseUrl + "login_api/qq_login_v2";
    // 微信登陆 v2
    public static final String wechatLoginV2Url = baseUrl + "login_api/wechat_login_v2";
    // 绑定
    public static final String bindLoginUrl = baseUrl + "login_api/bind";
    // 超级登陆
    public static final String superLoginUrl = baseUrl + "login_api/super_login";
    // 阿里登陆
    public static final String aligameLoginUrl = baseUrl + "login_api/aligame_login";
    // 安智登陆
    public static final String anzhiLoginUrl = baseUrl + "login_api/anzhi_login";
    // 魅族登陆
    public static final String flymeLoginUrl = baseUrl + "login_api/flyme_login";
    // 华为登陆
    public static final String huaweiLoginV3Url = baseUrl + "login_api/huawei_login_v3";
    // 乐视登陆
    public static final String letvLoginUrl = baseUrl + "login_api/letv_login";
    // oppo登陆
    public static final String oppoLoginUrl = baseUrl + "login_api/oppo_login";
    // qihoo360登陆
    public static final String qihoo360LoginUrl = baseUrl + "login_api/qihoo360_login";
    // vivo登陆
    public static final String vivoLoginUrl = baseUrl + "login_api/vivo_login";
    // 小米登陆
    public static final String xiaomiLoginUrl = baseUrl + "login_api/xiaomi_login";
    // 手机登陆
    public static final String phoneLoginUrl = baseUrl + "login_api/phone_login";
    // 获取验证码
    public static final String phoneCodeUrl = baseUrl + "login_api/get_phone_code";
    // 更新手机
    public static final String updatePhoneUrl = baseUrl + "login_api/update_phone";
    /*******************************************************/
    // 活动插件
    public static final String pluginUrl = baseUrl + "plugin_api/get_plugin";
    // 横幅
    public static final String bannerListUrl = baseUrl + "activity_api/get_banner_list";
    // 最新活动
    public static final String latestActivityUrl = baseUrl + "activity_api/get_latest_activity";
    // 活动送币
    public static final String activityCoinUrl = baseUrl + "activity_api/get_coin";
    // 领取复活礼包
    public static final String revivePackUrl = baseUrl + "activity_api/get_revive_pack";
    // 获取用户付费状态
    public static final String userPayStateUrl = baseUrl + "activity_api/get_user_pay_state";
    // 获取付费引导礼包信息
    public static final String payGuidePackInfoUrl = baseUrl + "activity_api/get_pay_guide_pack_info";
    /*******************************************************/
    // 获取信箱列表
    public static final String mailListUrl = baseUrl + "inbox_api/get_mail_list";
    // 设置已读
    public static final String markReadUrl = baseUrl + "inbox_api/mark_read";
    // 领取信箱奖励
    public static final String mailRewardUrl = baseUrl + "inbox_api/get_reward";
    /*******************************************************/
    // 按昵称搜索用户
    public static final String searchUserByNicknameUrl = baseUrl + "friend_api/search_user_by_nickname";
    // 好友申请列表
    public static final String friendApplyListUrl = baseUrl + "friend_api/get_friend_apply_list";
    // 申请添加好友
    public static final String applyAddFriendUrl = baseUrl + "friend_api/apply_add_friend";
    // 忽略申请
    public static final String ignoreFriendApplyUrl = baseUrl + "friend_api/ignore_friend_apply";
    // 通过好友申请
    public static final String approveAddFriendUrl = baseUrl + "friend_api/approve_add_friend";
    // 删除好友
    public static final String deleteFriendUrl = baseUrl + "friend_api/delete_friend";
    // 扫描加好友
    public static final String scanAddFriendUrl = baseUrl + "friend_api/scan_add_friend";
    // 获取关注我的列表
    public static final String followerListUrl = baseUrl + "friend_api/get_follower_list";
    // 添加关注
    public static final String addFollowingUrl = baseUrl + "friend_api/add_following";
    // 删除关注
    public static final String deleteFollowingUrl = baseUrl + "friend_api/delete_following";
    // 按uid搜索用户
    public static final String searchUserByUidUrl = baseUrl + "friend_api/search_user_by_uid";
    // 获取新的关注数
    public static final String newFollowerNumUrl = baseUrl + "friend_api/get_new_follower_num";
    // 关注消息推送
    public static final String changeFollowerNotifyUrl = baseUrl + "friend_api/change_follower_notify";
    /*******************************************************/
    // 获取排位信息
    public static final String rankUrl = baseUrl + "score_api/get_rank";
    // 用户段位信息
    public static final String userScoreInfoUrl = baseUrl + "score_api/get_user_score_info";
    // 领取段位奖励
    public static final String scoreRewardUrl = baseUrl + "score_api/get_reward";
    // 排位赛结果
    public static final String qualifyingResultUrl = baseUrl + "score_api/get_qualifying_result";
    // 赛季结算
    public static final String seasonRewardUrl = baseUrl + "score_api/get_season_reward";
    // 赛季开始通知
    public static final String seasonNotifyUrl = baseUrl + "score_api/get_season_notify";

    /*******************************************************/
    // 领取邀请奖励
    public static final String inviteRewardUrl = baseUrl + "invite_api/get_invite_reward";
    // 领取评论游戏奖励
    public static final String commentRewardUrl = baseUrl + "comment_api/get_comment_reward";
    // 领取微信标签奖励
    public static final String wechatRewardUrl = baseUrl + "reward_api/get_wechat_reward";
    // 获取签到状态
    public static final String checkInStateUrl = baseUrl + "reward_api/get_check_in_state";
    // 签到
    public static final String checkInUrl = baseUrl + "reward_api/check_in";
    /*******************************************************/
    // 创建订单
    public static final String createOrderUrl = payBaseUrl + "order_api/create_order";
    // 检查订单完成
    public static final String checkOrderFinishedUrl = payBaseUrl + "order_api/check_order_finished";
    /*******************************************************/
    // 激情宝箱
    public static final String exciteChestUrl = baseUrl + "chest_api/excite_chest";
    // 开启宝箱
    public static final String openChestUrl = baseUrl + "chest_api/open_chest";
    // 开启宝箱 v2
    public static final String openChestV2Url = baseUrl + "chest_api/open_chest_v2";
    // 开启魔法宝箱
    public static final String openMagicChestUrl = baseUrl + "chest_api/open_magic_chest";
    // 钻石开启宝箱
    public static final String diamondOpenChestUrl = baseUrl + "chest_api/diamond_open_chest";
    // 用户宝箱列表
    public static final String userChestListUrl = baseUrl + "chest_api/user_chest_list";
    // 获取线上开启的宝箱
    public static final String onlineChestUrl = baseUrl + "chest_api/get_online_chest";
    // 开启线上宝箱
    public static final String openSingleChestUrl = baseUrl + "chest_api/open_single_chest";
    /*******************************************************/
    // 验证奖励视频广告
    public static final String verifyRewardAdUrl = baseUrl + "ad_show_api/verify_reward_ad";
    // 广告展示数/点击数
    public static final String adCountUrl = baseUrl + "ad_api/ad_count";
    // 获取广告配置
    public static final String adConfigUrl = baseUrl + "config/get_ad_config";
    /*******************************************************/
    // 复活 v2
    public static final String reliveV2Url = baseUrl + "prop_api/relive_v2";
    // 获取剩余钻石
    public static final String remainDiamondUrl = baseUrl + "prop_api/get_remain_diamond";
    // 直接上传log
    public static final String uploadLogUrl = baseUrl + "tool_api/upload_log";
    // 对战性能上传
    public static final String onlineGamePerformUrl = uploadBaseUrl + "upload_api/online_game_perform";
    // 上传非法头像
    public static final String illegalAvatarUrl = uploadBaseUrl + "upload_api/illegal_avatar";
    // 购买金币筹码
    public static final String buyChipUrl = baseUrl + "prop_api/buy_chip";
    // 出售筹码
    public static final String sellChipV2Url = baseUrl + "skin_api/sell_chip_v2";
    // 升级激情道具
    public static final String upgradeExcitePropUrl = baseUrl + "prop_api/upgrade_excite_prop";
    /*******************************************************/
    // 获取上传图片凭证
    public static final String uploadPhotoTokenUrl = baseUrl + "config/get_upload_photo_token";
    // 上传照片
    public static final String uploadPhotoUrl = baseUrl + "user_api/upload_photo";
    // 删除照片
    public static final String deletePhotoUrl = baseUrl + "user_api/delete_photo";
    // 举报照片
    public static final String reportPhotoUrl = baseUrl + "user_api/report_photo";
    // 修改昵称
    public static final String updateNicknameUrl = baseUrl + "user_api/update_nickname";
    // 加入黑名单
    public static final String addBlackUserUrl = baseUrl + "friend_api/add_black_user";
    // 删除黑名单
    public static final String deleteBlackUserUrl = baseUrl + "friend_api/delete_black_user";
    // 黑名单列表
    public static final String userBlackListUrl = baseUrl + "friend_api/get_user_black_list";
    // 修改个性签名
    public static final String updateSignatureUrl = baseUrl + "user_api/update_signature";
    // 购买道具
    public static final String buyPropUrl = baseUrl + "prop_api/buy_prop";
    /*******************************************************/
    // 购买戒指
    public static final String buyRingUrl = baseUrl + "prop_api/buy_ring";
    // 发送广播
    public static final String sendBroadcastUrl = baseUrl + "broadcast_api/send_broadcast";
    // 获取近期广播列表
    public static final String broadcastListUrl = baseUrl + "broadcast_api/get_broadcast_list";
    // 获取巅峰天梯信息
    public static final String primeInfoUrl = baseUrl + "score_api/get_prime_info";
    // 获取帮会竞赛信息
    public static final String raceInfoUrl = baseUrl + "clan_api/get_race_info";
    // 领取帮会竞赛任务奖励
    public static final String raceTaskRewardUrl = baseUrl + "clan_api/get_race_task_reward";
    // 帮会申请列表
    public static final String clanApplyListUrl = baseUrl + "clan_api/get_clan_apply_list";
    // 同意帮会申请
    public static final String approveClanApplyUrl = baseUrl + "clan_api/approve_clan_apply";
    // 帮会申请忽略
    public static final String ignoreClanApplyUrl = baseUrl + "clan_api/ignore_clan_apply";
    // 帮会竞赛记录
    public static final String racePerformUrl = baseUrl + "clan_api/get_race_perform_v2";
    // 帮会成员列表
    public static final String clanMemberListUrl = baseUrl + "clan_api/get_clan_member_list";
    // 创建帮会
    public static final String createClanUrl = baseUrl + "clan_api/create_clan";
    // 帮会信息
    public static final String clanInfoUrl = baseUrl + "clan_api/get_clan_info";
    // 获取可以进行邀请入帮的好友
    public static final String canBeInvitedFriendUrl = baseUrl + "clan_api/get_can_be_invited_friend";
    // 推荐帮会
    public static final String clanRecommendUrl = baseUrl + "clan_api/get_clan_recommend";
    // 查找帮会
    public static final String searchClanUrl = baseUrl + "clan_api/search_clan";
    // 帮会 邀请入帮列表
    public static final String clanInviteListUrl = baseUrl + "clan_api/get_clan_invite_list";
    // 忽略入帮邀请
    public static final String ignoreClanInviteUrl = baseUrl + "clan_api/ignore_clan_invite";
    // 同意入帮邀请
    public static final String approveClanInviteUrl = baseUrl + "clan_api/approve_clan_invite";
    // 帮会动态
    public static final String clanEventListUrl = baseUrl + "clan_api/get_clan_event_list";
    // 邀请玩家加入帮会
    public static final String inviteJoinClanUrl = baseUrl + "clan_api/invite_join_clan";
    // 获取可以进行邀请入帮的好友
    public static final String invitableFriendsUrl = baseUrl + "clan_api/get_can_be_invited_friend";
    // 帮会成员职位修改
    public static final String changeMemberRoleV2Url = baseUrl + "clan_api/change_member_role_v2";
    // 踢出帮会
    public static final String kickOutMemberUrl = baseUrl + "clan_api/kick_out_member";
    // 退出帮会
    public static final String exitClanUrl = baseUrl + "clan_api/exit_clan";
    // 申请加入帮会
    public static final String applyJoinClanUrl = baseUrl + "clan_api/apply_join_clan";
    // 帮会结算奖励
    public static final String clanSeasonRewardUrl = baseUrl + "clan_api/get_clan_season_reward";
    // 扩容帮会
    public static final String expandClanMemberUrl = baseUrl + "clan_api/expand_clan_member";
    // 修改帮会信息
    public static final String updateClanInfoUrl = baseUrl + "clan_api/update_clan_info";
    // 修改帮会名称
    public static final String updateClanNameUrl = baseUrl + "clan_api/update_clan_name";
    // 帮会消息推送设置
    public static final String changeClanNotifyUrl = baseUrl + "clan_api/change_clan_notify";
    /*******************************************************/
    // 魅力排行榜
    public static final String dailyCharmListUrl = baseUrl + "social_api/get_daily_charm_list";
    // 魅力排行历史榜
    public static final String historyCharmTopListUrl = baseUrl + "social_api/get_history_charm_top_list";
    // 礼物日志
    public static final String giftLogUrl = baseUrl + "social_api/get_gift_log";
    // 关心用户
    public static final String careUrl = baseUrl + "social_api/care";
    // 关心列表
    public static final String inspectCareListUrl = baseUrl + "social_api/inspect_care_list";
    // 获取新关心数
    public static final String newCareNumUrl = baseUrl + "social_api/get_new_care_num";
    // 快乐榜
    public static final String happyTopListUrl = baseUrl + "top_list_v2/get_happy_top_list";
    // 购买欢乐币
    public static final String buyHappycoinUrl = baseUrl + "prop_api/buy_happycoin";
    // 欢乐币领取
    public static final String happycoinLowIncomeUrl = baseUrl + "prop_api/happycoin_low_income";
    // 关心排行榜
    public static final String careTopListUrl = baseUrl + "social_api/get_care_top_list";
    // 用户礼物列表
    public static final String userGiftListUrl = baseUrl + "social_api/get_user_gift_list";
    // 礼包领取
    public static final String packRewardUrl = baseUrl + "reward_api/get_pack_reward";
    // 快乐榜结果获取
    public static final String happycoinResultUrl = baseUrl + "score_api/get_happycoin_result";
    // 游戏设置
    public static final String updateGameSettingUrl = baseUrl + "user_api/update_game_setting";
    /*******************************************************/
    // 附近
    public static final String nearbyUrl = baseUrl + "nearby_api/get_nearby";
    // 地理位置上传
    public static final String uploadLocationUrl = baseUrl + "nearby_api/upload_location";
    /*******************************************************/
    // 结婚排行榜
    public static final String marryTopListUrl = baseUrl + "top_list_v2/get_marry_top_list";

    /*******************************************************/
    // 充值礼包 配置
    public static final String chargePackConfigUrl = baseUrl + "reward_api/get_charge_pack_config";
    /*******************************************************/
    // 领取首充奖励
    public static final String firstChargeRewardUrl = baseUrl + "reward_api/get_first_charge_reward";

    /*******************************************************/
    // 设置性别
    public static final String updateGenderUrl = baseUrl + "user_api/update_gender";

    /*******************************************************/
    // 上传推荐数据
    public static final String recommendPerformUrl = uploadBaseUrl + "upload_api/recommend_perform";

    /*******************************************************/
    // 吃瓜俱乐部信息
    public static final String eatClubUrl = baseUrl + "activity_api/get_eat_club";
    // 宝箱领取活跃度奖励
    public static final String clubBoxRewardUrl = baseUrl + "activity_api/get_club_box_reward";
    // 活动任务领取活跃度奖励
    public static final String clubTaskRewardUrl = baseUrl + "activity_api/get_club_task_reward";

    /*******************************************************/
    // 福利活动列表
    public static final String eventListUrl = baseUrl + "event_api/get_event_list";
    // 兑换领取奖励
    public static final String exchangeRewardUrl = baseUrl + "event_api/exchange_reward";

    /*******************************************************/
    // 抽奖状态
    public static final String lotteryStateUrl = baseUrl + "event_api/get_lottery_state";
    // 信息登记上传
    public static final String uploadUserAddressUrl = baseUrl + "event_api/upload_user_address";
    // 抽奖提交
    public static final String joinLotteryUrl = baseUrl + "event_api/join_lottery";
    // 领取新春红包
    public static final String springRedPackUrl = baseUrl + "event_api/get_spring_red_pack";

    /********************** 皇室竞技 **************************/
    // 获取竞猜数据
    public static final String betInfoUrl = baseUrl + "race_api/get_bet_info";
    // 获取竞猜 小队数据
    public static final String squadInfoUrl = baseUrl + "race_api/get_squad_info";
    // 竞猜下注
    public static final String betUrl = baseUrl + "race_api/bet";
    // 获取投注的赔率
    public static final String betRateUrl = baseUrl + "race_api/get_bet_rate";
    // 竞猜 兑换商店
    public static final String exchangeStoreUrl = baseUrl + "race_api/get_exchange_store";
    // 竞币兑换
    public static final String betCoinExchangeUrl = baseUrl + "race_api/bet_coin_exchange";
    // 投注记录
    public static final String betRecordUrl = baseUrl + "race_api/get_bet_record";
    // 对战统计
    public static final String gameStatUrl = baseUrl + "race_api/get_game_stat";
    // 录像列表
    public static final String videoListUrl = baseUrl + "race_api/get_video_list";

    // 上传游戏分享
    public static final String uploadGameShareUrl = baseUrl + "event_api/upload_game_share";

    // 上传应用活跃时长
    public static final String appActiveTimeUrl = uploadBaseUrl + "upload_api/app_active_time";
    // 上传游戏切后台
    public static final String gameBackgroundUrl = uploadBaseUrl + "upload_api/game_background";

    // 红包接口
    public static final String receiveRedPackUrl = baseUrl + "prop_api/receive_red_pack";

    // 预约婚礼
    public static final String reserveWeddingUrl = baseUrl + "server_api/reserve_wedding";

    /******************** 结婚系统 *****************/
    /** 求婚 */
    public static final String proposeUrl = baseUrl + "marry_api/propose";
    /** 离婚 */
    public static final String divorceUrl = baseUrl + "marry_api/divorce";
    /** 处理求婚 */
    public static final String dealRequestUrl = baseUrl + "marry_api/deal_request";
    /** 红点请求 */
    public static final String marryMarkReadUrl = baseUrl + "marry_api/mark_read";
    /** 获取可以求婚的用户 */
    public static final String canProposeListUrl = baseUrl + "marry_api/get_can_propose_list";
    /** 教堂信息 */
    public static final String churchInfoUrl = baseUrl + "marry_api/get_church_info";
    /** 更新请柬 */
    public static final String updateInvitationUrl = baseUrl + "marry_api/update_invitation";
    /** 教堂-获取婚礼详细信息 */
    public static final String weddingInfoUrl = baseUrl + "marry_api/get_wedding_info";
    /** 婚礼邀请 */
    public static final String weddingInviteUrl = baseUrl + "marry_api/wedding_invite";
    /**
     * 获取建造婚礼状态
     */
    public static final String createWeddingStateUrl = baseUrl + "marry_api/get_create_wedding_state";

    /********************** 新版活动 *****************/
    /** 获取拼图宝箱状态 */
    public static final String pieceStateUrl = baseUrl + "event_api/get_piece_state";
    /** 获取拼图碎片 */
    public static final String eventPieceUrl = baseUrl + "event_api/get_event_piece";
    /** 赠送拼图碎片 */
    public static final String sendPieceUrl = baseUrl + "event_api/send_piece";
    /** 领取拼图奖励 */
    public static final String pieceRewardUrl = baseUrl + "event_api/get_piece_reward";

    /** 获取新春分享的状态 */
    public static final String springshareStateUrl = baseUrl + "event_api/get_springshare_state";
    /** 领取新春分享的奖励 */
    public static final String springshareRewardUrl = baseUrl + "event_api/get_springshare_reward";

    /** 获取老用户召回状态 */
    public static final String recallStateUrl = baseUrl + "event_api/get_recall_state";
    /** 领取老用户召回奖励 */
    public static final String returnRewardUrl = baseUrl + "event_api/get_return_reward";

    /********************** 皇室竞技 *****************/
    /** 获取竞赛状态 */
    public static final String raceStateUrl = baseUrl + "race_api/get_race_state";
    /** 报名参赛 */
    public static final String enterRaceUrl = baseUrl + "race_api/enter_race";
    /** 领取最终奖励 */
    public static final String finalRewardUrl = baseUrl + "race_api/get_final_reward";
    /** 观赛列表 */
    public static final String watchListUrl = baseUrl + "race_api/get_watch_list";
    /** 组队(分组) */
    public static final String createSquadUrl = baseUrl + "race_api/create_squad";
    /** 邀请用户组队 */
    public static final String inviteUserUrl = baseUrl + "race_api/invite_user";
    /** 离开队伍 */
    public static final String leaveSquadUrl = baseUrl + "race_api/leave_squad";
    /** 确定组队 */
    public static final String confirmSquadUrl = baseUrl + "race_api/confirm_squad";
    /** 处理队伍邀请(同意或拒绝) */
    public static final String dealSquadInviteUrl = baseUrl + "race_api/deal_squad_invite";
    /** 赛前拉票 */
    public static final String cheerUrl = baseUrl + "race_api/cheer";
    /** 组队状态查询 */
    public static final String groupInfoUrl = baseUrl + "race_api/get_group_info";
    /** 竞赛结果 */
    public static final String raceResultUrl = baseUrl + "score_api/get_race_result";

    /** 上传观赛记录 */
    public static final String uploadRaceWatchUrl = baseUrl + "event_api/upload_race_watch";

    /*******************************************************/
    // 闪屏配置
    public static final String splashConfigUrl = baseUrl + "config/splash_config";
    // 原生广告计数
    public static final String adCountNativeUrl = uploadBaseUrl +"upload_api/ad_count_native";
    // 获取用户身份
    public static final String userIdentifyUrl = baseUrl + "user_api/user_identify";
    // 领取广告金币奖励
    public static final String adCoinRewardUrl = baseUrl + "reward_api/get_ad_coin_reward";

    // 小游戏列表
    public static final String littleGameUrl = baseUrl + "plugin_api/get_little_game";
}
