/*
 * Shows a red-pack round as a fragment and remembers the last shown view in a static field. show
 * either starts a countdown round (status 9, lasting status.count seconds or the default) or goes
 * straight to the ranking. During a round, the tick runnable counts down once a second on the
 * view's own queue, while FallingView redraws on every animation frame and reports taps that hit a
 * pack. When the count reaches zero, endGame stops everything, uploads the hit count and then
 * loads the ranking whether or not the upload worked. destroy and onDetach both stop the round and
 * clear the static field.
 */
package com.talvavia.snake.module.social.wedding.gameview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.model.wedding.WeddingStatus;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import java.util.ArrayList;
import java.util.List;

/**
 * The wedding red-pack game: red packs fall for a few seconds and the guest taps as many as
 * possible. The count is reported to the game server (rq_reportRedPacketGame), then the ranking
 * of the round is fetched (rq_getRedPacketScore) and shown. Status 9 starts a round, status 10
 * shows the ranking of the round.
 */
public class RedPackGameView extends FragmentLayoutBase {
    /** Length of a round when the status carries none, in seconds. */
    static final int DEFAULT_GAME_SECONDS = 10;
    /**
     * Number of falling packs; FallingView decodes one bitmap for each pack on its first start.
     */
    static final int PACK_COUNT = 8;

    /**
     * Last view passed to showFragment. destroy clears it, and so does the detach of that same
     * view; isShowing and isGameRunning read it.
     */
    private static RedPackGameView instance;

    private FallingView fallingView;
    private TextView countText;
    private TextView timeText;
    private RecyclerView resultList;
    private boolean running;
    private int hitCount;
    private int secondsLeft;

    public static void show(Context context, WeddingStatus status) {
        RedPackResultManager.getInstance().updateFromState(status);
        RedPackGameView view = new RedPackGameView(context);
        instance = view;
        FragmentUtil.showFragment(context, view);
        // With status 9 and count 0 the round lasts 10 seconds, and with count 15 it lasts 15
        // seconds; any other status goes straight to the ranking.
        if (status.status == 9) {
            view.startGame(status.count > 0 ? status.count : DEFAULT_GAME_SECONDS);
        } else {
            view.loadResult();
        }
    }

    public static void destroy() {
        if (instance != null) {
            RedPackGameView view = instance;
            // The field is cleared first, so isShowing already returns false while the view is
            // being stopped and finished.
            instance = null;
            view.stopGame();
            view.finish();
        }
    }

    public static boolean isShowing() {
        return instance != null;
    }

    public static boolean isGameRunning() {
        return instance != null && instance.running;
    }

    public RedPackGameView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.red_pack_game_view, this);
        FrameLayout canvasLayout = (FrameLayout) findViewById(R.id.red_pack_game_canvas_lay);
        countText = (TextView) findViewById(R.id.red_pack_game_count_tv);
        timeText = (TextView) findViewById(R.id.red_pack_game_time_tv);
        resultList = (RecyclerView) findViewById(R.id.red_pack_game_result_rv);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        // The ranking list stays hidden until showResult swaps it in for the falling view.
        resultList.setVisibility(GONE);
        findViewById(R.id.red_pack_game_close_iv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                destroy();
            }
        });
        fallingView = new FallingView(context);
        // -1 is MATCH_PARENT, so the falling view fills the canvas frame.
        canvasLayout.addView(fallingView, new FrameLayout.LayoutParams(-1, -1));
    }

    void startGame(int seconds) {
        running = true;
        hitCount = 0;
        secondsLeft = seconds;
        countText.setText(String.valueOf(hitCount));
        timeText.setText(secondsLeft + "秒");
        fallingView.start();
        // The first tick comes one second after the start, so the full starting number stays on
        // screen for that second.
        postDelayed(tick, 1000);
    }

    /**
     * Counts one second down per run. With 10 seconds it runs ten times and shows 9 down to 0; the
     * tenth run calls endGame instead of posting itself again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            // Math.max keeps the label from showing a negative number.
            timeText.setText(Math.max(secondsLeft, 0) + "秒");
            if (secondsLeft > 0) {
                postDelayed(this, 1000);
            } else {
                endGame();
            }
        }
    };

    /**
     * Clearing running stops taps from counting, removeCallbacks cancels a pending tick, and the
     * packs freeze in place.
     */
    void stopGame() {
        running = false;
        removeCallbacks(tick);
        fallingView.stop();
    }

    /**
     * Called by FallingView only for a down event that hits a pack while running is true.
     */
    void onPackHit() {
        hitCount++;
        countText.setText(String.valueOf(hitCount));
    }

    /**
     * The round is over: the count goes to the server, then the ranking is shown.
     */
    void endGame() {
        stopGame();
        // Both outcomes lead to loadResult, so the ranking is fetched even when the upload fails;
        // a failure also shows its description as a toast.
        RedPackResultManager.getInstance().uploadResult(hitCount, new PidCallbackManager.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                loadResult();
            }

            @Override
            public void onFail(TCPError e) {
                ToastUtil.show(e.desc);
                loadResult();
            }
        });
    }

    void loadResult() {
        // On failure only a toast appears; the falling view stays visible and the list stays
        // hidden.
        WeddingRoomManager.fetchGameResult(new PidCallbackManager.Callback<RedPacketModel>() {
            @Override
            public void onSuccess(RedPacketModel model) {
                showResult(model.redPacketsReceivers);
            }

            @Override
            public void onFail(TCPError e) {
                ToastUtil.show(e.desc);
            }
        });
    }

    void showResult(ArrayList<RedPacketModel.RedPacketsReceiver> receivers) {
        // Each call hides the falling view and sets a new adapter.
        fallingView.setVisibility(GONE);
        resultList.setVisibility(VISIBLE);
        resultList.setAdapter(new RedPackResultAdapter(getContext(), receivers));
    }

    @Override
    public void onDetach(FragmentContainer container) {
        super.onDetach(container);
        // Detaching stops the clock and frees the pack bitmaps. The static field is cleared only
        // if it still points at this view, so a newer view shown in the meantime stays registered.
        stopGame();
        fallingView.release();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Draws the falling packs and takes the taps.
     */
    class FallingView extends View {
        /**
         * Packs are built once and reused: a pack that falls past the bottom or is tapped is
         * reset, not replaced.
         */
        private final List<FallingRedPack> packs = new ArrayList<>();
        private final Matrix matrix = new Matrix();
        private long lastFrameTime;
        private boolean animating;

        FallingView(Context context) {
            super(context);
        }

        void start() {
            // Packs are built only while the list is empty, so a later start reuses them; a null
            // decode ends the loop early and leaves fewer than PACK_COUNT packs.
            if (packs.isEmpty()) {
                for (int i = 0; i < PACK_COUNT; i++) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wedding_game_red_pack);
                    if (bitmap == null) {
                        break;
                    }
                    packs.add(new FallingRedPack(getContext(), bitmap, 200, 1f, 0.5f, getWidth()));
                }
            }
            animating = true;
            // Setting the frame time here means the first frame after a start does not move the
            // packs by the whole time spent stopped.
            lastFrameTime = System.currentTimeMillis();
            invalidate();
        }

        void stop() {
            animating = false;
        }

        void release() {
            for (FallingRedPack pack : packs) {
                pack.recycleBitmap();
            }
            packs.clear();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            long now = System.currentTimeMillis();
            // Movement scales with the time since the last frame: at speedY 300, a 16 ms frame
            // moves a pack 4.8 units down.
            float seconds = (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
            int height = getHeight();
            for (FallingRedPack pack : packs) {
                if (animating) {
                    pack.y += pack.speedY * seconds;
                    if (pack.y > height) {
                        pack.reset();
                    }
                }
                // Rotates the bitmap about its own centre: the centre is moved to the origin, the
                // bitmap is rotated, then it is moved to its position plus half its size.
                matrix.reset();
                matrix.setTranslate(-pack.width / 2f, -pack.height / 2f);
                matrix.postRotate(pack.rotation);
                matrix.postTranslate(pack.x + pack.width / 2f, pack.y + pack.height / 2f);
                canvas.drawBitmap(pack.bitmap, matrix, null);
            }
            // New frames are requested only while animating, so after stop the packs stay where
            // they were last drawn.
            if (animating) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the first pack that passes hitTest counts, so one tap scores at most one pack.
            // Down events during a round are consumed even when they miss; all other events get
            // the default handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN && running) {
                for (FallingRedPack pack : packs) {
                    if (pack.hitTest(event.getX(), event.getY())) {
                        pack.reset();
                        onPackHit();
                        break;
                    }
                }
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
