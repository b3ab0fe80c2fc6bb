/*
 * Game settings panel with two team background themes, a red-yellow-green toggle and, when the
 * user config allows it, a clear-cache button. Theme choices are stored in SnakePrefs. Each click
 * rewrites the preference and then redraws all widgets from it through refreshThemeState. The
 * cache button is selected only when enough cache exists to clear: refreshCacheState measures it
 * on a pool thread and sets the state on the main thread, and the click handler starts
 * CacheManager.clearCache only while the button is selected.
 */
package com.talvavia.snake.module.setting.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 游戏设置view
 */
public class GameSettingView extends FrameLayout{

    //主题设置
    private ImageView oceanBackground;
    private ImageView oceanCheckbox;
    private TextView oceanText;
    private View oceanMask;

    private ImageView classicBackground;
    private ImageView classicCheckbox;
    private TextView classicText;
    private View classicMask;

    private ImageView redYellowGreenIcon;

    // 清除缓存
    private TextView clearCacheButton;
    DialogManager loadingDialog;

    public GameSettingView(@NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        loadingDialog = new DialogManager();


        LayoutInflater.from(getContext()).inflate(R.layout.setting_game_setting_view, this);

        oceanBackground = (ImageView) findViewById(R.id.team_background_oceans);
        oceanCheckbox = (ImageView) findViewById(R.id.team_background_oceans_checkbox);
        oceanText = (TextView) findViewById(R.id.team_background_oceans_text);
        oceanMask = findViewById(R.id.team_background_oceans_mask);

        classicBackground = (ImageView) findViewById(R.id.team_background_classical);
        classicCheckbox = (ImageView) findViewById(R.id.team_background_classical_checkbox);
        classicText = (TextView) findViewById(R.id.team_background_classical_text);
        classicMask = findViewById(R.id.team_background_classical_mask);

        redYellowGreenIcon = (ImageView) findViewById(R.id.team_snake_redyellowgreen);

        clearCacheButton = (TextView)findViewById(R.id.setting_cache_clear_btn);

        // The listener fields are instance initializers, which run before the constructor body, so
        // they are already set when initViews attaches them.
        oceanBackground.setOnClickListener(themeClickListener);
        classicBackground.setOnClickListener(themeClickListener);
        redYellowGreenIcon.setOnClickListener(themeClickListener);

        clearCacheButton.setOnClickListener(clearCacheListener);
        findViewById(R.id.team_background_title).setOnClickListener(v -> onTitleClick(v));

        if (ConfigManager.getInstance().config.userConfig.isCanClearCache()) {
            findViewById(R.id.setting_cache_clear_layout).setVisibility(VISIBLE);
            // The cache size is measured only when the row is visible. Otherwise the button stays
            // unselected.
            refreshCacheState();
        } else {
            findViewById(R.id.setting_cache_clear_layout).setVisibility(GONE);
        }

        refreshThemeState();
    }

    private View.OnClickListener clearCacheListener =new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // The button stays unselected until the first background measurement finishes, so an
            // early click shows the nothing-to-clear toast.
            if (!clearCacheButton.isSelected()) {
                ToastUtil.show("暂无可清理的缓存～");
                return;
            }

            // 清除缓存
            loadingDialog.show(getContext(), "请不要着急，正在清理哟...", false);
            // Both outcomes dismiss the loading dialog and measure the cache again, so the button
            // reflects what is left.
            CacheManager.clearCache( new BaseHandler.ResultCallback() {
                @Override
                public void onSuccess(Object data, String text) {
                    loadingDialog.dismiss();
                    ToastUtil.show(text);
                    refreshCacheState();
                }

                @Override
                public void onError(String error) {
                    ToastUtil.show(error);
                    loadingDialog.dismiss();
                    refreshCacheState();
                }
            });
        }
    };


    public void refreshCacheState() {
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long cacheSize = CacheManager.getCacheSize();
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The threshold is 10240 bytes. A measured 8000 bytes leaves the button
                        // unselected, so a click only shows a toast, while 20000 bytes selects it.
                        if (cacheSize > 10240L) {
                            clearCacheButton.setSelected(true);
                        } else {
                            clearCacheButton.setSelected(false);
                        }
                    }
                });
            }
        });
    }

    static void onTitleClick(View v){
    }

    private View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == classicBackground) {
                // Theme 1 is the classic background. Choosing it also sets
                // "game_team_new_bg_introduce" to true, which the ocean choice does not touch.
                SnakePrefs.getInstance().setInt("game_setting_team_theme", 1);
                SnakePrefs.getInstance().setBoolean("game_team_new_bg_introduce", true);
            } else if (v == oceanBackground) {
                SnakePrefs.getInstance().setInt("game_setting_team_theme", 2);
            } else if (v == redYellowGreenIcon) {
                // The toggle defaults to true, so the first click on an unset preference stores
                // false.
                boolean enable = SnakePrefs.getInstance().getBoolean("game_setting_team_redyellowgreed", true);
                SnakePrefs.getInstance().setBoolean("game_setting_team_redyellowgreed", !enable);
            }
            refreshThemeState();
        }
    };

    public void refreshThemeState() {
        // An unset theme reads as 2, the ocean background, so ocean shows as in use when no theme
        // has been saved.
        int theme = SnakePrefs.getInstance().getInt("game_setting_team_theme", 2);
        classicCheckbox.setSelected(theme == 1);
        oceanCheckbox.setSelected(theme == 2);

        classicText.setText("经典白色" + (theme == 1 ? "（已使用）" : ""));
        oceanText.setText("星辰大海" + (theme == 2 ? "（已使用）" : ""));

        classicMask.setSelected(theme == 1);
        oceanMask.setSelected(theme == 2);

        boolean redYellowGreen = SnakePrefs.getInstance().getBoolean("game_setting_team_redyellowgreed", true);
        redYellowGreenIcon.setSelected(redYellowGreen);
    }


}
