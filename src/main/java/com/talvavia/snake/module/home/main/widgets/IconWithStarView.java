package com.talvavia.snake.module.home.main.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.LottieBaseView;

public class IconWithStarView extends FrameLayout {

    private LottieBaseView firstLottieView;
    private LottieBaseView secondLottieView;
    String animationPath;
    String imageFolder;

    public IconWithStarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.icon_with_star_view, this);
        firstLottieView = (LottieBaseView)findViewById(R.id.first_lottie_animation_view);
        secondLottieView = (LottieBaseView)findViewById(R.id.second_lottie_animation_view);
        playStarAnimation();
    }

    public void setAnimationPaths(String animationPath, String imageFolder) {
        this.animationPath = animationPath;
        this.imageFolder = imageFolder;
        playAnimation(firstLottieView, animationPath, imageFolder);
    }

    public void restartAnimation() {
        firstLottieView.cancelAnimation();
        secondLottieView.cancelAnimation();
        playStarAnimation();
        playAnimation(firstLottieView, animationPath, imageFolder);
    }

    private void playAnimation(LottieBaseView lottieBaseView, String animationPath, String imageFolder) {
        lottieBaseView.setAnimation(animationPath);
        lottieBaseView.setImageAssetsFolder(imageFolder);
        lottieBaseView.setRepeatCount(-1);
        lottieBaseView.playAnimation();
    }

    private void playStarAnimation() {
        playAnimation(secondLottieView, "lottie/home_star/star01.json", "lottie/home_star/images");
    }
}
