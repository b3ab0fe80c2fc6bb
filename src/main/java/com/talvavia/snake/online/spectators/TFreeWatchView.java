/*
 * A spectator overlay for picking between a free camera and following one snake, and for panning
 * and zooming the free camera by touch. A dropdown list, rebuilt by updateWatchers from the snake
 * states and the match ranking, sets selectedId, where null means the free view. Camera changes
 * and the follow target are queued onto glSurfaceView, so SpectatorController is called on the GL
 * thread. glSurfaceView is public and not assigned in this class, so it must be set before reset,
 * a scroll, a zoom or a dropdown pick.
 */
package com.talvavia.snake.online.spectators;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.entity.SnakeState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description : 自由视角
 */

public class TFreeWatchView extends FrameLayout {
    public GLSurfaceView glSurfaceView;

    public TFreeWatchView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TFreeWatchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TFreeWatchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TFreeWatchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private ViewGroup freeWatchLayout;
    TextView freeWatchText;
    ViewGroup dropdownLayout;
    private RecyclerView dropdownRecycler;

    WatchAdapter adapter;

    /**
     * Holds the userId of the selected entry, which is the nickname of the followed snake, or null
     * for the free view; scrolling moves the camera only while it is null.
     */
    String selectedId;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tgame_free_watch_view, this, true);
        freeWatchLayout = (ViewGroup) findViewById(R.id.tgame_free_watch_lay);
        freeWatchText = (TextView) findViewById(R.id.tgame_free_watch_text);
        dropdownLayout = (ViewGroup) findViewById(R.id.tgame_free_watch_downdrop_lay);
        dropdownRecycler = (RecyclerView) findViewById(R.id.tgame_free_watch_downdrop_recycler);


        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is off because, after a long press, the detector stops reporting scrolls for
        // that gesture.
        gestureDetector.setIsLongpressEnabled(false);

        scaleDetector = new ScaleGestureDetector(context, scaleListener);

        findViewById(R.id.tgame_free_touch).setOnTouchListener(this::onTouch);
        adapter = new WatchAdapter(context, R.layout.item_tgame_free_watch, new ArrayList<WatchItem>());

        dropdownRecycler.setAdapter(adapter);
        dropdownRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(new DropdownItemClick(this));

        freeWatchLayout.setOnClickListener(view -> toggleDropdown(view));

        dropdownLayout.setVisibility(View.INVISIBLE);
        selectedId = null;
        freeWatchText.setText("自由视角");
    }

    private void toggleDropdown(View v) {
        // Anything other than VISIBLE counts as closed, so GONE also opens it.
        if (dropdownLayout.getVisibility() != VISIBLE) {
            dropdownLayout.setVisibility(VISIBLE);
        } else {
            dropdownLayout.setVisibility(INVISIBLE);
        }
    }

    private final int colorDefault = Color.parseColor("#ffffffff");
    private final int colorFirst = Color.parseColor("#ff27c1b6");
    private final int colorSecond = Color.parseColor("#ffff5758");
    private final int colorThird = Color.parseColor("#ffffb400");


    /**
     * Needs glSurfaceView set; the camera reset runs later on the GL thread, not during this call.
     */
    public void reset() {
        selectedId = null;
        dropdownLayout.setVisibility(View.INVISIBLE);
        freeWatchText.setText("自由视角");
        glSurfaceView.queueEvent(TFreeWatchView::resetCamera);
    }

    /**
     * 更新观战列表，以及排名数据
     */
    public void updateWatchers(ArrayList<SnakeState> snakeStates) {
        // The order of rankedIds gives the rank: index 0 is first place. A snake whose layer is
        // not listed keeps rank topIds.size() and the default color.
        ArrayList<Integer> topIds = GameState.matchInfo.rankedIds;
        // For example, with rankedIds [7, 3, 9] and snakes on layers 3, 5 and 7, layer 7 gets rank
        // 0 and colorFirst, layer 3 gets rank 1 and colorSecond, and layer 5 gets rank 3 and
        // colorDefault; after sorting, the list reads 7, 3, 5, free view.
        List<WatchItem> items = new ArrayList<>();

        for (int i = 0; i < snakeStates.size(); i++) {
            SnakeState state = snakeStates.get(i);
            WatchItem item = new WatchItem();
            // userId holds the nickname, which applySelection passes to SpectatorController, while
            // the list shows skinKey.
            item.userId = state.nickname;
            item.name = state.skinKey;
            item.rank = topIds.size();
            item.color = colorDefault;
            // 设置排名
            for (int ii = 0; ii < topIds.size(); ii++) {
                if (topIds.get(ii) == state.layer) {
                    if (ii == 0) {
                        item.color = colorFirst;
                    }
                    if (ii == 1) {
                        item.color = colorSecond;
                    }
                    if (ii == 2) {
                        item.color = colorThird;
                    }
                    item.rank = ii;
                    // Only the first match counts, so a layer listed twice takes its best rank.
                    break;
                }
            }
            items.add(item);
        }

        // 添加默认视角
        WatchItem defaultItem = new WatchItem();
        defaultItem.userId = null;
        defaultItem.name = "自由视角";
        defaultItem.color = colorDefault;
        // The free view gets rank topIds.size(), which sorts it after every ranked snake. Unranked
        // snakes share that rank; the stable sort keeps them before the free view.
        defaultItem.rank = topIds.size();
        items.add(defaultItem);
        Collections.sort(items, TFreeWatchView::compareByRank);
        // The whole list is rebuilt on each call, so selectedId is kept but the entries' positions
        // can change.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    static int compareByRank(WatchItem i1, WatchItem i2) {
        // Ranks lie between 0 and topIds.size(), so the subtraction cannot overflow.
        return i1.rank - i2.rank;
    }

    static void resetCamera() {
        SpectatorController.moveCamera(0, 0);
    }

    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new CameraGestureListener(this);

    static class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {
        final TFreeWatchView owner;

        CameraGestureListener(TFreeWatchView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // don't return false here or else none of the other gestures will work
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
            // Panning applies only in the free view with the dropdown closed; returning false
            // otherwise leaves the scroll unhandled.
            if (owner.dropdownLayout.getVisibility() != VISIBLE
                    && owner.selectedId == null) {
                // 移动镜头
                owner.glSurfaceView.queueEvent(() -> moveCamera(distanceX, distanceY));
                return true;
            }
            return false;
        }

        static void moveCamera(float distanceX, float distanceY) {
            // Both axes use the X pixel-to-world conversion and the vertical distance is negated,
            // so d pixels vertically move the camera the same world length as d pixels sideways,
            // with the sign flipped.
            SpectatorController.moveCamera(
                    CoordinateConverter.pixelLengthToWorldX(distanceX),
                    -CoordinateConverter.pixelLengthToWorldX(distanceY));
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap anywhere on the touch area closes an open dropdown and is consumed.
            if (owner.dropdownLayout.getVisibility() == VISIBLE) {
                owner.dropdownLayout.setVisibility(INVISIBLE);
                return true;
            }
            return super.onSingleTapUp(e);
        }
    }

    private ScaleGestureDetector scaleDetector;
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new CameraScaleListener(this);

    static class CameraScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        final TFreeWatchView owner;

        CameraScaleListener(TFreeWatchView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Factors within 1% of 1, such as 1.004, are refused; returning false makes
            // ScaleGestureDetector keep measuring from the last accepted event, so small steps add
            // up until one passes the threshold.
            if (Math.abs(scaleFactor - 1) < 0.01f) {
                return false;
            }
            // Any accepted zoom hides the guidance view, which getGameView resolves from the
            // hosting activity.
            owner.getGameView().guidanceView.hide();
            owner.glSurfaceView.queueEvent(() -> zoomCamera(scaleFactor));
            return true;
        }

        static void zoomCamera(float scaleX) {
            SpectatorController.zoomCamera(scaleX);
        }
    }

    /**
     * Always consumes the event so the touch view keeps receiving the rest of the gesture; both
     * detectors see every event, so one two-finger gesture can drive both scroll and zoom.
     */
    final boolean onTouch(View v, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        scaleDetector.onTouchEvent(e);
        return true;
    }

    @Nullable
    private TGameView gameView;

    /**
     * Cached after the first call; assumes the context resolves to a TGameActivity whose gameView
     * is already set.
     */
    final TGameView getGameView() {
        if (gameView == null) {
            gameView = ((TGameActivity) ContextUtil.getActivity(getContext())).gameView;
        }
        return gameView;
    }

    static class WatchItem {
        String userId;
        String name;
        int color;
        int rank;

        private WatchItem() {}
    }

    class WatchAdapter extends BaseRecyclerAdapter<WatchItem> {

        /**
         * 构造函数
         *
         * @param layoutId  item对应的布局id
         * @param datas     item的数据
         */
        public WatchAdapter(Context context, int layoutId, List<WatchItem> datas) {
            super(context, layoutId, datas);
        }


        @Override
        protected void convert(ViewHolder holder, WatchItem item, int position) {
            TextView nameText = (TextView) holder.getView(R.id.item_name);
            nameText.setText(item.name);
            nameText.setTextColor(item.color);
        }

    }

    static class DropdownItemClick implements OnItemClickListener.ItemClickCallback {
        final TFreeWatchView owner;

        DropdownItemClick(TFreeWatchView owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // -1 is RecyclerView.NO_POSITION, reported when the item is no longer bound to a
            // position.
            if (position != -1) {
                WatchItem selected = owner.adapter.getData().get(position);
                owner.selectedId = selected.userId;
                owner.freeWatchText.setText(selected.name);
                owner.dropdownLayout.setVisibility(View.INVISIBLE);
                // applySelection reads owner.selectedId when it runs on the GL thread, so a later
                // pick made before it runs wins.
                owner.glSurfaceView.queueEvent(this::applySelection);
                // The default entry has a null userId, so picking it switches the score view back
                // to free mode.
                if (owner.selectedId == null) {
                    owner.getGameView().teamScoreView.onFreeWatch();
                } else {
                    owner.getGameView().teamScoreView.onFollowWatch();
                }
            }
        }

        final void applySelection() {
            SpectatorController.setFollowedName(owner.selectedId);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

}
