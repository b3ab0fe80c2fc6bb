/*
 * Free-camera panel laid over the replay: a title bar toggles a dropdown of snakes, and a touch
 * layer drives camera drags and pinch zooms. Touch events from the layer go to a GestureDetector
 * and a ScaleGestureDetector, whose listeners queue camera work on glView's render thread.
 * setItems fills the dropdown, sorted by rank. A pick in the list writes selectedUid, which both
 * listeners read: null means free camera, so drags move it, and any other value means the camera
 * follows that snake. reset returns to free camera and recentres it.
 */
package com.talvavia.snake.online.video;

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
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.SnakeState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自由视角
 *
 */
public class WFreeWatchView extends FrameLayout {
    //渲染器
    public GLSurfaceView glView;

    /**
     * 标题栏，点击展开或收起下拉列表
     */
    private ViewGroup contentLayout;

    /**
     * 标题
     */
    TextView titleText;

    /**
     * 角色下拉列表，默认隐藏
     */
    ViewGroup dropdownLayout;

    /**
     * 下拉列表选项
     */
    private RecyclerView dropdownRecycler;

    private final int colorWhite=Color.parseColor("#ffffffff");
    private final int colorGreen=Color.parseColor("#ff27c1b6");
    private final int colorRed=Color.parseColor("#ffff5758");
    private final int colorYellow=Color.parseColor("#ffffb400");

    public WFreeWatchView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WFreeWatchView(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WFreeWatchView(@NonNull Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WFreeWatchView(@NonNull Context context,@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView(context);
    }

    @Nullable
    private WGameView gameView;

    /**
     * Fetched lazily from the hosting activity and then cached. The cast throws if the context's
     * activity is not a WGameActivity.
     */
    final WGameView getGameView() {
        if (gameView == null) {
            gameView = ((WGameActivity) ContextUtil.getActivity(getContext())).gameView;
        }
        return gameView;
    }

    private void initView(Context context) {

        // Attaching to this view with true makes the layout's ids findable through findViewById on
        // the next lines.
        LayoutInflater.from(context).inflate(R.layout.wgame_free_watch_view, this, true);

        contentLayout = findViewById(R.id.wgame_free_watch_lay);
        titleText = findViewById(R.id.wgame_free_watch_text);
        dropdownLayout = findViewById(R.id.wgame_free_watch_downdrop_lay);
        dropdownRecycler = findViewById(R.id.wgame_free_watch_downdrop_recycler);
        // gestureListener and scaleListener are field initializers, so they already exist here.
        // Java runs initializers right after super(), before the constructor calls initView.
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press off, a finger held still before it starts dragging still produces scroll
        // callbacks and not a long press.
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);

        View touchLayer = findViewById(R.id.wgame_free_touch);
        // Only this layer feeds the detectors. The title bar and dropdown keep their own click
        // handling.
        touchLayer.setOnTouchListener(this::onTouch);

        // Starts empty; setItems supplies the rows later.
        adapter=new WFreeWatchView.FreeWatchAdapter(context, R.layout.item_wgame_free_watch, new ArrayList<>());
        dropdownRecycler.setAdapter(adapter);
        dropdownRecycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        adapter.setOnItemClickListener(new WatchItemClickListener(this));

        contentLayout.setOnClickListener(this::toggleDropdown);

        // INVISIBLE rather than GONE, so the list keeps its layout space. The listeners test
        // visibility against VISIBLE to decide whether a tap only closes the list.
        dropdownLayout.setVisibility(INVISIBLE);

        //初始化当前选取角色
        selectedUid=null;
        // Matches selectedUid being null, which means free camera.
        titleText.setText("自由视角");
    }

    private void toggleDropdown(View view) {
        dropdownLayout.setVisibility(dropdownLayout.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    //***************处理自由视角相机*****************//

    /**
     * 缩放手势识别器
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * 手势识别
     */
    private GestureDetector gestureDetector;

    /**
     * 手势监听
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new WatchGestureListener(this);

    /**
     * 缩放监听
     */
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener =
        new WatchScaleListener(this);

    /**
     * UI事件响应
     */
    final boolean onTouch(View v, MotionEvent event) {

        // Every event reaches both detectors, so one gesture can trigger both a scroll and a
        // scale.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        //消费事件
        return true;
    }

    /**
     * Rebuilds the whole list on each call. Each snake's rank is its index in
     * GameState.matchInfo.rankedIds, found by matching the id against the snake's layer. The first
     * three ranks get green, red and yellow. Example: rankedIds [7,3,9] and a snake with layer 3
     * gives j=1, so red and rank 1; layer 5 matches nothing, so white and rank 3.
     */
    public void setItems(ArrayList<SnakeState> snakeList) {
        ArrayList<Integer> rankList = GameState.matchInfo.rankedIds;

        //列表项
        ArrayList<FreeWatchItem> unSelected = new ArrayList<>();

        //每个人做成一个结构体
        for (int i = 0; i < snakeList.size(); i++) {

            SnakeState curSnakeInfo=snakeList.get(i);

            FreeWatchItem curItem = new FreeWatchItem();
            // The item's uid holds the snake's nickname. Selecting the item passes it to
            // VideoCamera.setFollowedName.
            curItem.uid = curSnakeInfo.nickname;
            curItem.name = curSnakeInfo.skinKey;
            // Unranked snakes take rank rankList.size() and white, so they sort after every ranked
            // snake. With a stable sort they keep their relative order from snakeList.
            curItem.rank = rankList.size();
            curItem.color=colorWhite;
            for (int j = 0; j < rankList.size(); j++) {
                int curUid=rankList.get(j);
                // Stops at the first match, so if an id appears twice in rankList only its lowest
                // index counts.
                if (curUid==curSnakeInfo.layer){
                    if (j==0){
                        curItem.color=colorGreen;
                    }
                    if (j==1){
                        curItem.color=colorRed;
                    }
                    if (j==2){
                        curItem.color=colorYellow;
                    }
                    curItem.rank = j;
                    break;
                }
            }
            unSelected.add(curItem);
        }

        //屏幕中心视角也要加上去
        FreeWatchItem curItem = new FreeWatchItem();
        // A null uid marks the free-camera entry. WatchItemClickListener uses it to switch back to
        // free watching.
        curItem.uid = null;
        curItem.name = "自由视角";
        curItem.color=colorWhite;
        // Shares the unranked rank. It is added after every snake and Collections.sort is stable,
        // so it stays after all unranked snakes at the end of the list.
        curItem.rank =rankList.size();
        unSelected.add(curItem);

        //排序
        Collections.sort(unSelected, WFreeWatchView::compareByRank);

        //刷新
        adapter.setData(unSelected);
        // Full refresh, because the list is replaced wholesale and rows may reorder.
        adapter.notifyDataSetChanged();
    }

    /**
     * 按排名升序排列
     */
    static int compareByRank(FreeWatchItem left, FreeWatchItem right) {
        // Ranks run from 0 to rankList.size(), so the subtraction cannot overflow.
        return left.rank-right.rank;
    }


    /**
     * One dropdown row. The private constructor limits creation to WFreeWatchView.
     */
    static class FreeWatchItem {

        String uid;

        String name;

        int color;

        int rank;

        private FreeWatchItem() {}
    }

    FreeWatchAdapter adapter;

    class FreeWatchAdapter extends BaseRecyclerAdapter<FreeWatchItem> {
        public FreeWatchAdapter(Context context, int layout, List<FreeWatchItem> list) {
            super(context, layout, list);
        }

        @Override
        protected void convert(ViewHolder holder, FreeWatchItem item, int position) {
            TextView nameText = (TextView) holder.getView(R.id.item_name);

            nameText.setText(item.name);
            nameText.setTextColor(item.color);
        }
    }

    /**
     * 当前选中的角色
     * 如果是null，则是自由视角
     */
    String selectedUid;

    /**
     * 重置视角
     */
    static void resetCamera() {
        // Runs on the render thread through queueEvent and puts the camera back at 0,0.
        VideoCamera.moveCamera(0, 0);
    }

    /**
     * 重置自由镜头位置 & 内部逻辑数据
     */
    public void reset() {

        // Clearing the selection before the camera reset puts the gesture listener back in
        // free-camera mode.
        selectedUid=null;

        //隐藏下拉列表
        dropdownLayout.setVisibility(INVISIBLE);
        titleText.setText("自由视角");

        //渲染
        glView.queueEvent(WFreeWatchView::resetCamera);
    }

}
