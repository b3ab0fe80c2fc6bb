/*
 * Shows one animated tip at a time over the game screen: a large image for types 1 and 3, or a
 * text line drawn by the OTipsDrawView child for the rest. postTips and postTextTips use the tip
 * type as its priority. A request is accepted only when nothing is showing or its priority is
 * higher than the current one; the running animations are then stopped and the display is
 * scheduled 20 ms later on the main looper. Each display slides in, holds and slides out, and the
 * view hides itself when the animation of the most recently accepted tip ends. Team tips use types
 * 1 to 5 and text tips 7 to 9 in the same priority field, so any text tip outranks any team tip.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.TeamResources;
import com.talvavia.snake.online.main.ui.signal.IShowHideView;

public class OGameTipsView extends IShowHideView {

    private Context context;

    private TextView tipsText;

    private ImageView tipsImage;

    /**
     * Renders the text tips; its rightOffset and leftOffset fields are passed as the slide start
     * and end for text animations.
     */
    private OTipsDrawView tipsDrawView;

    /**
     * 标识提示正在显示
     */
    private boolean tipsShowing = false;
    /**
     * 标识当前显示的优先级
     */
    private int priority = 1;

    /**
     * Bound to the main looper so the delayed show calls run on the UI thread.
     */
    private Handler handler;


    public OGameTipsView(Context context) {
        super(context);
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        initViews();
    }

    /**
     * 播放提示动画：滑入、停留、滑出
     */
    private void startTipsAnimation(View item,long duration,int leftOffset,int rightOffset,final int tipsPriority){
        // For a duration of 3000: slide from leftOffset to 0 during 0 to 400 ms, a zero-movement
        // hold from 400 to 3000 ms, and a slide from 0 to rightOffset starting at 2600 ms, so the
        // exit fills the last 400 ms.
        TranslateAnimation startAnim = new TranslateAnimation(leftOffset,0,0,0);
        startAnim.setInterpolator(new AccelerateInterpolator());
        startAnim.setDuration(400);

        TranslateAnimation midAnim = new TranslateAnimation(0,0,0,0);
        midAnim.setDuration(duration - 400);
        midAnim.setStartOffset(400);

        TranslateAnimation disMissAnim = new TranslateAnimation(0,rightOffset,0,0);
        disMissAnim.setInterpolator(new AccelerateInterpolator());
        disMissAnim.setDuration(400);
        disMissAnim.setStartOffset(duration - 400);

        // false lets each child keep its own interpolator instead of one shared by the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(startAnim);
        animationSet.addAnimation(midAnim);
        animationSet.addAnimation(disMissAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //只有最后一次显示的提示结束时才隐藏
                if(priority == tipsPriority){
                    // A tip displaced by a higher-priority one no longer matches priority, so its
                    // ending does not hide the newer tip. Resetting priority to 0 and tipsShowing
                    // to false lets the next request of any type through.
                    OGameTipsView.this.setVisibility(GONE);
                    hide();
                    tipsShowing = false;
                    priority = 0;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        item.startAnimation(animationSet);
    }

    /**
     * 立即显示队伍相关的提示
     * tipsType 1=大图标AI来袭 3=大图标击杀BUFF 4=击杀BOSS全队加速 5=全队即将获胜 2=出现神奇道具
     */
    private void showTipsNow(int teamId,int tipsType){
        setVisibility(VISIBLE);

        show();

        tipsImage.setVisibility(GONE);
        tipsDrawView.setVisibility(GONE);

        String text = "";
        if(tipsType == 1) {//大图标AI来袭
            tipsImage.setVisibility(VISIBLE);
            ImageLoader.setImageResourceSafely(R.drawable.ol_big_ai_coming_tips_icon, tipsImage);
            int imageWidth = DensityUtil.scaleSize(477.0F);
            // The image enters shifted right by half the screen plus half its width and leaves
            // shifted left by the same amount: with a screen 1080 wide and a scaled width of 477,
            // that is 540 + 238 = 778 in and -778 out.
            int startOffset = DensityUtil.getScreenWidth() / 2 + imageWidth / 2;
            int endOffset = -(imageWidth / 2 + DensityUtil.getScreenWidth() / 2);
            startTipsAnimation(tipsImage,7000 ,startOffset,endOffset,tipsType);
        }else if(tipsType == 3){//大图标击杀BUFF
            tipsImage.setVisibility(VISIBLE);
            ImageLoader.setImageResourceSafely(R.drawable.ol_big_ai_kill_buff_icon, tipsImage);
            int imageWidth = DensityUtil.scaleSize(567.0F);
            int startOffset = imageWidth / 2 + DensityUtil.getScreenWidth() / 2;
            int endOffset = - (imageWidth / 2 + DensityUtil.getScreenWidth() / 2);
            startTipsAnimation(tipsImage,3000 ,startOffset,endOffset,tipsType);
        }else{
            // Types 4, 5 and 2 land here, and so does any other value, which shows an empty text
            // in the team colour.
            String name = GameConfig.getTeamName(teamId);//队伍名称
            int color = TeamResources.getTeamColor(teamId);//提示颜色
            if(tipsType == 4){//击杀BOSS后全队速度增加
                text = name + "击杀BOSS, 全队加速速度增加";
            }else if(tipsType == 5){//全队即将获胜
                text = name + "达到" + GameConfig.getTeamWinLimit() +  ", 即将获胜";
            }else if(tipsType == 2){//出现神奇道具
                text = "一批神奇的道具出现在地图中";
                color = Color.parseColor("#7d98a5b2");
            }
            tipsDrawView.setVisibility(VISIBLE);
            tipsDrawView.setTips(text,color);
            startTipsAnimation(tipsDrawView,3000,tipsDrawView.rightOffset,tipsDrawView.leftOffset,tipsType);
        }
        // Only the near-win tip plays a sound, after its animation has started.
        if(tipsType == 5){//全队即将获胜
            SoundEffectManager.getBattleInstance().playSoundOnce(40);
        }
    }

    /**
     * 立即显示顶部文字提示
     * 8=欢乐币达到目标 9=出现神奇道具 7=盗宝蛇
     */
    private void showTextTipsNow(String name,int obValue,int tipsType){
        setVisibility(VISIBLE);
        show();
        tipsImage.setVisibility(GONE);
        // A null name becomes empty, so the type 8 text then begins with the space of startStr.
        if(name == null){
            name = "";
        }
        String text = "";
        if(tipsType == 8){//欢乐币达到目标
            text = name + " 拥有的欢乐币达到" +obValue+"，或成最大赢家";
            int color = Color.parseColor("#FBB403");
            SpannableString ss  = new SpannableString(text);
            String startStr = " 拥有的欢乐币达到";
            String endStr = "，或成最大赢家";
            // The spans enlarge the name and the amount by 1.3 times: for name "A" and obValue
            // 500, startIndex is 1, endIndex is 10 and endIndex1 is 13, so characters 0 to 1 and
            // 10 to 13 ("500") are scaled.
            int startIndex = text.indexOf(startStr);
            int endIndex = startStr.length() + startIndex;
            int endIndex1 = text.indexOf(endStr);
            ss.setSpan(new RelativeSizeSpan(1.30f), 0, startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.30f), endIndex, endIndex1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipsDrawView.setSpannableTips(ss,color);
        }else if(tipsType == 9){//出现神奇道具
            text = "一批神奇的道具出现在地图中";
            int color = Color.parseColor("#7d98a5b2");
            tipsDrawView.setTips(text,color);
        }else if(tipsType == 7){//盗宝蛇
            text = "盗宝蛇刷新在地图随机位置";
            int color = Color.parseColor("#7d98a5b2");
            tipsDrawView.setTips(text,color);
        }
        // A type other than 7, 8 or 9 leaves the draw view showing whatever text it had before.
        tipsDrawView.setVisibility(VISIBLE);
        startTipsAnimation(tipsDrawView,3000,tipsDrawView.rightOffset,tipsDrawView.leftOffset,tipsType);
    }


    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.ol_game_team_tips_view,this);
        tipsText = (TextView)findViewById(R.id.ol_game_tips_tx);
        tipsImage = (ImageView)findViewById(R.id.ol_game_tips_image);
        tipsDrawView = (OTipsDrawView)findViewById(R.id.ol_game_tips_draw_view);
    }

    /**
     * 显示队伍相关的提示，提示类型同时作为优先级
     * 1=大图标AI来袭 3=大图标击杀BUFF 4=击杀BOSS全队加速 5=全队即将获胜 2=出现神奇道具
     */
    public void postTips(final int teamId, final int tipsPriority){
        //当前显示的优先级高就继续，否则等新优先级高的显示
        if(!tipsShowing || tipsPriority > priority){
            // Both children are cleared so the previous tip stops before the new one starts.
            // priority is set now, not in the delayed call, so requests arriving within the 20 ms
            // are compared against the new value.
            tipsImage.clearAnimation();
            tipsDrawView.clearAnimation();
            tipsShowing = true;
            priority = tipsPriority;
            handler.postDelayed(() -> showTipsNow(teamId, tipsPriority),20);
        }
    }

    /**
     * 显示顶部的文字提示，提示类型同时作为优先级
     * 9=出现神奇道具 8=欢乐币达到目标 7=盗宝蛇
     */
    public void postTextTips(final String teamName,final int obValue, final int tipsPriority){
        //当前显示的优先级高就继续，否则等新优先级高的显示
        if(!tipsShowing || tipsPriority > priority){
            tipsImage.clearAnimation();
            tipsDrawView.clearAnimation();
            tipsShowing = true;
            priority = tipsPriority;
            handler.postDelayed(() -> showTextTipsNow(teamName, obValue, tipsPriority),20);
        }
    }
}
