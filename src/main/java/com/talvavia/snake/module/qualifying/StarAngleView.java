/*
 * Draws a level's stars along a 120-degree arc in one of two sizes, each backed by nine fixed
 * ImageView slots from the layout. showStars hides every slot and shows either the mini or the
 * full layout. For non-challengers it then centers the level's star count within the nine slots,
 * marking earned stars lit and the rest gray. Challengers get an empty arc.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * 功能描述：
 * 120度星星
 **/
public class StarAngleView extends LinearLayout {
    private Context context;

    private int miniStarSize = DensityUtil.dpToPx(10.0F);
    private int starSize = DensityUtil.dpToPx(16.0F);

    private RelativeLayout miniLayout;
    private RelativeLayout angleLayout;
    /**
     * Nine slots per size, so a level with more than nine stars cannot be drawn in full.
     */
    private ImageView[] angleStars = new ImageView[9];
    private ImageView[] miniAngleStars = new ImageView[9];

    /**
     * Leading empty slots for each star count, so that odd counts sit centered among nine slots:
     * (9 - count) / 2 gives 3, 2, 1 and 0. Any other count starts at slot 0.
     */
    private int offsetThree = 3;
    private int offsetFive = 2;
    private int offsetSeven = 1;
    private int offsetNine = 0;

    public StarAngleView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public StarAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.star_angle_view, this);

        miniLayout = (RelativeLayout)findViewById(R.id.star_angle_mini_lay);
        angleLayout = (RelativeLayout)findViewById(R.id.star_angle_lay);

        angleStars[0] = (ImageView)findViewById(R.id.star_angle1);
        angleStars[1] = (ImageView)findViewById(R.id.star_angle2);
        angleStars[2] = (ImageView)findViewById(R.id.star_angle3);
        angleStars[3] = (ImageView)findViewById(R.id.star_angle4);
        angleStars[4] = (ImageView)findViewById(R.id.star_angle5);
        angleStars[5] = (ImageView)findViewById(R.id.star_angle6);
        angleStars[6] = (ImageView)findViewById(R.id.star_angle7);
        angleStars[7] = (ImageView)findViewById(R.id.star_angle8);
        angleStars[8] = (ImageView)findViewById(R.id.star_angle9);

        miniAngleStars[0] = (ImageView)findViewById(R.id.star_angle_mini1);
        miniAngleStars[1] = (ImageView)findViewById(R.id.star_angle_mini2);
        miniAngleStars[2] = (ImageView)findViewById(R.id.star_angle_mini3);
        miniAngleStars[3] = (ImageView)findViewById(R.id.star_angle_mini4);
        miniAngleStars[4] = (ImageView)findViewById(R.id.star_angle_mini5);
        miniAngleStars[5] = (ImageView)findViewById(R.id.star_angle_mini6);
        miniAngleStars[6] = (ImageView)findViewById(R.id.star_angle_mini7);
        miniAngleStars[7] = (ImageView)findViewById(R.id.star_angle_mini8);
        miniAngleStars[8] = (ImageView)findViewById(R.id.star_angle_mini9);
    }


    public void showStars(RankConfig.LevelInfo info, int star, boolean isChallenger, boolean isMini) {
        for (ImageView imageView : angleStars) {
            imageView.setVisibility(INVISIBLE);
        }
        for (ImageView imageView : miniAngleStars) {
            imageView.setVisibility(INVISIBLE);
        }

        ImageView[] stars;
        if (isMini) {
            miniLayout.setVisibility(VISIBLE);
            angleLayout.setVisibility(GONE);
            stars = miniAngleStars;
        }else{
            miniLayout.setVisibility(GONE);
            angleLayout.setVisibility(VISIBLE);
            stars = angleStars;
        }

        // Challengers return here with every slot still hidden from the loops above.
        if (isChallenger) {
            return;
        }

        int startStar = info.star_start_num;
        int endStar = info.star_end_num;
        int columnCount;
        int light;
        // A level starting at 0 counts its range exclusively, e.g. 0..3 gives 3 slots and star 2
        // lights 2. Any other start counts inclusively, e.g. 10..14 gives 5 slots and star 12
        // lights 3.
        if (startStar == 0) {
            light = star - startStar;
            columnCount = endStar - startStar;
        } else {
            light = star - startStar + 1;
            columnCount = endStar - startStar + 1;
        }
        int start = 0;
        if (columnCount == 3) {
            start = offsetThree;
        }else if (columnCount == 5) {
            start = offsetFive;
        }else if (columnCount == 7) {
            start = offsetSeven;
        }else if (columnCount == 9) {
            start = offsetNine;
        }

        Log.i("111", "120度星星： startStar = "+startStar + "  endStar = " + endStar
                + "  columnCount = " + columnCount + "  light = " + light + "  start = " + start);

        // Example: 5 slots, start 2, light 3 gives slots 2-4 lit, 5-6 gray, and 0-1 and 7-8
        // hidden. A negative light lights none, and a light above the slot count keeps lighting
        // slots up to slot 8.
        for (int i = 0; i < stars.length; i++) {
            ImageView imageView = stars[i];
            if (i < start) {
                imageView.setVisibility(INVISIBLE);
            }else if (i >= start && i < (start+light)) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.drawable.qualilying_detail_star);
            }else if (i >= (start+light) && i < (start+columnCount)) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.drawable.qualilying_detail_star_gray);
            }else {
                imageView.setVisibility(INVISIBLE);
            }
        }

    }
}
