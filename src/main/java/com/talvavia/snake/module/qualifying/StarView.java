/*
 * Shows a level's stars either as up to five separate lit or gray icons or, for larger levels and
 * for challengers, as one lit icon with an "x" count. showStars derives slot and lit counts the
 * same way as StarAngleView. It then re-decides challenger state through
 * QualifyingLevelManager.isChallengerStar before choosing the form. The LevelInfo overload only
 * passes along the level's start and end.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;

/**
 * 功能描述：
 * 段位信息里用来显示段位的星星
 **/
public class StarView extends LinearLayout {

    public TextView starNumberText;

    private Context context;

    private ImageView starImage;
    private ImageView[] starImages = new ImageView[5];

    public StarView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.star_view, this);

        starImages[0] = (ImageView)findViewById(R.id.star_img1);
        starImages[1] = (ImageView)findViewById(R.id.star_img2);
        starImages[2] = (ImageView)findViewById(R.id.star_img3);
        starImages[3] = (ImageView)findViewById(R.id.star_img4);
        starImages[4] = (ImageView)findViewById(R.id.star_img5);

        starImage = (ImageView)findViewById(R.id.star_img);
        starNumberText = (TextView)findViewById(R.id.star_number_tx);
    }

    public void showStars(int startStar, int endStar, int star, boolean isChallenger) {
        int columnCount;
        int light;
        // A level starting at 0 counts exclusively (0..3 gives 3 slots); other levels count
        // inclusively (10..14 gives 5).
        if (startStar == 0) {
            columnCount = endStar - startStar;
            light = star - startStar;
        } else {
            columnCount = endStar - startStar + 1;
            light = star - startStar + 1;
        }
        // Replaces the passed flag except at exactly one star below the top start; e.g. with top
        // start 1000, star 1200 counts as challenger even when false was passed.
        isChallenger = QualifyingLevelManager.getInstance().isChallengerStar(isChallenger, star);

        Log.i("111", "StarView 星星显示：startStar = "+startStar + "  endStar = " + endStar
                + "  starNum = " + star + "  isChallenger = " + isChallenger + "  lightNum = " + light);

        // Everything is hidden first, so only the chosen form remains visible.
        for (ImageView imageView : starImages) {
            imageView.setVisibility(GONE);
        }
        starImage.setVisibility(GONE);
        starNumberText.setVisibility(GONE);

        // Five icons hold at most five slots, so larger levels use the count form. All slots are
        // grayed first and the first light ones are then lit, e.g. 3 slots and light 2 gives two
        // lit and one gray.
        if ((columnCount <= 5) && !isChallenger) {
            starImage.setVisibility(GONE);
            starNumberText.setVisibility(GONE);

            for (int i = 0; i < columnCount; i++) {
                starImages[i].setVisibility(VISIBLE);
                starImages[i].setImageResource(R.drawable.qualilying_star_grey);
            }

            for (int i = 0; i < light; i++) {
                starImages[i].setImageResource(R.drawable.qualilying_star_light);
            }
        }
        else {
            for (ImageView imageView : starImages) {
                imageView.setVisibility(GONE);
            }
            starImage.setVisibility(VISIBLE);
            starImage.setImageResource(R.drawable.qualilying_star_light);

            starNumberText.setVisibility(VISIBLE);
            // The count form shows light, e.g. "x7"; for a challenger this is the star count
            // relative to the start of the level passed in.
            starNumberText.setText("x" + light);
        }
    }

    public void showStars(RankConfig.LevelInfo info, int star, boolean isChallenger) {
        showStars(info.star_start_num, info.star_end_num, star, isChallenger);
    }
}
