/*
 * Lets each rating step read the shared reward, swap in the next view and close the dialog.
 */
package com.talvavia.snake.module.clan.rating;

import android.view.View;

import com.talvavia.snake.model.entity.social.clan.ClanSeasonReward;

interface RatingListener {

    void closeDialog();

    void showView(View view);

    ClanSeasonReward getReward();

}
