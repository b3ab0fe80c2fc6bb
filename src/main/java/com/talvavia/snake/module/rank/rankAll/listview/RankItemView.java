/*
 * Draws one row of a ranking list. bind chooses a layout by the type of the row's data: clan
 * entries, skin-value entries, friends when the category is 1 and subIndex 1, and otherwise a
 * player layout where friend and score entries show either a qualifying rank badge or a plain
 * number. Each of the four branches first sets the same nine optional sections visible or gone,
 * since a recycled row would otherwise keep the previous row's layout. showRank then draws a medal
 * or a number from the entry's own index. Tapping the rank tip opens a description dialog, wrapped
 * in calls to click-audio and analytics aspects.
 */
package com.talvavia.snake.module.rank.rankAll.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioAspect;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.user.SkinValueInfo;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinGetDescView;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.user.UserInfoView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RankItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Whole-row view that receives the click listener set in bind.
     */
    View itemLayout;
    private ImageView rankImage;
    private TextView rankText;
    private HeadIconView headIcon;
    private ImageView genderImage;
    private UserShowIconView showIcon;
    private TextView nameText;
    private TextView scoreText;
    private ClanIconView clanIcon;
    private TextView captainText;
    private View clanRankLayout;
    private TextView clanRankText;
    private View teamRankLayout;
    private ImageView teamRankImage;
    private TextView teamRankText;
    private ImageView teamRankTip;
    private TextView teamStarText;

    private View skinValueLayout;
    private TextView skinValueText;

    /**
     * The one-argument constructor passes null attributes; both paths run initViews.
     */
    public RankItemView(Context context) {
        this(context, null);
    }

    public RankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Entry indexes are zero-based: with isTop3 set, 0, 1 and 2 show the gold, silver and bronze
     * images and hide the text, and any other index shows index + 1 as text, so index 7 reads 8.
     */
    private void showRank(int index, boolean isTop3, ImageView rankImg, TextView rankText) {
        if (isTop3 && index < 3) {
            rankText.setVisibility(View.GONE);
            rankImg.setVisibility(View.VISIBLE);
            switch (index) {
                case 0:
                    ImageLoader.setImageResourceSafely(R.drawable.icon_team_gold, rankImg);
                    break;
                case 1:
                    ImageLoader.setImageResourceSafely(R.drawable.icon_team_silver, rankImg);
                    break;
                case 2:
                    ImageLoader.setImageResourceSafely(R.drawable.icon_team_bronze, rankImg);
                    break;
            }
        } else {
            rankText.setVisibility(View.VISIBLE);
            rankImg.setVisibility(View.GONE);
            rankText.setText(String.valueOf(index + 1));
        }
    }

    /**
     * Inserts the rank config's prime_king_range into the fixed rule text and shows it with
     * SkinGetDescView.
     */
    private void showPrimeKingDialog() {
        String rangeDesc = "1.世界排名前" + ConfigManager.getInstance().getRankConfig().prime_king_range
                + "，且段位为王者的玩家，享有“最强王者”称号；\n\n2.“最强王者”称号以赛季结算时的排名为准。";

        SkinGetDescView.show(getContext(), "最强王者", rangeDesc);
    }

    public void initViews() {
        // Inflates with this as the attached parent, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.rank_list_item, this);
        itemLayout = findViewById(R.id.rank_item_layout);
        rankImage = findViewById(R.id.match_item_rank_iv);
        rankText = findViewById(R.id.match_item_rank_tv);
        headIcon = findViewById(R.id.head_icon);
        genderImage = findViewById(R.id.gender_img);
        showIcon = findViewById(R.id.user_show_icon_view);
        nameText = findViewById(R.id.name_tv);
        scoreText = findViewById(R.id.score_tv);
        clanIcon = findViewById(R.id.clan_icon);
        captainText = findViewById(R.id.clan_rank_captain_tv);
        clanRankLayout = findViewById(R.id.clan_rank_layout);
        clanRankText = findViewById(R.id.clan_rank_tv);
        teamRankLayout = findViewById(R.id.team_rank_layout);
        teamRankImage = findViewById(R.id.team_rank_img);
        teamRankText = findViewById(R.id.team_rank_tv);
        teamRankTip = findViewById(R.id.team_rank_tip);
        teamStarText = findViewById(R.id.team_rank_star_tx);

        skinValueLayout = findViewById(R.id.rank_skin_value_layout);
        skinValueText = findViewById(R.id.rank_skin_value_increase_tv);

        // teamRankTip is the only view given this as its listener, so onClick handles tip taps;
        // bind only changes the tip's visibility.
        teamRankTip.setOnClickListener(this);
    }

    /**
     * mainIndex and slot are the key's category and raw subIndex, not the slot mapped by
     * RankBoard.toSlotIndex, and position is the row in the list. Every branch sets index from the
     * data, which decides the medal or number drawn at the end.
     */
    public void bind(final Object data, int position, int mainIndex, int slot) {
        int index;

        if (data instanceof ClanScoreInfo) {

            scoreText.setVisibility(GONE);
            teamRankLayout.setVisibility(GONE);
            headIcon.setVisibility(GONE);
            genderImage.setVisibility(GONE);
            showIcon.setVisibility(GONE);
            clanRankLayout.setVisibility(VISIBLE);
            captainText.setVisibility(VISIBLE);
            clanIcon.setVisibility(View.VISIBLE);
            skinValueLayout.setVisibility(GONE);

            final ClanScoreInfo info =  ((ClanScoreInfo) data);
            index = info.index;
            nameText.setText(info.name);
            captainText.setText(info.captainName);

            // Clan score goes through TextUtil.formatCount as a long and is shown in the clan rank
            // text, not scoreText, which stays gone.
            clanRankText.setText(TextUtil.formatCount((long) info.score));
            int score = info.score;

            clanIcon.setAvatar(info);

            // A new listener replaces the previous row's one on each bind; here it opens the clan
            // by clanId.
            itemLayout.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    ClanInfoView.show(RankItemView.this.getContext(), info.clanId);
                }
            });
        } else if (data instanceof SkinValueInfo) {
            clanRankLayout.setVisibility(GONE);
            captainText.setVisibility(GONE);
            clanIcon.setVisibility(GONE);
            scoreText.setVisibility(GONE);
            teamRankLayout.setVisibility(GONE);
            headIcon.setVisibility(VISIBLE);
            genderImage.setVisibility(VISIBLE);
            showIcon.setVisibility(VISIBLE);
            skinValueLayout.setVisibility(VISIBLE);

            final SkinValueInfo skin = ((SkinValueInfo) data);
            index = skin.index;
            nameText.setText(skin.nickname);
            headIcon.showAvatar(skin);
            RankViewHelper.setGenderIcon(skin.gender, genderImage);
            showIcon.setShowLevel(skin.show);
            // The skin value goes in skinValueText; tapping opens the user info view, passing 2
            // and the uid.
            skinValueText.setText(String.valueOf(skin.score));

            itemLayout.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    UserInfoView.show(RankItemView.this.getContext(), 2, skin.uid);
                }
            });
        } else if (data instanceof RankFriendInfo && mainIndex == 1 && slot == 1) {
            clanRankLayout.setVisibility(GONE);
            captainText.setVisibility(GONE);
            clanIcon.setVisibility(GONE);
            scoreText.setVisibility(GONE);
            teamRankLayout.setVisibility(GONE);
            headIcon.setVisibility(VISIBLE);
            genderImage.setVisibility(VISIBLE);
            showIcon.setVisibility(VISIBLE);
            skinValueLayout.setVisibility(VISIBLE);

            final RankFriendInfo friend = ((RankFriendInfo) data);
            index = friend.index;
            nameText.setText(friend.nickname);
            headIcon.showAvatar(friend);
            RankViewHelper.setGenderIcon(friend.gender, genderImage);
            showIcon.setShowLevel(friend.show);
            skinValueText.setText(String.valueOf(friend.show));

            itemLayout.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    UserInfoView.show(RankItemView.this.getContext(), 2, friend.uid);
                }
            });

        } else {

            // Player layout: badge and score sections start hidden here, and the type and slot
            // checks below turn on what applies.
            clanRankLayout.setVisibility(GONE);
            captainText.setVisibility(GONE);
            clanIcon.setVisibility(GONE);
            scoreText.setVisibility(GONE);
            teamRankLayout.setVisibility(GONE);
            headIcon.setVisibility(VISIBLE);
            genderImage.setVisibility(VISIBLE);
            showIcon.setVisibility(VISIBLE);
            skinValueLayout.setVisibility(GONE);


            if (data instanceof RankFriendInfo) {

                final RankFriendInfo friend = ((RankFriendInfo) data);
                nameText.setText(friend.nickname);
                headIcon.showAvatar(friend);
                RankViewHelper.setGenderIcon(friend.gender, genderImage);
                showIcon.setShowLevel(friend.show);
                // For friends the content follows slot, not mainIndex.
                switch (slot) {
                    case 0:
                        teamRankLayout.setVisibility(View.VISIBLE);
                        // Missing grade info is looked up in FriendRankCache by uid and written
                        // back into the friend, so later binds of the same object skip the lookup.
                        if (friend.grade_info == null) {
                            friend.grade_info = FriendRankCache.getInstance().getFriendRankInfo(friend.uid).grade_info;
                        }
                        teamRankTip.setVisibility(GONE);
                        if (friend.grade_info != null) {
                            int star = friend.grade_info.star;

                            // bindQualifyingRank receives the star count and challenger flag and
                            // fills the star text, rank text and rank image.
                            RankViewHelper.bindQualifyingRank(friend.uid, friend.grade_info.star, friend.grade_info.isChallenger(),
                                teamStarText, teamRankText, teamRankImage);
                            teamRankText.setVisibility(View.VISIBLE);
                            teamRankImage.setVisibility(View.VISIBLE);
                            teamStarText.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE, unlike GONE, keeps the badge's space in the layout when
                            // no grade is known.
                            teamRankText.setVisibility(View.INVISIBLE);
                            teamRankImage.setVisibility(View.INVISIBLE);
                            teamStarText.setVisibility(View.INVISIBLE);
                        }

                        index = friend.index;
                        break;
                    // Slots 1 and 3 both show tw_limit; slot 2 shows tw_end.
                    case 1:
                        scoreText.setVisibility(View.VISIBLE);
                        int coin = friend.tw_limit;
                        scoreText.setText(String.valueOf(coin));

                        index = friend.index;
                        break;
                    case 2:
                        scoreText.setVisibility(View.VISIBLE);
                        int score = friend.tw_end;
                        scoreText.setText(String.valueOf(score));
                        index = friend.index;
                        break;
                    case 3:
                        scoreText.setVisibility(View.VISIBLE);
                        int honor = friend.tw_limit;
                        scoreText.setText(String.valueOf(honor));
                        index = friend.index;
                        break;
                    default:
                        // Any other slot leaves index at 0, so showRank draws the first-place
                        // image for the row.
                        index = 0;
                        break;
                }

                itemLayout.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        UserInfoView.show(RankItemView.this.getContext(), 2, friend.uid);
                    }
                });
            } else if (data instanceof ScoreInfo) {
                final ScoreInfo info = (ScoreInfo) data;
                index = info.index;
                nameText.setText(info.nickname);
                headIcon.showAvatar(info);
                RankViewHelper.setGenderIcon(info.gender, genderImage);
                showIcon.setShowLevel(info.show);

                // For score entries the content follows mainIndex; categories other than 0, 3 and
                // 4 show neither badge nor number, as both sections were hidden above.
                switch (mainIndex) {
                    case 0:
                        teamRankLayout.setVisibility(View.VISIBLE);
                        int score = info.score;
                        // Slot 2 uses the overload that also takes best_rank and never shows the
                        // tip; the break inside this if leaves the whole switch, skipping the tip
                        // check.
                        if (slot == 2) {
                            teamRankTip.setVisibility(GONE);
                            RankViewHelper.bindQualifyingRank(info.uid, info.score, info.best_rank, info.isChallenger(),
                                teamStarText, teamRankText, teamRankImage);
                            break;
                        }
                        // Other slots bind the badge without best_rank; the tip below also needs
                        // slot 1 and isMaxChallenger to hold for the score and challenger flag.
                        RankViewHelper.bindQualifyingRank(info.uid, info.score,
                            info.isChallenger(), teamStarText, teamRankText, teamRankImage);
                        // The tip is only shown on the first row
                        if (position == 0 && QualifyingLevelManager.getInstance().isMaxChallenger(info.score, info.isChallenger())
                            && slot == 1) {
                            teamRankTip.setVisibility(View.VISIBLE);
                        } else {
                            teamRankTip.setVisibility(GONE);
                        }
                        break;
                    case 3:
                        // Categories 3 and 4 both show info.score as a plain number.
                        scoreText.setVisibility(View.VISIBLE);
                        int coin = info.score;
                        scoreText.setText(String.valueOf(coin));
                        break;
                    case 4:
                        scoreText.setVisibility(View.VISIBLE);
                        int honor = info.score;
                        scoreText.setText(String.valueOf(honor));
                        break;
                }

                itemLayout.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        UserInfoView.show(RankItemView.this.getContext(), 2, info.uid);
                    }
                });
            } else {
                // Other types, including null, set no name, avatar or listener, and index 0 draws
                // the first-place image.
                index = 0;
            }
        }

        // isTop3 is always true here, so medals depend on the entry's own index: index 2 draws
        // bronze, index 3 shows 4.
        showRank(index, true, rankImage, rankText);
    }


    /**
     * Static description of onClick, built once when the class loads and reused by every click's
     * join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    static {
        createJoinPoints();
    }

    private static void createJoinPoints() {
        Factory factory = new Factory("RankItemView.java", RankItemView.class);

        onClickJoinPoint = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.rank.rankAll.listview.RankItemView", "android.view.View", "v", "", "void"), 117);
    }

    @Override
    public void onClick(View v) {
        // A join point is made per tap; the click-audio aspect runs first, and the analytics
        // aspect runs in finally so it is reached even if showing the dialog throws.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        try {
            ClickAudioAspect.getInstance().beforeOnClick(joinPoint);
            showPrimeKingDialog();
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
