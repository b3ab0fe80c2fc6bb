/*
 * Holds team-mode resources as static state: a tinted star bitmap and a bordered drawable per team
 * color, parallel arrays of team names, ids and resource ids indexed by team position, and a fixed
 * list of team tasks. Until reloadTeamBitmaps runs against GameConfig.teamForeColors, the bitmap
 * and drawable slots are null. The lookups index straight into arrays or lists, so a position out
 * of range throws.
 */
package com.talvavia.snake.online.main.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.bitmap.BitmapUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.ui.team.TeamTask;

import java.util.ArrayList;

/**
 * 说明：玩法相关资源管理
 */
public class TeamResources {

    /**
     * Decoded once at class load and kept as the untinted source for every team bitmap.
     */
    private static Bitmap starBitmap = BitmapFactory.decodeResource(SkApplication.getInstance().getResources(),R.drawable.team_star_white);

    /**
     * Starts with three null slots, which reloadTeamBitmaps fills.
     */
    public  static Bitmap[]    bitmaps = new Bitmap[3];
    public  static Drawable[]  drawables = new GradientDrawable[3];
    public  static String[]  teamNames = {"绿队","红队","黄队"};
    /**
     * Kept in the same order as teamNames and the resource arrays, and searched by indexOfTeamId.
     */
    public  static int[]     teamIds = {22,20,21};
    public static int[]     borderResIds = {R.drawable.shape_292448_broder27c1b6_corners14,R.drawable.shape_292448_broderff5758_corners14,R.drawable.shape_292448_broderffb302_corners14};
    public static int[]     killNameBgResIds = {R.drawable.game_kill_name_bg_green,R.drawable.game_kill_name_bg_red,R.drawable.game_kill_name_bg_yellow};
    public static ArrayList<TeamTask> teamTasks = new ArrayList<>();
    static {
        teamTasks.add(new TeamTask(101,"抢BOSS", "集合，抢BOSS"));
        teamTasks.add(new TeamTask(102,"保护首领","保护首领"));
        teamTasks.add(new TeamTask(103,"分散发育","分散发育，别浪"));
        teamTasks.add(new TeamTask(104,"稳住能赢","稳住，我们能赢"));
        teamTasks.add(new TeamTask(105,"干的漂亮","干的漂亮"));
        teamTasks.add(new TeamTask(106,"我的失误","对不起，我的失误"));
    }

    /**
     * Builds a new drawable on each call, with an 8dp corner radius, a 1dp stroke in the given
     * color and a fixed ARGB fill.
     */
    public static GradientDrawable makeBorderDrawable(int color){
        GradientDrawable nine = new GradientDrawable();
        nine.setCornerRadius(DensityUtil.dpToPx(8.0f));
        nine.setStroke(DensityUtil.dpToPx(1.0f),color);
        nine.setColor(Color.parseColor("#99333333"));
        return  nine;
    }

    /**
     * The arrays are replaced only when they are too short, and never shrunk. With 4 colors, both
     * become length 4 and slots 0 to 3 are rebuilt; with 2 colors, slot 2 keeps its earlier entry.
     */
    public static void reloadTeamBitmaps(){
        int count = GameConfig.teamForeColors.size();
        if(bitmaps.length < count){
            bitmaps = new Bitmap[count];
            drawables = new GradientDrawable[count];
        }
        for(int i = 0 ; i < count ; ++i){
            int color = GameConfig.teamForeColors.get(i);
            bitmaps[i] = BitmapUtil.tintBitmap(starBitmap,color);
            drawables[i] = makeBorderDrawable(color);
        }
    }

    // 玩家所在位置的色号
    public static int getTeamIconId(int teamPosition){
        // Passes the position through GameState.matchInfo.clampIndex before the color lookup;
        // getTeamIconIdAt skips this step.
        int teamPos = GameState.matchInfo.clampIndex(teamPosition);
        return GameConfig.teamForeColors.get(teamPos);
    }

    public static int getTeamIconIdAt(int teamPosition){
        return GameConfig.teamForeColors.get(teamPosition);
    }

    public static String getTeamName(int position){
        return GameConfig.teamGameNames.get(position);
    }

    public static int getTeamColor(int position){
        // Reads ThemeConfig.signalIcons, not teamForeColors.
        return ThemeConfig.signalIcons[position];
    }

    public static int getBorderResId(int position){
        return borderResIds[position];
    }

    public static int getTeamId(int position){
        return teamIds[position];
    }

    /**
     * Linear search. An unknown id returns 0, the same as the first team: 21 gives 2, but 99 also
     * gives 0.
     */
    public static int indexOfTeamId(int teamId){
        for(int i = 0 ; i < teamIds.length ; ++i){
            if(teamIds[i] == teamId){
                return i;
            }
        }
        return 0;
    }

    public static int getKillNameBgResId(int position){
        return killNameBgResIds[position];
    }

    /**
     * Returns the first task whose id matches. An unknown action falls back to the first task (id
     * 101), and an empty list would throw.
     */
    public static TeamTask findTeamTask(int action){
        for(int i = 0 , listSize = teamTasks.size() ; i < listSize ; ++i){
            TeamTask action1 = teamTasks.get(i);
            if(action1.id == action) return action1;
        }
        return teamTasks.get(0);
    }

}
