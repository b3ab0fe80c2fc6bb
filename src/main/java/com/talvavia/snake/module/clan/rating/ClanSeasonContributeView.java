/*
 * Shows the top three contributors of a clan season in first, second and third slots.
 * loadContributes copies the reward's contributor list from the listener, sorts it by cup from
 * highest to lowest and passes it to bindContributes. bindContributes fills each slot's avatar,
 * role badge, gender badge, name and cup, or shows a placeholder when fewer than three
 * contributors exist. A click on the next button or the root layout moves on to the new-season
 * view through the listener, and setRatingListener must be called before loadContributes.
 */
package com.talvavia.snake.module.clan.rating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.social.clan.ClanSeasonReward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClanSeasonContributeView extends FrameLayout {
    /**
     * Views of the third slot; the first and second slots below each have the same five views.
     */
    private HeadIconView thirdAvatar;
    private ImageView thirdRoleImg;
    private ImageView thirdGenderImg;
    private TextView thirdNameTxt;
    private TextView thirdCupTxt;

    private HeadIconView firstAvatar;
    private ImageView firstRoleImg;
    private ImageView firstGenderImg;
    private TextView firstNameTxt;
    private TextView firstCupTxt;

    private HeadIconView secondAvatar;
    private ImageView secondRoleImg;
    private ImageView secondGenderImg;
    private TextView secondNameTxt;
    private TextView secondCupTxt;

    private RatingListener ratingListener;

    public ClanSeasonContributeView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Precondition: the list holds at least one entry, because get(0) is called without a size
     * check, and showNextView only creates this view for a non-empty list. Entries past the third
     * are ignored. Views hidden here are never made visible again, which relies on each instance
     * being freshly created and bound once.
     */
    private void bindContributes(List<ClanSeasonReward.SeasonContribute> contributes) {
        ClanSeasonReward.SeasonContribute firstContribute = contributes.get(0);
        firstAvatar.setBorderVisible(true);
        firstAvatar.showAvatar(firstContribute);

        // role 1: captain, role 2: vice captain
        if (firstContribute.role == 1) {
            firstRoleImg.setImageResource(R.drawable.icon_team_captain);
        } else if (firstContribute.role == 2) {
            firstRoleImg.setImageResource(R.drawable.icon_team_vice_captain);
        } else {
            firstRoleImg.setVisibility(INVISIBLE);
        }

        // Gender 1 and 2 pick the boy and girl badges; any other value hides the badge, and
        // INVISIBLE keeps its layout space.
        if (firstContribute.gender == 1) {
            firstGenderImg.setImageResource(R.drawable.gender_boy_with_background);
        } else if (firstContribute.gender == 2) {
            firstGenderImg.setImageResource(R.drawable.gender_girl_with_background);
        } else {
            firstGenderImg.setVisibility(INVISIBLE);
        }
        firstNameTxt.setText(firstContribute.nickname);
        firstCupTxt.setText(String.valueOf(firstContribute.cup));

        // With a one-element list, secondContribute stays null. The slot then shows the default
        // avatar with no border and hides its other views.
        ClanSeasonReward.SeasonContribute secondContribute = null;
        if (contributes.size() > 1) {
            secondContribute = contributes.get(1);
        }

        if (secondContribute == null) {
            secondAvatar.setBorderVisible(false);
            secondAvatar.setHeadResource(R.drawable.contribute_default_avatar);
            secondRoleImg.setVisibility(INVISIBLE);
            secondGenderImg.setVisibility(INVISIBLE);
            secondNameTxt.setVisibility(INVISIBLE);
            secondCupTxt.setVisibility(INVISIBLE);
        } else {
            secondAvatar.setBorderVisible(true);
            secondAvatar.showAvatar(secondContribute);

            if (secondContribute.role == 1) {
                secondRoleImg.setImageResource(R.drawable.icon_team_captain);
            } else if (secondContribute.role == 2) {
                secondRoleImg.setImageResource(R.drawable.icon_team_vice_captain);
            } else {
                secondRoleImg.setVisibility(INVISIBLE);
            }

            if (secondContribute.gender == 1) {
                secondGenderImg.setImageResource(R.drawable.gender_boy_with_background);
            } else if (secondContribute.gender == 2) {
                secondGenderImg.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                // Here an unknown gender uses GONE instead of INVISIBLE, so the badge also gives
                // up its layout space.
                secondGenderImg.setVisibility(GONE);
            }
            secondNameTxt.setText(secondContribute.nickname);
            secondCupTxt.setText(String.valueOf(secondContribute.cup));
        }

        // Same rule as the second slot: a list of two or fewer entries leaves the third slot as a
        // placeholder.
        ClanSeasonReward.SeasonContribute thirdContribute = null;
        if (contributes.size() > 2) {
            thirdContribute = contributes.get(2);
        }

        if (thirdContribute == null) {
            thirdAvatar.setBorderVisible(false);
            thirdAvatar.setHeadResource(R.drawable.contribute_default_avatar);
            thirdRoleImg.setVisibility(INVISIBLE);
            thirdGenderImg.setVisibility(INVISIBLE);
            thirdNameTxt.setVisibility(INVISIBLE);
            thirdCupTxt.setVisibility(INVISIBLE);
        } else {
            thirdAvatar.setBorderVisible(true);
            thirdAvatar.showAvatar(thirdContribute);
            if (thirdContribute.role == 1) {
                thirdRoleImg.setImageResource(R.drawable.icon_team_captain);
            } else if (thirdContribute.role == 2) {
                thirdRoleImg.setImageResource(R.drawable.icon_team_vice_captain);
            } else {
                thirdRoleImg.setVisibility(INVISIBLE);
            }

            if (thirdContribute.gender == 1) {
                thirdGenderImg.setImageResource(R.drawable.gender_boy_with_background);
            } else if (thirdContribute.gender == 2) {
                thirdGenderImg.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                thirdGenderImg.setVisibility(GONE);
            }

            thirdNameTxt.setText(thirdContribute.nickname);
            thirdCupTxt.setText(String.valueOf(thirdContribute.cup));
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_season_contribute_view, this);

        thirdAvatar = (HeadIconView) findViewById(R.id.third_avatar);
        thirdRoleImg = (ImageView) findViewById(R.id.third_role_img);
        thirdGenderImg = (ImageView) findViewById(R.id.third_gender_img);
        thirdNameTxt = (TextView) findViewById(R.id.third_name_txt);
        thirdCupTxt = (TextView) findViewById(R.id.third_cup_txt);

        firstAvatar = (HeadIconView) findViewById(R.id.first_avatar);
        firstRoleImg = (ImageView) findViewById(R.id.first_role_img);
        firstGenderImg = (ImageView) findViewById(R.id.first_gender_img);
        firstNameTxt = (TextView) findViewById(R.id.first_name_txt);
        firstCupTxt = (TextView) findViewById(R.id.first_cup_txt);

        secondAvatar = (HeadIconView) findViewById(R.id.second_avatar);
        secondRoleImg = (ImageView) findViewById(R.id.second_role_img);
        secondGenderImg = (ImageView) findViewById(R.id.second_gender_img);
        secondNameTxt = (TextView) findViewById(R.id.second_name_txt);
        secondCupTxt = (TextView) findViewById(R.id.second_cup_txt);

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewSeason();
            }
        });
        findViewById(R.id.root_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewSeason();
            }
        });
    }

    /**
     * The new-season view is attached by showView before showSeason runs on it. The listener is
     * passed on so that view reaches the same owner.
     */
    private void openNewSeason() {
        Context context = getContext();
        ClanNewSeasonView clanNewSeasonView = new ClanNewSeasonView(context);
        clanNewSeasonView.setRatingListener(ratingListener);
        ratingListener.showView(clanNewSeasonView);
        clanNewSeasonView.showSeason();
    }

    /**
     * Returns o2.cup minus o1.cup, so a positive result puts o2 first and the order is descending.
     * For example, o1 with cup 30 and o2 with cup 50 give 20, so the 50 entry comes before the 30
     * entry.
     */
    static int compareCup(ClanSeasonReward.SeasonContribute o1, ClanSeasonReward.SeasonContribute o2) {
        return o2.cup - o1.cup;
    }

    public void loadContributes() {
        // Copies into a new list so sorting does not reorder the reward's own contributeList.
        List<ClanSeasonReward.SeasonContribute> contributes = new ArrayList<>();
        contributes.addAll(ratingListener.getReward().contributeList);
        //sort by cup, descending
        Collections.sort(contributes, (o1, o2) -> compareCup(o1, o2));

        // For example, cups [30, 80, 50] sort to [80, 50, 30], which fill the first, second and
        // third slots in that order.
        bindContributes(contributes);
    }

    public void setRatingListener(RatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }
}
