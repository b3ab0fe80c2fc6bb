/*
 * Gives EventBus a prebuilt table of subscriber handlers so it does not have to scan each
 * subscriber class by reflection. The static initializer fills one HashMap, keyed by subscriber
 * class, through register, and nothing else in the class writes to it. Each value is a
 * SimpleSubscriberInfo that lists handler method names, the one event type each handler takes, and
 * its thread mode, with priority and sticky set on a few. When an object registers, EventBus calls
 * getSubscriberInfo with that object's class and receives the matching entry or null. Each listed
 * name is turned into a real Method only when EventBus asks the info for its subscriber methods.
 */
package com.talvavia.snake;

import com.talvavia.snake.agame.ui.ALifeMainView;
import com.talvavia.snake.agame.ui.ALifePropUpgradeView;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.cocos.CocosGameService;
import com.talvavia.snake.cocos.CocosTaskEvent;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkEvent;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkFlag;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkParams;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextActivity;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextCancelEvent;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.event.ApiResult;
import com.talvavia.snake.model.event.BindEvent;
import com.talvavia.snake.model.event.BroadcastEvent;
import com.talvavia.snake.model.event.BroadcastUpdateEvent;
import com.talvavia.snake.model.event.ChatRecord;
import com.talvavia.snake.model.event.ChatMsgHolder;
import com.talvavia.snake.model.event.ChatRefreshEvent;
import com.talvavia.snake.model.event.ClanChatAvailableEvent;
import com.talvavia.snake.model.event.ClanChatUnavailableEvent;
import com.talvavia.snake.model.event.ClanMemberInfoUpdateEvent;
import com.talvavia.snake.model.event.ClanMessageSentEvent;
import com.talvavia.snake.model.event.ClanMsgListUpdateEvent;
import com.talvavia.snake.model.event.ClanMsgRecord;
import com.talvavia.snake.model.event.ChatPage;
import com.talvavia.snake.model.event.ChatMsgWrapper;
import com.talvavia.snake.model.event.CrystalUpdateEvent;
import com.talvavia.snake.model.event.HideRewardPackTipEvent;
import com.talvavia.snake.model.event.HomeBroadcastUpdateEvent;
import com.talvavia.snake.model.event.HomeRedDotUpdateEvent;
import com.talvavia.snake.model.event.HonorCrystalUpdateEvent;
import com.talvavia.snake.model.event.InviteCardStateChangeEvent;
import com.talvavia.snake.model.event.IntValue;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.event.RankList;
import com.talvavia.snake.model.event.RefreshGoodsEvent;
import com.talvavia.snake.model.event.RefreshHappyCoinEvent;
import com.talvavia.snake.model.event.RefreshRingDataEvent;
import com.talvavia.snake.model.event.RemoveSkinChipEvent;
import com.talvavia.snake.model.event.ReturnChatEvent;
import com.talvavia.snake.model.event.RingUsedEvent;
import com.talvavia.snake.model.event.SettingEvent;
import com.talvavia.snake.model.event.StringValue;
import com.talvavia.snake.model.event.ChampionWatchState;
import com.talvavia.snake.model.event.FirstChargeUpdatedEvent;
import com.talvavia.snake.model.event.ShowChangeEvent;
import com.talvavia.snake.model.event.ItemChangedEvent;
import com.talvavia.snake.model.event.NameValue;
import com.talvavia.snake.model.event.NameCountValue;
import com.talvavia.snake.model.event.FirstChargeEvent;
import com.talvavia.snake.model.event.TeamInviteEvent;
import com.talvavia.snake.model.event.TeamSendMessageEvent;
import com.talvavia.snake.model.event.UseMyRingToProposeEvent;
import com.talvavia.snake.model.event.UserChangedEvent;
import com.talvavia.snake.model.event.TimedNameValue;
import com.talvavia.snake.model.event.NumericPair;
import com.talvavia.snake.model.event.HomeResumeEvent;
import com.talvavia.snake.model.event.ResultInfo;
import com.talvavia.snake.model.event.SystemMsgReceivedEvent;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.event.StringPair;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.model.event.ChannelExitEvent;
import com.talvavia.snake.model.event.StringHolder;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.model.event.GiftMsgLayerWrapper;
import com.talvavia.snake.model.event.JumpToGameEvent;
import com.talvavia.snake.model.event.ChatMsgList;
import com.talvavia.snake.model.event.UserWrapper;
import com.talvavia.snake.model.event.WeddingMessagePushEvent;
import com.talvavia.snake.model.event.WeddingMessageSendEvent;
import com.talvavia.snake.model.event.WeightInfo;
import com.talvavia.snake.model.event.UserInfoWrapper;
import com.talvavia.snake.model.event.ChatMsgFlag;
import com.talvavia.snake.model.event.PictureList;
import com.talvavia.snake.model.event.WorldMessagePushEvent;
import com.talvavia.snake.model.event.WorldMessageSendEvent;
import com.talvavia.snake.model.event.champion.ChampionEnterRaceChangeEvent;
import com.talvavia.snake.model.event.champion.ChampionRaceChangeEvent;
import com.talvavia.snake.model.event.champion.TeamVoiceEvent;
import com.talvavia.snake.model.event.clan.ClanAnimEvent;
import com.talvavia.snake.model.event.clan.ClanPopupEvent;
import com.talvavia.snake.model.event.clan.ClanRedDotEvent;
import com.talvavia.snake.model.event.game.ColorfulBeanDoubleEvent;
import com.talvavia.snake.model.event.pay.ActivityBuilderItem;
import com.talvavia.snake.model.event.gift.PackGiftChangeEvent;
import com.talvavia.snake.model.event.gift.SendFriendGiftEvent;
import com.talvavia.snake.model.event.banner.BannerEvent;
import com.talvavia.snake.model.event.home.CharmStarPopupEvent;
import com.talvavia.snake.model.event.home.CharmUserShowEvent;
import com.talvavia.snake.model.event.home.LotteryDotRefreshEvent;
import com.talvavia.snake.model.event.home.PieceDotRefreshEvent;
import com.talvavia.snake.model.event.pack.RefreshCardBagEvent;
import com.talvavia.snake.model.event.race.BetHistoryRedDotEvent;
import com.talvavia.snake.model.event.squad.DefaultIntHolder;
import com.talvavia.snake.model.event.race.RaceMsgChangeEvent;
import com.talvavia.snake.model.event.squad.SquadChangedEvent;
import com.talvavia.snake.model.event.skin.CloseChooseSkinDialogEvent;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionPuState;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.wedding.event.WeddingEventBridge;
import com.talvavia.snake.module.activity.ActivityTaskView;
import com.talvavia.snake.module.championsrace.racedetail.RaceDetailView;
import com.talvavia.snake.module.championsrace.racemain.guess.GuessView;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.BetStoreDialog;
import com.talvavia.snake.module.championsrace.racemain.main.ChampionMainView;
import com.talvavia.snake.module.championsrace.racemain.racecenter.ChampionCenterView;
import com.talvavia.snake.module.championsrace.spectator.SpectatorFragment;
import com.talvavia.snake.module.championsrace.squad.RaceSquadView;
import com.talvavia.snake.module.championsrace.squad.dialog.RaceSquadInviteView;
import com.talvavia.snake.module.championsrace.squad.dialog.RaceSquadNotifyInviteView;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.module.chat.ui.broadcast.ChatBroadcastView;
import com.talvavia.snake.module.chat.ui.clan.ChatClanView;
import com.talvavia.snake.module.chat.ui.friend.ChatFriendView;
import com.talvavia.snake.module.chat.ui.team.ChatTeamContainerView;
import com.talvavia.snake.module.chat.ui.world.ChatWorldView;
import com.talvavia.snake.module.chest.widget.marquee.ChestBroadcastView;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.clan.ClanJoinView;
import com.talvavia.snake.module.clan.event.ClanApplyView;
import com.talvavia.snake.module.clan.event.ClanEventView;
import com.talvavia.snake.module.clan.main.clanMain.ClanMainView;
import com.talvavia.snake.module.clan.member.ClanMemberView;
import com.talvavia.snake.module.clan.other.ClanQRCodeScanedView;
import com.talvavia.snake.module.consume.article.bagpack.BackpackView;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.CardBagFragment;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.RewardHolder;
import com.talvavia.snake.module.consume.article.robcoinstore.RobCoinStoreView;
import com.talvavia.snake.module.consume.article.store.StoreView;
import com.talvavia.snake.module.eatclub.main.EatClubFragment;
import com.talvavia.snake.module.friend.FriendView;
import com.talvavia.snake.module.friend.LoginSwitchDialog;
import com.talvavia.snake.module.game.ui.gameover.OffSingleGameBalanceView;
import com.talvavia.snake.module.gift.sendGift.SendGiftView;
import com.talvavia.snake.module.gift.widgets.SendGiftCoinView;
import com.talvavia.snake.module.home.lefttips.HomeCareTipsView;
import com.talvavia.snake.module.home.lefttips.HomeCharmTipsView;
import com.talvavia.snake.module.home.main.HomeController;
import com.talvavia.snake.module.home.main.HomeView;
import com.talvavia.snake.module.home.main.event.RewardListHolder;
import com.talvavia.snake.module.home.main.event.SelfInfoRefreshEvent;
import com.talvavia.snake.module.home.main.event.SidErrorEvent;
import com.talvavia.snake.module.home.main.event.TimestampHolder;
import com.talvavia.snake.module.home.main.event.time.LongHolder;
import com.talvavia.snake.module.home.main.event.clan.ClanApplyReadEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanCloseJoinViewEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanInviteViewedEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanKickOutEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanMemberChangeEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanMemberJoinedEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanNewApplyEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanNewJoinEvent;
import com.talvavia.snake.module.home.main.event.hint.CounterHolder;
import com.talvavia.snake.module.home.main.event.hint.FinalIntHolder;
import com.talvavia.snake.module.home.main.event.clan.LeaveClanEvent;
import com.talvavia.snake.module.home.main.event.eatclub.EatClubRefreshEvent;
import com.talvavia.snake.module.home.main.event.friend.FansIndicatorEvent;
import com.talvavia.snake.module.home.main.event.friend.FocusRefreshEvent;
import com.talvavia.snake.module.home.main.event.friend.QRCodeScannedEvent;
import com.talvavia.snake.module.home.main.event.gift.GiftPlayHolder;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.module.home.main.event.value.IntValueHolder;
import com.talvavia.snake.module.home.main.event.value.StringValueHolder;
import com.talvavia.snake.module.home.main.event.CharmStateHolder;
import com.talvavia.snake.module.home.main.event.indicator.FriendIndicatorEvent;
import com.talvavia.snake.module.home.main.event.indicator.MailIndicatorEvent;
import com.talvavia.snake.module.home.main.event.marry.RefreshMarryListEvent;
import com.talvavia.snake.module.home.main.event.reward.HomeRankRefreshEvent;
import com.talvavia.snake.module.home.main.event.rank.RankPageHolder;
import com.talvavia.snake.module.home.main.event.rank.SeasonRewardState;
import com.talvavia.snake.module.home.main.event.reward.SigninShowEvent;
import com.talvavia.snake.module.home.main.event.update.ActivityRefreshEvent;
import com.talvavia.snake.module.home.main.event.collect.LabelHolder;
import com.talvavia.snake.module.home.main.event.level.LevelHolder;
import com.talvavia.snake.module.home.main.viewController.bottom.HomeChatView;
import com.talvavia.snake.module.home.main.viewController.left.HomeRankView;
import com.talvavia.snake.module.home.main.widgets.TopPageBaseView;
import com.talvavia.snake.module.home.page.piece.ui.PuzzlePieceView;
import com.talvavia.snake.module.home.page.recall.LinkCodeEvent;
import com.talvavia.snake.module.home.page.recall.ReCallDialog;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.login.loginUI.LoginFailedDialog;
import com.talvavia.snake.module.phone.bindphone.BindPhoneView;
import com.talvavia.snake.module.rank.rankAll.RankView;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.module.setting.operate.OperateSettingView;
import com.talvavia.snake.module.social.church.ChurchView;
import com.talvavia.snake.module.social.church.conduct.WeddingInviteCardFragment;
import com.talvavia.snake.module.social.church.propose.ProposeMarriageFragment;
import com.talvavia.snake.module.social.nearPeople.NearPeopleView;
import com.talvavia.snake.module.social.wedding.dialog.seat.WeddingSeatSetDialog;
import com.talvavia.snake.module.social.wedding.dialog.seat.WeddingSeatUserDialog;
import com.talvavia.snake.module.social.wedding.dialog.setting.WeddingConfigSettingDialog;
import com.talvavia.snake.module.social.wedding.dialog.setting.WeddingKickOutDialog;
import com.talvavia.snake.module.social.wedding.dialog.setting.WeddingMcPointerDialog;
import com.talvavia.snake.module.social.wedding.flowview.WeddingFlowView;
import com.talvavia.snake.module.social.wedding.gameview.RedPackGameView;
import com.talvavia.snake.module.social.wedding.site.WeddingSitView;
import com.talvavia.snake.module.social.wedding.site.partView.BottomBarView;
import com.talvavia.snake.module.social.wedding.site.partView.ChatWeddingView;
import com.talvavia.snake.module.tencent.TencentInitEvent;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.module.user.detail.UserDetailView;
import com.talvavia.snake.module.user.detail.event.DescTag;
import com.talvavia.snake.module.user.detail.event.NameTag;
import com.talvavia.snake.module.user.detail.event.TitleTag;
import com.talvavia.snake.module.user.detail.event.UserSocialInfo;
import com.talvavia.snake.module.user.detail.event.ValueTag;
import com.talvavia.snake.module.user.edit.avatar.HeadIconPanelView;
import com.talvavia.snake.module.user.picture.ChoosePictureDialogView;
import com.talvavia.snake.module.user.picture.UserPictureView;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.data.FriendOnlineList;
import com.talvavia.snake.online.data.GroupInfo;
import com.talvavia.snake.online.data.RoomStatus;
import com.talvavia.snake.online.data.NameCount;
import com.talvavia.snake.online.model.ChampionEntry;
import com.talvavia.snake.online.model.ClanEntry;
import com.talvavia.snake.online.model.CountBox;
import com.talvavia.snake.online.event.model.DataErrorEvent;
import com.talvavia.snake.online.model.FlagBox;
import com.talvavia.snake.online.model.IndexBox;
import com.talvavia.snake.online.model.LevelBox;
import com.talvavia.snake.online.model.NamedEntry;
import com.talvavia.snake.online.model.PlayerList;
import com.talvavia.snake.online.model.PlayerSummary;
import com.talvavia.snake.online.event.model.ReturnHomeEvent;
import com.talvavia.snake.online.model.RobCoinList;
import com.talvavia.snake.online.model.RoomPageData;
import com.talvavia.snake.online.model.SquadInfo;
import com.talvavia.snake.online.model.TeamIdBox;
import com.talvavia.snake.online.model.ValueBox;
import com.talvavia.snake.online.model.RoundTimer;
import com.talvavia.snake.online.model.RangeBox;
import com.talvavia.snake.online.model.flags.EnabledFlag;
import com.talvavia.snake.online.model.flags.VisibleFlag;
import com.talvavia.snake.online.event.model.match.ClanCupTipEvent;
import com.talvavia.snake.online.event.model.match.CloseClanMatchingEvent;
import com.talvavia.snake.online.event.model.match.MatchBackPressEvent;
import com.talvavia.snake.online.event.model.match.MatchGroupDissolveEvent;
import com.talvavia.snake.online.event.model.match.RefreshMatchChatEvent;
import com.talvavia.snake.online.model.status.StatusInfo;
import com.talvavia.snake.online.event.model.wedding.GuestCountChangeEvent;
import com.talvavia.snake.online.event.model.wedding.SeatStateChangeEvent;
import com.talvavia.snake.online.model.wedding.WeddingBroadcastList;
import com.talvavia.snake.online.event.model.wedding.WeddingDanmuEvent;
import com.talvavia.snake.online.event.model.wedding.WeddingExitEvent;
import com.talvavia.snake.online.model.wedding.WeddingFlags;
import com.talvavia.snake.online.event.model.wedding.WeddingGameResultEvent;
import com.talvavia.snake.online.event.model.wedding.WeddingPushBroadcastEvent;
import com.talvavia.snake.online.event.model.wedding.WeddingReadyChangeEvent;
import com.talvavia.snake.online.model.wedding.WeddingState;
import com.talvavia.snake.online.model.wedding.WeddingTeamIds;
import com.talvavia.snake.online.model.wedding.WeddingValue;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.ui.OGameRaceDanmuView;
import com.talvavia.snake.online.main.ui.ORobcoinReliveView;
import com.talvavia.snake.online.main.ui.fragmentbase.MatchFragment;
import com.talvavia.snake.online.main.ui.makeTeam.TeamMatchingFragment;
import com.talvavia.snake.online.main.ui.makeTeam.chooseSkin.ChooseSkinDialog;
import com.talvavia.snake.online.main.ui.makeTeam.leftPanel.LeftPanelView;
import com.talvavia.snake.online.main.ui.makeTeam.show.ShowPkFragment;
import com.talvavia.snake.online.main.ui.makeTeam.show.showlist.BestPlayerEvent;
import com.talvavia.snake.online.main.ui.makeTeam.show.showlist.PkScrollListController;
import com.talvavia.snake.online.main.ui.makeTeam.show.showlist.ShowPkScrollListFinishEvent;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.SocialPanelView;
import com.talvavia.snake.online.main.ui.makeTeam.widgets.MatchAudioView;
import com.talvavia.snake.online.main.ui.over.DianZanTipsView;
import com.talvavia.snake.online.main.ui.over.OFreedomOverView;
import com.talvavia.snake.online.main.ui.over.OGameOverFragment;
import com.talvavia.snake.online.main.ui.over.OGameScorePanelView;
import com.talvavia.snake.online.main.ui.over.OGameScoreView;
import com.talvavia.snake.online.main.ui.over.OTeamRankView;
import com.talvavia.snake.online.main.ui.over.OTeamScoreView;
import com.talvavia.snake.online.main.ui.over.ReloadEvent;
import com.talvavia.snake.online.main.ui.over.ShowNextEvent;
import com.talvavia.snake.online.net.tcp.PingUtil;
import com.talvavia.snake.online.robcoin.ui.RobCoinMatchView;
import com.talvavia.snake.online.robcoin.ui.RobCoinRankView;
import com.talvavia.snake.online.robcoin.ui.RobCoinRoundRankView;
import com.talvavia.snake.online.spectators.TGameActivity;
import com.talvavia.snake.online.spectators.TWatchNumView;
import com.talvavia.snake.online.spectators.WatchFrameReceiver;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.online.video.WVideoPlayerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the library's SubscriberInfoIndex contract. EventBus queries getSubscriberInfo for a
 * class when it looks up that class's handlers. A null answer makes EventBus fall back to
 * reflection for that class, so a class left out here still works, just through the slower path.
 */
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keys are exact Class objects compared by equality. A subclass of a listed class is therefore
     * not found under its parent's key. The map is only filled during static initialization and
     * only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The map must be created before the first register call below. register writes into this
        // field, and a null here would throw during class initialization. The first use would then
        // fail with ExceptionInInitializerError and every later use with NoClassDefFoundError.
        SUBSCRIBER_INDEX = new HashMap<>();

        // Each SubscriberMethodInfo gives a method name, the single parameter type that method
        // takes, and a ThreadMode. The three-argument form leaves priority at 0 and sticky off.
        // ThreadMode.MAIN makes EventBus call the handler on Android's main thread: directly if
        // the event is posted there, otherwise by queueing it. The passed true is the library's
        // shouldCheckSuperClass flag, set the same way for every entry in this table.
        // LeaveClanEvent and ClanKickOutEvent are also taken, under the same method names, by
        // ClanInfoView, HomeController and SocialPanelView. One post of either event reaches every
        // registered instance of all four classes.
        register(new SimpleSubscriberInfo(OGameActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMSBindEvent", RoomStatus.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSignalPush", RangeBox.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onApiCommend", PlayerSummary.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReturnHome", ReturnHomeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDataErrorEvent", DataErrorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLeaveClanEvent", LeaveClanEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onKickOutEvent", ClanKickOutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMatchFragmentBackPressEvent", MatchBackPressEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAcceptInvite", JumpToGameEvent.class, ThreadMode.MAIN)
        }));
        // This is one of five dialog classes in this table that take WeddingExitEvent in a method
        // named onWeddingExit. The others are WeddingConfigSettingDialog, WeddingSeatUserDialog,
        // WeddingKickOutDialog and WeddingSeatSetDialog. A single post reaches each registered
        // instance of all five, with equal priority 0.
        register(new SimpleSubscriberInfo(WeddingMcPointerDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWeddingExit", WeddingExitEvent.class, ThreadMode.MAIN)
        }));
        // No other entry in this table takes RefreshRingDataEvent. Among indexed classes, only
        // registered instances of this fragment receive it. Any other receiver would have to be a
        // class found through the reflection fallback.
        register(new SimpleSubscriberInfo(ProposeMarriageFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRefreshRingData", RefreshRingDataEvent.class, ThreadMode.MAIN)
        }));
        // ClanNewJoinEvent is also handled under the same method name by ClanInfoView,
        // SocialPanelView and ClanJoinView. When several of these are registered at once, one post
        // drives all of their onClanNewJoinEvent methods.
        register(new SimpleSubscriberInfo(ClanQRCodeScanedView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onClanNewJoinEvent", ClanNewJoinEvent.class, ThreadMode.MAIN)
        }));
        // RefreshMarryListEvent is also taken by HomeView in a method of the same name. A single
        // post updates both views when both are registered.
        register(new SimpleSubscriberInfo(ChurchView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRefreshMarryList", RefreshMarryListEvent.class, ThreadMode.MAIN)
        }));
        // StringHolder feeds onDeleteBroadcast both here and in HomeChatView. BroadcastUpdateEvent
        // is distinct from the HomeBroadcastUpdateEvent that HomeChatView takes in its
        // onUpdateBroadcast. The shared method name does not link them, because the lookup uses
        // the name and the parameter type together. The trailing comma after the last element is
        // legal Java and adds no array slot.
        register(new SimpleSubscriberInfo(ChatBroadcastView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUpdateBroadcast", BroadcastUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDeleteBroadcast", StringHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserBroadcastShow", TimedNameValue.class, ThreadMode.MAIN),
        }));
        // ClanRedDotEvent reaches this view, ClanMainView and HomeController, which handles it as
        // onClanRedDotChanged. FinalIntHolder goes to onRoleChange both here and in HomeView.
        // UserInfoWrapper is also taken by ChatFriendView as onNewFriendItemAdd. One post of that
        // type therefore runs both handlers even though their names differ. The blank line and
        // trailing comma inside the initializer add nothing to the array.
        register(new SimpleSubscriberInfo(ClanInfoView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLeaveClanEvent", LeaveClanEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onKickOutEvent", ClanKickOutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanApplyReadEvent", ClanApplyReadEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanRedDotEvent", ClanRedDotEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onJumpToChat", UserInfoWrapper.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRoleChange", FinalIntHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanNewJoinEvent", ClanNewJoinEvent.class, ThreadMode.MAIN),

        }));
        // CounterInfo is taken as onInvitePs by five classes in this table: this activity,
        // HomeController, GameEventListener, TGameActivity and ALifeMainView. Every one of them
        // that is registered receives each post.
        register(new SimpleSubscriberInfo(WGameActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onInvitePs", CounterInfo.class, ThreadMode.MAIN),
        }));
        // Both entries use the two-argument form, which defaults to ThreadMode.POSTING. EventBus
        // calls these handlers synchronously on whatever thread calls post, before post returns,
        // not on the main thread. StringPair is also taken on the main thread by OTeamScoreView,
        // OGameScoreView and DianZanTipsView. One post from a background thread thus runs this
        // onShowClickGood there while those three are queued to the main thread.
        register(new SimpleSubscriberInfo(RobCoinRoundRankView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFriendStateChange", FriendRefreshEvent.class),
                new SubscriberMethodInfo("onShowClickGood", StringPair.class)
        }));
        // The method is resolved by getDeclaredMethod with this name and LabelHolder as the
        // parameter type, so it must be declared on HeadIconPanelView itself, not inherited.
        // Renaming the method or changing its parameter without changing this entry makes EventBus
        // throw an EventBusException when it resolves this class's handlers on registration.
        register(new SimpleSubscriberInfo(HeadIconPanelView.class, true, new SubscriberMethodInfo[] {
                //更新头像在这里
                new SubscriberMethodInfo("onAvatarUploadedEvent", LabelHolder.class, ThreadMode.MAIN),
        }));
        // LevelHolder appears only in this entry. Among indexed classes, a LevelHolder post
        // therefore reaches only registered WVideoPlayerView instances, on the main thread.
        register(new SimpleSubscriberInfo(WVideoPlayerView.class, true, new SubscriberMethodInfo[] {
                /**
                 * 视频进度事件
                 */
                new SubscriberMethodInfo("onProgressChanged", LevelHolder.class, ThreadMode.MAIN),
        }));
        // HomeController has the largest handler list. onCheckHomeActivityLiveEvent has no
        // ThreadMode and so runs on the posting thread. onBetaStateRefresh uses the five-argument
        // form (priority 0, sticky true): when a HomeController registers, EventBus at once hands
        // it the latest TimestampHolder sent with postSticky, if one is held. RoomStatus and
        // PlayerSummary are shared with OGameActivity. PlayerSummary also reaches both home tip
        // views. WeightInfo also goes to SocialPanelView and NearPeopleView. The PingRefreshEvent
        // key is the nested class itself, written with its outer class name.
        register(new SimpleSubscriberInfo(HomeController.class, true, new SubscriberMethodInfo[] {
                /**
                 * Deep link 事件
                 */
                new SubscriberMethodInfo("onCheckHomeActivityLiveEvent", DeepLinkFlag.class),
                new SubscriberMethodInfo("onDeepLinkJumpEvent", DeepLinkEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvaluateReward", RewardListHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSeasonRewardShow", SeasonRewardState.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRankRewardShow", RankPageHolder.class, ThreadMode.MAIN),
                /**
                 * 刷新签到显示
                 * **/
                new SubscriberMethodInfo("onSigninShow", SigninShowEvent.class, ThreadMode.MAIN),
                /**
                 * 刷新内测信息
                 * **/
                new SubscriberMethodInfo("onBetaStateRefresh", TimestampHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("onFriendIndicatorRefresh", FriendIndicatorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMailIndicatorRefresh", MailIndicatorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCharmDotRefresh", CharmStateHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSelfInfoRefresh", SelfInfoRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanInviteViewd", ClanInviteViewedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanRedDotChanged", ClanRedDotEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanPopupEvent", ClanPopupEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCharmStarPopupEvent", CharmStarPopupEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCharmUserShowEvent", CharmUserShowEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanAnimEvent", ClanAnimEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSidError", SidErrorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserChangerEvent", BoolValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserRefreshEvent", HeadFrameChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("showHomeView", UserChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("doChatFromGame", UserWrapper.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPingRefresh", PingUtil.PingRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEatClubRefresh", EatClubRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMSBindEvent", RoomStatus.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onApiCommend", PlayerSummary.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanNewApplyEvent", ClanNewApplyEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onGetInvited", CounterHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLeaveClanEvent", LeaveClanEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onKickOutEvent", ClanKickOutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onInvitePs", CounterInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onStartMakeTeamEvent", NumericPair.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCorrectMatchConfig", NameCount.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLocationEvent", WeightInfo.class, ThreadMode.MAIN)
        }));
        // ShowNextEvent and ReloadEvent appear only in this entry. Both handlers run on the main
        // thread, so a post from any thread reaches this fragment there.
        register(new SimpleSubscriberInfo(OGameOverFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onShowNext", ShowNextEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReload", ReloadEvent.class, ThreadMode.MAIN)
        }));
        // PictureList is also taken by ChoosePictureDialogView in a method of the same name. A
        // single post reaches both when both are registered.
        register(new SimpleSubscriberInfo(UserPictureView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPictureUploadSuccess", PictureList.class, ThreadMode.MAIN)
        }));
        // FriendRefreshEvent is the most shared type here. Besides this view it reaches
        // RobCoinRoundRankView, OTeamScoreView, SocialPanelView, RankView, OGameScorePanelView,
        // ChatFriendView and OFreedomOverView under varying method names. All of them run on the
        // main thread except the RobCoinRoundRankView handler, which runs on the posting thread.
        register(new SimpleSubscriberInfo(FriendView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFocusRefresh", FocusRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFansIndicatorRefresh", FansIndicatorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onQRCodeScaned", QRCodeScannedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFriendRefresh", FriendRefreshEvent.class, ThreadMode.MAIN)
        }));
        // BoolValue is taken by many classes in this table under names such as onUserChanged,
        // onUserChangerEvent, onUserChange and onUserChangeEvent. A single post fans out to every
        // registered one of them.
        register(new SimpleSubscriberInfo(SettingsView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserChanged", BoolValue.class, ThreadMode.MAIN)
        }));
        // RefreshGoodsEvent also reaches TopPageBaseView as onRefreshPack and StoreView as
        // onRefreshStoreGoodsEvent. This one event type therefore refreshes three views at once.
        register(new SimpleSubscriberInfo(RobCoinStoreView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRefreshGoodsEvent", RefreshGoodsEvent.class, ThreadMode.MAIN)
        }));
        // RankList appears only here. onReceiveBroadcastMessage is its one handler in this index.
        register(new SimpleSubscriberInfo(ChestBroadcastView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onReceiveBroadcastMessage", RankList.class, ThreadMode.MAIN)
        }));
        // WeddingPushBroadcastEvent has this single indexed handler. It is distinct from
        // WeddingBroadcastList, which WeddingFlowView takes.
        register(new SimpleSubscriberInfo(BottomBarView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWeddingPushBroadcast", WeddingPushBroadcastEvent.class, ThreadMode.MAIN)
        }));
        // The same pair of race change types is also handled by LeftPanelView and ChampionMainView
        // under identical names. ChampionRaceChangeEvent additionally reaches TopPageBaseView and
        // ChampionCenterView.
        register(new SimpleSubscriberInfo(RaceDetailView.class, true, new SubscriberMethodInfo[] {
                //赛事切换
                new SubscriberMethodInfo("onChampionRaceChangeEvent", ChampionRaceChangeEvent.class, ThreadMode.MAIN),
                //进入/离开赛事
                new SubscriberMethodInfo("onChampionEnterRaceChangeEvent", ChampionEnterRaceChangeEvent.class, ThreadMode.MAIN)
        }));
        // The handler name does not follow the on-prefix pattern. That does not matter, because
        // EventBus finds it only through this name and the RewardHolder parameter type.
        register(new SimpleSubscriberInfo(CardBagFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("playDrawCardAnimation", RewardHolder.class, ThreadMode.MAIN)
        }));
        // The two-argument form gives ThreadMode.POSTING. RoundTimer goes to four classes: this
        // view and AllMyCurrencyView on the posting thread, SendGiftCoinView and
        // ORobcoinReliveView on the main thread. If a RoundTimer is posted from a network thread,
        // the first two run there before post returns, and the other two run later from the main
        // thread's queue.
        register(new SimpleSubscriberInfo(RobCoinRankView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onScoreChange", RoundTimer.class)
        }));
        // ColorfulBeanDoubleEvent is also handled by OTeamRankView in a method with the same name.
        // Both receive each post on the main thread.
        register(new SimpleSubscriberInfo(OffSingleGameBalanceView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRecordColorfulBeanDoubleEvent", ColorfulBeanDoubleEvent.class, ThreadMode.MAIN)
        }));
        // PlayerList is handled here only. RobCoinMatchView's onReceiveMatchPlayers takes the
        // separate RobCoinList type, so the shared name does not make these two handlers receive
        // the same events.
        register(new SimpleSubscriberInfo(TeamMatchingFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onReceiveMatchPlayers", PlayerList.class, ThreadMode.MAIN)
        }));
        // SidErrorEvent is also taken by HomeController as onSidError. Either or both receive a
        // post, depending on which is registered at the time.
        register(new SimpleSubscriberInfo(StartActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSidError", SidErrorEvent.class, ThreadMode.MAIN)
        }));
        // BestPlayerEvent has this one indexed handler, showBestPlayer, which runs on the main
        // thread.
        register(new SimpleSubscriberInfo(ShowPkFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("showBestPlayer", BestPlayerEvent.class, ThreadMode.MAIN)
        }));
        // UserOnlineModel reaches this view as onUserOnlineStateChange and also reaches
        // ChatClanView, RaceSquadInviteView, NearPeopleView and MatchFragment under their own
        // names. One post can update all of them.
        register(new SimpleSubscriberInfo(ClanMemberView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onClanMemberChange", ClanMemberChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanMemberJoined", ClanMemberJoinedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserOnlineStateChange", UserOnlineModel.class, ThreadMode.MAIN)
        }));
        // ActivityRefreshEvent appears only here. It is delivered on the main thread to registered
        // ActivityTaskView instances.
        register(new SimpleSubscriberInfo(ActivityTaskView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onActivityRefreshEvent", ActivityRefreshEvent.class, ThreadMode.MAIN)
        }));
        // IntValueHolder also reaches GuessView as onGuessViewNotify. A post meant for one of
        // these also runs the other's handler if that object is registered.
        register(new SimpleSubscriberInfo(BetStoreDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onBetCoinUpdate", IntValueHolder.class, ThreadMode.MAIN)
        }));
        // The key is written with its full package name because it has no import in this file.
        // onCheckGameActivityProcessMatchEvent has no ThreadMode and runs on the posting thread.
        // ChampionPuState also reaches MatchAudioView and TGameActivity. TeamIdBox also reaches
        // MatchAudioView under the same method name. GroupInfo also reaches ChatContainerView as
        // onUserInviteGame.
        register(new SimpleSubscriberInfo(com.talvavia.snake.online.main.GameEventListener.class, true, new SubscriberMethodInfo[] {

                new SubscriberMethodInfo("onResponseEvent", SquadInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onInvitePs", CounterInfo.class, ThreadMode.MAIN),       //被邀请进行pk
                new SubscriberMethodInfo("onCheckGameActivityProcessMatchEvent", DeepLinkParams.class),
                new SubscriberMethodInfo("onChampionPushState", ChampionPuState.class, ThreadMode.MAIN),      //战队赛状态
                new SubscriberMethodInfo("onGamingGroupMembersChange", TeamIdBox.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onGroupPushUser", GroupInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDissolveGroup", CountBox.class, ThreadMode.MAIN),          //组解散
                new SubscriberMethodInfo("onGroupPushKick", IndexBox.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onGroupPushState", LevelBox.class, ThreadMode.MAIN),

                new SubscriberMethodInfo("onCloseClanMatchingEvent", CloseClanMatchingEvent.class, ThreadMode.MAIN),   //关闭匹配
        }));
        // EnabledFlag appears only here. The other two types are shared with GameEventListener,
        // which handles TeamIdBox under the same method name and ChampionPuState as
        // onChampionPushState.
        register(new SimpleSubscriberInfo(MatchAudioView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onGamingGroupMembersChange", TeamIdBox.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onChampionPuState", ChampionPuState.class, ThreadMode.MAIN), //更新赛事状态
                new SubscriberMethodInfo("onChampionChannelJoinSuccess", EnabledFlag.class, ThreadMode.MAIN),  //成功进入赛事语音频道
        }));
        // EatClubRefreshEvent also goes to HomeController as onEatClubRefresh. That lets the
        // fragment and the home controller update from one post.
        register(new SimpleSubscriberInfo(EatClubFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("refreshRedDot", EatClubRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserChangerEvent", BoolValue.class, ThreadMode.MAIN)
        }));
        // WeddingTeamIds also reaches WeddingFlowView as onVoiceStateChanged, and
        // GuestCountChangeEvent also reaches WeddingKickOutDialog. The method name onJoinChannel
        // is reused by other classes with different parameter types. That causes no clash, because
        // each entry is scoped to its own class and matched on the parameter type.
        register(new SimpleSubscriberInfo(WeddingSitView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWeddingExtraEvent", WeddingValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSeatStateChanged", SeatStateChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onVoiceStateChanged", WeddingTeamIds.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onGuestCountChanged", GuestCountChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWeddingConfigChanged", WeddingFlags.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWeddingReadyChanged", WeddingReadyChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onJoinChannel", VisibleFlag.class, ThreadMode.MAIN),
        }));
        // LinkCodeEvent appears only here. onLinkCode on registered ReCallDialog instances is its
        // only indexed handler.
        register(new SimpleSubscriberInfo(ReCallDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLinkCode", LinkCodeEvent.class, ThreadMode.MAIN)
        }));
        // ChatMsgList also reaches RaceSquadNotifyInviteView under the same name, onJoinChannel.
        // The method names here do not tie handlers to event types: ChatRefreshEvent goes to
        // onHeadIconClick and ChannelExitEvent to onWorldMsgUpdate, exactly as written.
        register(new SimpleSubscriberInfo(ChatWorldView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onHeadIconClick", ChatRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWorldMsgUpdate", ChannelExitEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWorldMsgPush", WorldMessagePushEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onGiftMsgLayerUpdate", GiftMsgLayerWrapper.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWorldMesaageSend", WorldMessageSendEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onJoinChannel", ChatMsgList.class, ThreadMode.MAIN),
        }));
        // StringPair reaches onUserDianzan here, in OGameScoreView and in DianZanTipsView, and
        // reaches RobCoinRoundRankView as onShowClickGood. FriendRefreshEvent is shared with the
        // other friend-aware views listed at FriendView.
        register(new SimpleSubscriberInfo(OTeamScoreView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserDianzan", StringPair.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFriendRefresh", FriendRefreshEvent.class, ThreadMode.MAIN)
        }));
        // Two entries use the same name with different parameter types. getDeclaredMethod resolves
        // each one separately, so RaceSquadView must declare both overloads. A SquadChangedEvent
        // and a DefaultIntHolder each call the overload that matches their type.
        register(new SimpleSubscriberInfo(RaceSquadView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRaceSquadChanged", SquadChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRaceSquadChanged", DefaultIntHolder.class, ThreadMode.MAIN),
        }));
        // RoomPageData appears only in this entry. Its handler runs on the main thread even if the
        // frame data is posted from another thread.
        register(new SimpleSubscriberInfo(WatchFrameReceiver.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onReceiveWatchFrame", RoomPageData.class, ThreadMode.MAIN)
        }));
        // Part of the group of five wedding dialogs that take WeddingExitEvent in onWeddingExit.
        // One post reaches every registered one.
        register(new SimpleSubscriberInfo(WeddingConfigSettingDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWeddingExit", WeddingExitEvent.class, ThreadMode.MAIN)
        }));
        // ClanMsgRecord, ClanMessageSentEvent, ClanMsgListUpdateEvent, ClanMemberInfoUpdateEvent
        // and InviteCardStateChangeEvent appear only here. UserOnlineModel is the one type this
        // view shares, as onOnlineDataEvent, with other online-state listeners.
        register(new SimpleSubscriberInfo(ChatClanView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onOnlineDataEvent", UserOnlineModel.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanMemberInfoUpdateEvent", ClanMemberInfoUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMessageSent", ClanMessageSentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPushClanMessage", ClanMsgRecord.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanMsgListViewUpdate", ClanMsgListUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onInviteCardStateChange", InviteCardStateChangeEvent.class, ThreadMode.MAIN),
        }));
        // ClanRedDotEvent is also taken by ClanInfoView under the same name and by HomeController
        // as onClanRedDotChanged.
        register(new SimpleSubscriberInfo(ClanMainView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onClanRedDotEvent", ClanRedDotEvent.class, ThreadMode.MAIN),
        }));
        // onFriendStatusChanged is overloaded for ApiResult and FriendRefreshEvent, and both
        // overloads must be declared on SocialPanelView. ApiResult is also taken by ChatFriendView
        // as onMessageSent. The clan, kick and leave types match the set shared with
        // OGameActivity, ClanInfoView and HomeController.
        register(new SimpleSubscriberInfo(SocialPanelView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFriendStatusChanged", ApiResult.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFriendStatusChanged", FriendRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanMemberChangeEvent", ClanMemberChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanNewJoinEvent", ClanNewJoinEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLeaveClanEvent", LeaveClanEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onKickOutEvent", ClanKickOutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLocationEventChanged", WeightInfo.class, ThreadMode.MAIN),
        }));
        // Only one handler is listed here. RankView receives FriendRefreshEvent on the main thread
        // along with the other friend-aware views.
        register(new SimpleSubscriberInfo(RankView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFriendStatusChanged", FriendRefreshEvent.class, ThreadMode.MAIN),
        }));
        // UserOnlineModel is delivered here under the same name, onOnlineDataEvent, that
        // ChatClanView and MatchFragment use.
        register(new SimpleSubscriberInfo(RaceSquadInviteView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onOnlineDataEvent", UserOnlineModel.class, ThreadMode.MAIN),
        }));
        // PlayerSummary reaches this view and HomeCharmTipsView as onApiCommandEvent.
        // HomeController and OGameActivity take the same type as onApiCommend.
        register(new SimpleSubscriberInfo(HomeCareTipsView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onApiCommandEvent", PlayerSummary.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserChangerEvent", BoolValue.class, ThreadMode.MAIN)
        }));
        // WeddingState appears only here. This bridge is its one indexed receiver.
        register(new SimpleSubscriberInfo(WeddingEventBridge.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWeddingPushState", WeddingState.class, ThreadMode.MAIN),
        }));
        // CounterHolder also reaches HomeController as onGetInvited. It is a different type from
        // the CounterInfo taken by the onInvitePs handlers.
        register(new SimpleSubscriberInfo(ClanJoinView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onClanNewJoinEvent", ClanNewJoinEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanCloseJoinViewEvent", ClanCloseJoinViewEvent.class, ThreadMode.MAIN),    //关闭
                new SubscriberMethodInfo("onGetInvited", CounterHolder.class, ThreadMode.MAIN),
        }));
        // ClanEntry and ChatMsgHolder appear only in this entry. Both are delivered on the main
        // thread.
        register(new SimpleSubscriberInfo(OGameRaceDanmuView.class, true, new SubscriberMethodInfo[] {

                new SubscriberMethodInfo("onChampionRaceNewDanmuEvent", ClanEntry.class, ThreadMode.MAIN),      //赛事游戏弹幕
                new SubscriberMethodInfo("onChampionRaceMsgPush", ChatMsgHolder.class, ThreadMode.MAIN),          //聊天
        }));
        // LoginDialog, LoginFailedDialog and LoginSwitchDialog all take BoolValue in
        // onUserChanged, so an open login dialog of any of these types sees the same post.
        register(new SimpleSubscriberInfo(LoginDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserChanged", BoolValue.class, ThreadMode.MAIN),
        }));
        // ChampionWatchState also reaches SpectatorFragment as onRaceInfoUpdate. A single post
        // updates both the watcher count view and the fragment.
        register(new SimpleSubscriberInfo(TWatchNumView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUpdateWatchNum", ChampionWatchState.class, ThreadMode.MAIN),
        }));
        // ClanNewApplyEvent reaches this view, ClanApplyView and HomeController.
        // ClanApplyReadEvent reaches this view and ClanInfoView.
        register(new SimpleSubscriberInfo(ClanEventView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onClanNewApplyEvent", ClanNewApplyEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanApplyReadEvent", ClanApplyReadEvent.class, ThreadMode.MAIN),
        }));
        // ReturnHomeEvent reaches this activity and OGameActivity under the same name,
        // onReturnHome. ChampionPuState is taken here as onChampionPushState, the same name
        // GameEventListener uses.
        register(new SimpleSubscriberInfo(TGameActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWatchRaceEvent", ChampionEntry.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserChangerEvent", BoolValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReturnHome", ReturnHomeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onChampionPushState", ChampionPuState.class, ThreadMode.MAIN),   //赛事游戏状态
                new SubscriberMethodInfo("onInvitePs", CounterInfo.class, ThreadMode.MAIN),
        }));
        // This dialog belongs to the set of five wedding dialogs that take WeddingExitEvent in
        // onWeddingExit.
        register(new SimpleSubscriberInfo(WeddingSeatUserDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWeddingExit", WeddingExitEvent.class, ThreadMode.MAIN)
        }));
        // The lookup is case-sensitive, so the capitalized OnTeamSendMessage must match the
        // declared method exactly. ChatMsgWrapper also goes to ChatTeamContainerView under the
        // same name, onTeamMessagePush. The race change pair matches RaceDetailView and
        // ChampionMainView.
        register(new SimpleSubscriberInfo(LeftPanelView.class, true, new SubscriberMethodInfo[] {

                new SubscriberMethodInfo("onTeamMessagePush", ChatMsgWrapper.class, ThreadMode.MAIN),      //组队聊天
                new SubscriberMethodInfo("onMatchFragmentClanCupTipEvent", ClanCupTipEvent.class, ThreadMode.MAIN),   //提示显示杯赛
                new SubscriberMethodInfo("onChampionRaceChangeEvent", ChampionRaceChangeEvent.class, ThreadMode.MAIN),  //赛事切换
                new SubscriberMethodInfo("onChampionEnterRaceChangeEvent", ChampionEnterRaceChangeEvent.class, ThreadMode.MAIN), //进入/离开赛事
                new SubscriberMethodInfo("onTeamVoiceEvent", TeamVoiceEvent.class, ThreadMode.MAIN),   //组队语音控制
                new SubscriberMethodInfo("OnTeamSendMessage", TeamSendMessageEvent.class, ThreadMode.MAIN),    //发送聊天消息
        }));
        // WeightInfo goes to this view and SocialPanelView under the same name,
        // onLocationEventChanged. HomeController takes it as onLocationEvent.
        register(new SimpleSubscriberInfo(NearPeopleView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLocationEventChanged", WeightInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserOnlineModel", UserOnlineModel.class, ThreadMode.MAIN)
        }));
        // HeadFrameChangedEvent also reaches HomeController and HeadIconView in
        // onUserRefreshEvent. CharmStateHolder also reaches HomeController in onCharmDotRefresh.
        // TitleTag appears only here.
        register(new SimpleSubscriberInfo(UserInfoView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserRefreshEvent", HeadFrameChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserChangerEvent", BoolValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCharmDotRefresh", CharmStateHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("playLottieAnim", TitleTag.class, ThreadMode.MAIN),
        }));
        // JumpToGameEvent is also taken by ChatContainerView in onJumpToGame and by OGameActivity
        // in onAcceptInvite. One post reaches all three when they are registered.
        register(new SimpleSubscriberInfo(WeddingInviteCardFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onJumpToGame", JumpToGameEvent.class, ThreadMode.MAIN),
        }));
        // PieceDotRefreshEvent also reaches PuzzlePieceView. RaceMsgChangeEvent also reaches
        // ChampionMainView. BindEvent also reaches OperateSettingView and is handled twice in
        // HomeView. RefreshCardBagEvent appears only here.
        register(new SimpleSubscriberInfo(TopPageBaseView.class, true, new SubscriberMethodInfo[] {
                //拼图数据
                new SubscriberMethodInfo("onPieceDotRefresh", PieceDotRefreshEvent.class, ThreadMode.MAIN),
                //抽奖数据
                new SubscriberMethodInfo("onLotteryDotRefresh", LotteryDotRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRaceInviteMsgChanged", RaceMsgChangeEvent.class, ThreadMode.MAIN),
                //赛事主页改变
                new SubscriberMethodInfo("onChampionRaceChangeEvent", ChampionRaceChangeEvent.class, ThreadMode.MAIN),
                //绑定手机
                new SubscriberMethodInfo("onBindPhone", BindEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshPack", RefreshGoodsEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshCardBag", RefreshCardBagEvent.class, ThreadMode.MAIN),
        }));
        // SystemMsgReceivedEvent also reaches ChatContainerView in a method with the same name,
        // onRedDotUpdate. HomeResumeEvent and HomeRedDotUpdateEvent appear only in this entry.
        register(new SimpleSubscriberInfo(HomeChatView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onDeleteBroadcast", StringHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRedDotUpdate", SystemMsgReceivedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onHomeRedDotUpdate", HomeRedDotUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onStartRequestBroadcast", HomeResumeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdateBroadcast", HomeBroadcastUpdateEvent.class, ThreadMode.MAIN),
        }));
        // This is one of the friend-aware score and result views that take FriendRefreshEvent on
        // the main thread.
        register(new SimpleSubscriberInfo(OGameScorePanelView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFriendRefresh", FriendRefreshEvent.class, ThreadMode.MAIN),
        }));
        // ChatFriendView handles both FriendOnlineList and, elsewhere in this table,
        // UserOnlineModel-style updates are taken by other views under separate types. ChatPage,
        // FlagBox, ChatMsgFlag, NameValue and SendFriendGiftEvent appear only here.
        register(new SimpleSubscriberInfo(ChatFriendView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewFansChat", ChatMsgFlag.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSendFansGift", NameValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSendFriendGift", SendFriendGiftEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserOnlineStateChange", FriendOnlineList.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNewFriendItemAdd", UserInfoWrapper.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPushMessage", ChatPage.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMessageSent", ApiResult.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMsgUpdate", FlagBox.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFriendStatusChange", FriendRefreshEvent.class, ThreadMode.MAIN),
        }));
        // Both handlers use the five-argument form with priority 0 and sticky true. When a
        // RobCoinMatchView registers, it is immediately given the latest RobCoinList and the
        // latest ValueBox held from postSticky, if any were held. For example, a RobCoinList
        // posted sticky before this view exists still reaches it as soon as it registers.
        register(new SimpleSubscriberInfo(RobCoinMatchView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onReceiveMatchPlayers", RobCoinList.class, ThreadMode.MAIN, 0, true),

                /**
                 * 接受赛事状态
                 */
                new SubscriberMethodInfo("onReceiveGameStatus", ValueBox.class, ThreadMode.MAIN, 0, true),
        }));
        // WeddingGameResultEvent appears only here. Its handler runs on the main thread.
        register(new SimpleSubscriberInfo(RedPackGameView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWeddingPushGameResult", WeddingGameResultEvent.class, ThreadMode.MAIN),
        }));
        // CocosTaskEvent has this one indexed receiver. onEventTaskResult runs on the main thread
        // even when the event is posted from elsewhere.
        register(new SimpleSubscriberInfo(CocosGameService.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventTaskResult", CocosTaskEvent.class, ThreadMode.MAIN),
        }));
        // TencentInitEvent is handled only by HomeActivity in this table.
        register(new SimpleSubscriberInfo(HomeActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onTencentInitEvent", TencentInitEvent.class, ThreadMode.MAIN),
        }));
        // This entry shares PictureList and the method name onPictureUploadSuccess with
        // UserPictureView.
        register(new SimpleSubscriberInfo(ChoosePictureDialogView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPictureUploadSuccess", PictureList.class, ThreadMode.MAIN),
        }));
        // BoolValue drives onUserChangerEvent here as it does in HomeController, HomeCareTipsView,
        // EatClubFragment, TGameActivity and UserInfoView. HomeRankRefreshEvent appears only here.
        register(new SimpleSubscriberInfo(HomeRankView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserChangerEvent", BoolValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onHomeRankRefresh", HomeRankRefreshEvent.class, ThreadMode.MAIN),
        }));
        // HeadFrameChangedEvent reaches this widget, UserInfoView and HomeController in
        // onUserRefreshEvent.
        register(new SimpleSubscriberInfo(HeadIconView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserRefreshEvent", HeadFrameChangedEvent.class, ThreadMode.MAIN),
        }));
        // ChatMsgWrapper is shared with LeftPanelView under onTeamMessagePush. ResultInfo appears
        // only here.
        register(new SimpleSubscriberInfo(ChatTeamContainerView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onTeamMessagePush", ChatMsgWrapper.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onTeamChatRequestPush", ResultInfo.class, ThreadMode.MAIN),
        }));
        // The key is written with its full package name because it has no import in this file.
        // GiftPlayHolder and GiftValueHolder appear only in this entry.
        register(new SimpleSubscriberInfo(com.talvavia.snake.module.gift.playGift.manager.GiftEventRegistrar.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPlayGiftEvent", GiftPlayHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onStopAllGiftEvent", GiftValueHolder.class, ThreadMode.MAIN),
        }));
        // ClanNewApplyEvent also reaches ClanEventView and HomeController under the same name.
        register(new SimpleSubscriberInfo(ClanApplyView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onClanNewApplyEvent", ClanNewApplyEvent.class, ThreadMode.MAIN),
        }));
        // HideRewardPackTipEvent also reaches HomeView. PurchaseSuccessEvent also reaches
        // SendGiftCoinView as onRefreshCoinEvent and AllMyCurrencyView as onCoinRefreshEvent.
        // StringValue appears only here.
        register(new SimpleSubscriberInfo(ALifeMainView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onHideRewardPackTip", HideRewardPackTipEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPropCountChanged", StringValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserChange", BoolValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshedPropIndicator", PurchaseSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onInvitePs", CounterInfo.class, ThreadMode.MAIN),
        }));
        // RoundTimer reaches this view on the main thread as onRobCoinScoreChangeEvent, while
        // RobCoinRankView and AllMyCurrencyView get it on the posting thread.
        // RefreshHappyCoinEvent appears only here.
        register(new SimpleSubscriberInfo(SendGiftCoinView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRefreshCoinEvent", PurchaseSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshHappyCoinEvent", RefreshHappyCoinEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRobCoinScoreChangeEvent", RoundTimer.class, ThreadMode.MAIN),
        }));
        // OFreedomOverView receives FriendRefreshEvent under the same name, onFriendRefresh, that
        // FriendView, OTeamScoreView and OGameScorePanelView use.
        register(new SimpleSubscriberInfo(OFreedomOverView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFriendRefresh", FriendRefreshEvent.class, ThreadMode.MAIN),
        }));
        // StatusInfo, RefreshMatchChatEvent, MatchGroupDissolveEvent and NamedEntry appear only
        // here. UserOnlineModel arrives as onOnlineDataEvent, like in ChatClanView and
        // RaceSquadInviteView.
        register(new SimpleSubscriberInfo(MatchFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onOnlineDataEvent", UserOnlineModel.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshMatchChatEvent", RefreshMatchChatEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshMatchEvent", StatusInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshMatchGroupDissolveEvent", MatchGroupDissolveEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onInviteHandlePs", NamedEntry.class, ThreadMode.MAIN)
        }));
        // UseMyRingToProposeEvent also reaches BackpackView under the same name. RefreshGoodsEvent
        // also reaches RobCoinStoreView and TopPageBaseView.
        register(new SimpleSubscriberInfo(StoreView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUseMyRingToProposeEvent", UseMyRingToProposeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshStoreGoodsEvent", RefreshGoodsEvent.class, ThreadMode.MAIN)
        }));
        // LandEditTextCancelEvent has this activity as its one indexed receiver, on the main
        // thread.
        register(new SimpleSubscriberInfo(LandEditTextActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLandEditTextCancelEvent", LandEditTextCancelEvent.class, ThreadMode.MAIN)
        }));
        // ShowPkScrollListFinishEvent appears only here. The handler name must match the declared
        // method exactly, including its lowercase first letter.
        register(new SimpleSubscriberInfo(PkScrollListController.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("showPkScrollListFinishEvent", ShowPkScrollListFinishEvent.class, ThreadMode.MAIN)
        }));
        // StringPair arrives as onUserDianzan here, in OTeamScoreView and in DianZanTipsView.
        register(new SimpleSubscriberInfo(OGameScoreView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserDianzan", StringPair.class, ThreadMode.MAIN)
        }));
        // ActivityBuilderItem also reaches UserDetailView under the same name,
        // onGiftSendCallEvent. LongHolder appears only here.
        register(new SimpleSubscriberInfo(HomeCharmTipsView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onApiCommandEvent", PlayerSummary.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCharmRefresh", LongHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onGiftSendCallEvent", ActivityBuilderItem.class, ThreadMode.MAIN)
        }));
        // This entry mixes thread modes. onScoreChange has no ThreadMode and runs on the posting
        // thread, while the three currency handlers run on the main thread. A RoundTimer posted
        // off the main thread therefore runs onScoreChange there and not on the main thread.
        register(new SimpleSubscriberInfo(AllMyCurrencyView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onScoreChange", RoundTimer.class),
                new SubscriberMethodInfo("onCoinRefreshEvent", PurchaseSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCrystalUpdate", CrystalUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onHonorCrystalUpdate", HonorCrystalUpdateEvent.class, ThreadMode.MAIN),
        }));
        // DefaultIntHolder reaches this view as onRaceSquadStateChangeEvent and reaches
        // RaceSquadView and ChampionCenterView as onRaceSquadChanged. One post updates all three.
        register(new SimpleSubscriberInfo(ChampionMainView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRaceMsgChanged", RaceMsgChangeEvent.class, ThreadMode.MAIN),    //赛事刷新
                new SubscriberMethodInfo("onChampionRaceChangeEvent", ChampionRaceChangeEvent.class, ThreadMode.MAIN),  //赛事切换
                new SubscriberMethodInfo("onChampionEnterRaceChangeEvent", ChampionEnterRaceChangeEvent.class, ThreadMode.MAIN),  //进入/离开赛事
                new SubscriberMethodInfo("onRaceSquadStateChangeEvent", DefaultIntHolder.class, ThreadMode.MAIN),
        }));
        // onClickFriendInviteCard has no ThreadMode and runs synchronously on the posting thread.
        // The other handlers here run on the main thread. TeamInviteEvent, ReturnChatEvent,
        // NameCountValue and the two clan chat availability types appear only in this entry.
        register(new SimpleSubscriberInfo(ChatContainerView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserInviteGame", GroupInfo.class, ThreadMode.MAIN), //call to invite play game
                new SubscriberMethodInfo("onReturnChat", ReturnChatEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClickFriendInviteCard", TeamInviteEvent.class),
                // 进入比赛
                new SubscriberMethodInfo("onJumpToGame", JumpToGameEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanChatAvailable", ClanChatAvailableEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onClanChatUnavailable", ClanChatUnavailableEvent.class, ThreadMode.MAIN),
                // chat red dot
                new SubscriberMethodInfo("onRedDotUpdate", SystemMsgReceivedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onShowSideBar", NameCountValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserChanged", BoolValue.class, ThreadMode.MAIN)
        }));
        // ShowChangeEvent is handled only by UserShowIconView in this table.
        register(new SimpleSubscriberInfo(UserShowIconView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onShowChange", ShowChangeEvent.class, ThreadMode.MAIN)
        }));
        // ChampionWatchState also reaches TWatchNumView as onUpdateWatchNum.
        register(new SimpleSubscriberInfo(SpectatorFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRaceInfoUpdate", ChampionWatchState.class, ThreadMode.MAIN)
        }));
        // SettingEvent also reaches HomeView as onRefreshSettingIndicator. BindEvent also reaches
        // HomeView in onBindChangeEvent and onBindPhone, and reaches TopPageBaseView in
        // onBindPhone.
        register(new SimpleSubscriberInfo(OperateSettingView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRefreshNameVerify", SettingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBindChangeEvent", BindEvent.class, ThreadMode.MAIN),
        }));
        // This dialog shares BoolValue and the name onUserChanged with LoginDialog and
        // LoginSwitchDialog.
        register(new SimpleSubscriberInfo(LoginFailedDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserChanged", BoolValue.class, ThreadMode.MAIN)
        }));
        // BoolValue reaches this dialog in onUserChanged, alongside the other login dialogs.
        register(new SimpleSubscriberInfo(LoginSwitchDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserChanged", BoolValue.class, ThreadMode.MAIN)
        }));
        // WeddingMessagePushEvent and WeddingMessageSendEvent appear only here. Both are delivered
        // on the main thread.
        register(new SimpleSubscriberInfo(ChatWeddingView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWeddingMsgPush", WeddingMessagePushEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWeddingMsgSend", WeddingMessageSendEvent.class, ThreadMode.MAIN)
        }));
        // IntValueHolder also reaches BetStoreDialog as onBetCoinUpdate. StringValueHolder and
        // BetHistoryRedDotEvent appear only in this entry.
        register(new SimpleSubscriberInfo(GuessView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onGuessViewNotify", IntValueHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBetRateUpdate", StringValueHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBetHistoryRedDotUpdate", BetHistoryRedDotEvent.class, ThreadMode.MAIN)
        }));
        // ChatRecord is handled only by BroadcastManager in this table. Like every other entry, it
        // runs on the main thread.
        register(new SimpleSubscriberInfo(BroadcastManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPushBroadcast", ChatRecord.class, ThreadMode.MAIN)
        }));
        // IntValue also reaches BackpackView under the same name, notifySkinEvent.
        // CloseChooseSkinDialogEvent appears only here.
        register(new SimpleSubscriberInfo(ChooseSkinDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("notifySkinEvent", IntValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCloseChooseSkinDialog", CloseChooseSkinDialogEvent.class, ThreadMode.MAIN)
        }));
        // PieceDotRefreshEvent goes to this view as onPuzzleDataChanged and to TopPageBaseView as
        // onPieceDotRefresh.
        register(new SimpleSubscriberInfo(PuzzlePieceView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPuzzleDataChanged", PieceDotRefreshEvent.class, ThreadMode.MAIN),
        }));
        // This view takes BoolValue under the name onUserChangeEvent. That differs from the
        // onUserChangerEvent used elsewhere, and each name must match its own class's declared
        // method.
        register(new SimpleSubscriberInfo(BindPhoneView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserChangeEvent", BoolValue.class, ThreadMode.MAIN),
        }));
        // ALifePropUpgradeView shares the name onUserChange for BoolValue with ALifeMainView and
        // UserDetailView.
        register(new SimpleSubscriberInfo(ALifePropUpgradeView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserChange", BoolValue.class, ThreadMode.MAIN)
        }));
        // ColorfulBeanDoubleEvent also goes to OffSingleGameBalanceView in a method with the same
        // name.
        register(new SimpleSubscriberInfo(OTeamRankView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRecordColorfulBeanDoubleEvent", ColorfulBeanDoubleEvent.class, ThreadMode.MAIN)
        }));
        // GuestCountChangeEvent is shared with WeddingSitView. WeddingExitEvent puts this dialog
        // in the group of five that handle it in onWeddingExit.
        register(new SimpleSubscriberInfo(WeddingKickOutDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onGuestCountChanged", GuestCountChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWeddingExit", WeddingExitEvent.class, ThreadMode.MAIN),
        }));
        // RoundTimer arrives here on the main thread, unlike the two handlers of that type that
        // run on the posting thread.
        register(new SimpleSubscriberInfo(ORobcoinReliveView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRobcoinCoinChange", RoundTimer.class, ThreadMode.MAIN)
        }));
        // PackGiftChangeEvent appears only here. SendGiftView is its one indexed receiver.
        register(new SimpleSubscriberInfo(SendGiftView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPackGiftChangeEvent", PackGiftChangeEvent.class, ThreadMode.MAIN)
        }));
        // This is the last of the five wedding dialogs that take WeddingExitEvent in
        // onWeddingExit.
        register(new SimpleSubscriberInfo(WeddingSeatSetDialog.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onWeddingExit", WeddingExitEvent.class, ThreadMode.MAIN)
        }));
        // ValueTag, NameTag, UserSocialInfo and DescTag appear only here. ActivityBuilderItem is
        // shared with HomeCharmTipsView under the same name.
        register(new SimpleSubscriberInfo(UserDetailView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserChange", BoolValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSignatureChange", ValueTag.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onGiftSendCallEvent", ActivityBuilderItem.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAddBlockListEvent", NameTag.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refreshCareView", UserSocialInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCareEvent", DescTag.class, ThreadMode.MAIN)
        }));
        // Two entries here take BindEvent, so one BindEvent post calls both onBindChangeEvent and
        // onBindPhone on the same HomeView instance, both at priority 0. onShowFirstChargeDialog
        // and onRefreshRewardPackTips have no ThreadMode and run on the posting thread.
        register(new SimpleSubscriberInfo(HomeView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onBindChangeEvent", BindEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onShowFirstChargeDialog", FirstChargeEvent.class),
                new SubscriberMethodInfo("onRefreshRewardPackTips", FirstChargeUpdatedEvent.class),
                new SubscriberMethodInfo("onBannerEvent", BannerEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBindPhone", BindEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshSettingIndicator", SettingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshMarryList", RefreshMarryListEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRoleChange", FinalIntHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onHideRewardPackTip", HideRewardPackTipEvent.class, ThreadMode.MAIN),
        }));
        // ChatMsgList reaches this view and ChatWorldView under the same name, onJoinChannel.
        register(new SimpleSubscriberInfo(RaceSquadNotifyInviteView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onJoinChannel", ChatMsgList.class, ThreadMode.MAIN),
        }));
        // StringPair goes to onUserDianzan here, as in OGameScoreView and OTeamScoreView.
        register(new SimpleSubscriberInfo(DianZanTipsView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUserDianzan", StringPair.class, ThreadMode.MAIN)
        }));
        // BroadcastEvent, RingUsedEvent, RemoveSkinChipEvent and ItemChangedEvent appear only
        // here. IntValue is shared with ChooseSkinDialog, and UseMyRingToProposeEvent is shared
        // with StoreView.
        register(new SimpleSubscriberInfo(BackpackView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("notifySkinEvent", IntValue.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPropUsedEvent", BroadcastEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRingUsedEvent", RingUsedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRemoveSkinChipEvent", RemoveSkinChipEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRemoveKillStyleChipEvent", ItemChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUseMyRingToProposeEvent", UseMyRingToProposeEvent.class, ThreadMode.MAIN),
        }));
        // WeddingTeamIds is also taken by WeddingSitView under the same name. WeddingDanmuEvent
        // and WeddingBroadcastList appear only in this entry.
        register(new SimpleSubscriberInfo(WeddingFlowView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onVoiceStateChanged", WeddingTeamIds.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWeddingNewDanmuEvent", WeddingDanmuEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWeddingFlowBroadcastEvent", WeddingBroadcastList.class, ThreadMode.MAIN),
        }));
        // DefaultIntHolder and ChampionRaceChangeEvent are both shared with RaceSquadView,
        // ChampionMainView and other race views, so this view updates from the same posts they do.
        register(new SimpleSubscriberInfo(ChampionCenterView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRaceSquadChanged", DefaultIntHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onChampionRaceChangeEvent", ChampionRaceChangeEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * Stores an entry under the class the info itself reports. Registering a second info for a
     * class that is already present replaces the first entry completely, so that class's earlier
     * handlers would no longer be listed.
     */
    private static void register(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * For each class it examines, EventBus's method finder asks every index it was given. A null
     * result sends that class through reflective scanning instead.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns the entry for the exact class or null. An interface or subclass of a listed
        // class gets null unless it has its own key.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
