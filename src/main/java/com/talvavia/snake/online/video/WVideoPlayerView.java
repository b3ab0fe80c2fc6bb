/*
 * Replay control overlay that inflates its layout and routes taps to the hosting WGameActivity.
 * Pause toggles both the PlaybackController and the activity's statsHelper, and the speed buttons
 * double or halve the rate between 0.5 and 8. It keeps its own paused flag and speed alongside the
 * controller's and pushes each change through setPaused and setSpeed. Section URLs arrive through
 * setSectionData, and the dropdown lists every section except the current one. Selecting or
 * advancing a section resets speed and pause, then asks the activity to play that URL.
 */
package com.talvavia.snake.online.video;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionVideoListModel;
import com.talvavia.snake.module.home.main.event.level.LevelHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WVideoPlayerView extends FrameLayout implements View.OnClickListener {
    /**
     * Starts false, matching the pause icon that initViews shows.
     */
    private boolean paused;
    private ImageView speedUpButton;
    private ImageView speedDownButton;
    private ImageView pauseButton;
    private TextView speedText;
    private ImageView quitButton;
    private ProgressBar progressBar;
    private RecyclerView sectionList;
    private TextView currentSectionText;
    private ImageView currentSectionArrow;
    private LinearLayout currentSectionLayout;
    private TextView titleText;
    /**
     * Zero-based index into videoUrls of the section now shown; labels display it plus one.
     */
    private int sectionIndex = 0;

    /**
     * Rate multiplier, kept between 0.5 and 8 by speedDown and speedUp and reset to 1 on a section
     * change.
     */
    private double speed = 1;

    public WVideoPlayerView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public WVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wgame_video_player, this, true);
        speedUpButton = (ImageView) findViewById(R.id.wgame_speed_up);
        speedDownButton = (ImageView) findViewById(R.id.wgame_speed_down);
        pauseButton = (ImageView) findViewById(R.id.wgame_pause);
        speedText = (TextView) findViewById(R.id.wgame_speed_des);
        quitButton = (ImageView) findViewById(R.id.wgame_quit_bt);
        progressBar = (ProgressBar) findViewById(R.id.wgame_progress_view);
        sectionList = (RecyclerView) findViewById(R.id.wgame_section_select_rv);
        currentSectionLayout = (LinearLayout) findViewById(R.id.wgame_current_section_lay);
        currentSectionText = (TextView) findViewById(R.id.wgame_current_section_tv);
        currentSectionArrow = (ImageView) findViewById(R.id.wgame_current_section_iv);
        titleText = (TextView) findViewById(R.id.wgame_title);

        // Starts empty; updateSectionList fills it once setSectionData supplies URLs.
        sectionAdapter = new SectionAdapter(context, R.layout.item_wgame_section_select, new ArrayList<Integer>());
        sectionList.setAdapter(sectionAdapter);
        sectionList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        sectionAdapter.setItemClickCallback(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
             Log.e("ssssss","position = "+position);
                // Skips -1, RecyclerView's NO_POSITION, which a holder reports once its item is
                // gone.
                if (position != -1) {
                    // The list leaves out the current section, so a position must be mapped back
                    // through the data: with sections 0, 1, 2 and section 1 shown, the data is [0,
                    // 2] and position 1 selects section 2.
                    ArrayList<Integer> indexList = (ArrayList<Integer>) sectionAdapter.getData();
                    int indexSelected = indexList.get(position);
                 setSectionSelected(indexSelected);
                    WGameActivity activity = (WGameActivity) ContextUtil.getActivity(getContext());
                    // setSectionSelected only resets state; playback of the chosen section starts
                    // here.
                    activity.playVideo(getSectionUrl());
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        speedUpButton.setOnClickListener(this);
        speedDownButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        currentSectionLayout.setOnClickListener(this);
        ViewHelper.expandClickArea(speedUpButton);
        ViewHelper.expandClickArea(speedDownButton);
        ViewHelper.expandClickArea(pauseButton);
        ViewHelper.expandClickArea(quitButton);
        ViewHelper.expandClickArea(currentSectionLayout);
        updateSpeedText();
        pauseButton.setImageResource(R.drawable.wgame_pause);
    }

    private SectionAdapter sectionAdapter;

    /**
     * Called from setSectionData, so videoUrls must be set before it runs.
     */
    private void refreshSection() {
        updateSectionList(sectionIndex);
        currentSectionText.setText("第" + (sectionIndex + 1) + "场");
        titleText.setText(getShowTitle());
    }

    @Override
    public void onClick(View view) {
        if (view == pauseButton) {
            // The local flag flips first and is then pushed to the controller so both agree, and
            // the activity's stats pause or resume along with it.
            paused = !paused;
            WGameActivity activity = (WGameActivity) ContextUtil.getActivity(getContext());
            activity.playerController.setPaused(paused);
            pauseButton.setImageResource(paused ? R.drawable.wgame_resume : R.drawable.wgame_pause);
            if (paused) {
                activity.statsHelper.pause();
            } else {
                activity.statsHelper.resume();
            }
        } else if (view == speedUpButton) {
            speedUp();
        } else if (view == speedDownButton) {
            speedDown();
        } else if (view == quitButton) {
            ((WGameActivity) ContextUtil.getActivity(getContext())).exitGame();
        } else if (view == currentSectionLayout) {
            // Toggles the section dropdown; the arrow points up while it is closed and down while
            // it is open.
            if (sectionList.getVisibility() == VISIBLE) {
                sectionList.setVisibility(GONE);
                currentSectionArrow.setBackgroundResource(R.drawable.arrow_up_white);
            } else {
                sectionList.setVisibility(VISIBLE);
                currentSectionArrow.setBackgroundResource(R.drawable.arrow_down_white);

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks keep a re-attach from registering twice and a detach from
        // unregistering a view that is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChanged(LevelHolder holder) {
        progressBar.setProgress(holder.value);
    }

    /**
     * Requires setSectionData to have run and sectionIndex to lie within videoUrls, since get
     * throws otherwise.
     */
    private String getSectionUrl() {
        Log.e("ssssss", "getSectionUrl = " + videoUrls.get(sectionIndex).url);
        return videoUrls.get(sectionIndex).url;
    }

    private String getShowTitle() {
        // Indexes 0 to 7 map to the first through eighth section; any other index keeps the
        // first-section title.
        String title = "第一场";
        switch (sectionIndex) {
            case 0:
                title = "第一场";
                break;
            case 1:
                title = "第二场";
                break;
            case 2:
                title = "第三场";
                break;
            case 3:
                title = "第四场";
                break;
            case 4:
                title = "第五场";
                break;
            case 5:
                title = "第六场";
                break;
            case 6:
                title = "第七场";
                break;
            case 7:
                title = "第八场";
                break;
        }
        return title;
    }

    /**
     * Updates the labels, rebuilds the dropdown without the new section, closes it, sets speed
     * back to 1 and unpauses both here and in the controller; it does not start playback itself.
     */
    private void setSectionSelected(int index) {

        sectionIndex = index;
        currentSectionText.setText("第" + (sectionIndex + 1) + "场");
        titleText.setText(getShowTitle());
        updateSectionList(sectionIndex);
        sectionList.setVisibility(GONE);
        currentSectionArrow.setBackgroundResource(R.drawable.arrow_up_white);

        speed = 1;
        WGameActivity activity = (WGameActivity) ContextUtil.getActivity(getContext());
        activity.playerController.setSpeed(speed);
        updateSpeedText();
        paused = false;
        WGameActivity activity1 = (WGameActivity) ContextUtil.getActivity(getContext());
        activity1.playerController.setPaused(false);
        pauseButton.setImageResource(R.drawable.wgame_pause);
    }

    public void updateSpeedText() {
        // Rates below 0.75 print as a fraction, so 0.5 gives " x 1/2" while 2 gives " x 2";
        // Math.round keeps the number whole.
        if (speed < 0.75) {
            speedText.setText(" x 1/" + Math.round(1 / speed));
        } else {
            speedText.setText(" x " + Math.round(speed));
        }
    }

    /**
     * Lists every section index except the given one, so with 4 sections and index 3 the data
     * becomes [0, 1, 2]; an out-of-range index leaves every index in.
     */
    public void updateSectionList(int index) {
        ArrayList<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < videoUrls.size(); i++) {
            indexList.add(i);
        }
        if (indexList.size() > index)
            indexList.remove(index);
        sectionAdapter.setData(indexList);
        sectionAdapter.notifyDataSetChanged();
    }


    /**
     * Pauses the replay, as the pause button does (an accepted game invite leaves it standing).
     */
    public void stop() {
        if (!paused) {
            onClick(pauseButton);
        }
    }

    /**
     * Doubles the rate through 1, 2, 4, 8 and then stays at 8; the text updates before the
     * controller gets the new speed.
     */
    public void speedUp() {
        speed *= 2;
        speed = Math.min(speed, 8);
        updateSpeedText();
        WGameActivity activity = (WGameActivity) ContextUtil.getActivity(getContext());
        activity.playerController.setSpeed(speed);
    }

    /**
     * Halves the rate, so 1 gives 0.5 and further taps keep it at 0.5.
     */
    public void speedDown() {
        speed /= 2;
        speed = Math.max(speed, 0.5);
        updateSpeedText();
        WGameActivity activity = (WGameActivity) ContextUtil.getActivity(getContext());
        activity.playerController.setSpeed(speed);
    }

    /**
     * Returns false once the last section is reached, for example at index 2 with 3 sections;
     * otherwise it selects the next section, starts its URL and returns true.
     */
    public boolean playNextSection() {
        if (sectionIndex >= videoUrls.size() - 1) {
            //最后一局结束了
            return false;
        } else {
            setSectionSelected(sectionIndex + 1);
            WGameActivity activity = (WGameActivity) ContextUtil.getActivity(getContext());
            activity.playVideo(getSectionUrl());
            return true;
        }
    }

    private ArrayList<ChampionVideoListModel.VideoUrlModel> videoUrls;


    /**
     * Keeps the list reference as given and refreshes the labels and dropdown for the current
     * sectionIndex.
     */
    public void setSectionData(ArrayList<ChampionVideoListModel.VideoUrlModel> videoUrls) {
        this.videoUrls = videoUrls;
        refreshSection();
    }


    /**
     * Each item is a section index, shown one-based as its label.
     */
    private class SectionAdapter extends BaseRecyclerAdapter<Integer> {

        public SectionAdapter(Context context, int itemLayoutId, List<Integer> data) {
            super(context, itemLayoutId, data);
        }

        @Override
        protected void bindItem(ViewHolder viewHolder, Integer item, int position) {
            viewHolder.setText(R.id.item_wgame_section_name_tv, "第" + (item + 1) + "场");
        }
    }

}
