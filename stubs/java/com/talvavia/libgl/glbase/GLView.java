/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.glbase;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.talvavia.libgl.context.GLContextFactory;

import java.util.ArrayList;

/**
 * The game's GL view. The stand-in opens no EGL surface and starts no GL thread: it drives the
 * renderer's callbacks itself on the main looper (surface created/changed when the view gets its
 * size, a frame every 16 ms while continuous, or on requestRender / queueEvent), so the game logic
 * that runs inside onDrawFrame runs, also under Robolectric.
 */
public class GLView extends GLSurfaceView {
    private static final long FRAME_MS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Runnable> events = new ArrayList<>();
    private Renderer renderer;
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private boolean paused = false;
    private boolean created = false;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean frameScheduled = false;
    private long frameCount = 0;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            synchronized (GLView.this) {
                frameScheduled = false;
            }
            drawFrameNow();
            if (renderMode == RENDERMODE_CONTINUOUSLY) {
                scheduleFrame(FRAME_MS);
            }
        }
    };

    public GLView(Context context) {
        super(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEGLContextClientVersion(int version) {
    }

    @Override
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            surfaceChanged(surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        if (renderMode == RENDERMODE_CONTINUOUSLY) {
            scheduleFrame(FRAME_MS);
        }
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void requestRender() {
        scheduleFrame(0);
    }

    @Override
    public void queueEvent(Runnable r) {
        synchronized (events) {
            events.add(r);
        }
        scheduleFrame(0);
    }

    @Override
    public void onPause() {
        paused = true;
        handler.removeCallbacks(frameTask);
        frameScheduled = false;
    }

    @Override
    public void onResume() {
        paused = false;
        scheduleFrame(FRAME_MS);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            surfaceChanged(w, h);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        surfaceChanged(w, h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        created = false;
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frameTask);
        frameScheduled = false;
        super.onDetachedFromWindow();
    }

    /** The surface got its size: create it once, report the size, start the frames. */
    public void surfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (renderer == null) {
            return;
        }
        selectContext();
        if (!created) {
            created = true;
            renderer.onSurfaceCreated(null, null);
        }
        renderer.onSurfaceChanged(null, width, height);
        scheduleFrame(0);
    }

    /** Runs the queued events and one frame of the renderer, now, on the calling thread. */
    public void drawFrameNow() {
        if (renderer == null) {
            return;
        }
        selectContext();
        ArrayList<Runnable> pending;
        synchronized (events) {
            pending = new ArrayList<>(events);
            events.clear();
        }
        for (Runnable r : pending) {
            r.run();
        }
        if (created && !paused) {
            frameCount++;
            renderer.onDrawFrame(null);
        }
    }

    public long getFrameCount() {
        return frameCount;
    }

    private void selectContext() {
        if (renderer instanceof BaseRenderer) {
            GLContextFactory.setCurrent(((BaseRenderer) renderer).getScreenState());
        }
    }

    /** At most one frame waits: queueEvent and requestRender also come from other threads. */
    private synchronized void scheduleFrame(long delay) {
        if (frameScheduled || paused) {
            return;
        }
        frameScheduled = true;
        handler.postDelayed(frameTask, delay);
    }
}
