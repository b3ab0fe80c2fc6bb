package com.talvavia.snake.game;

import android.opengl.GLES20;
import android.os.Looper;
import android.app.Activity;
import android.widget.FrameLayout;

import com.talvavia.libgl.camera.CameraListener;
import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.glbase.BaseRenderer;
import com.talvavia.libgl.glbase.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The renderer stand-in (stubs/java/com/talvavia/libgl): its GL view drives the renderer's
 * callbacks on the main looper where Robolectric gives no GL surface, so the game logic inside
 * onDrawFrame runs; what the game reads back (screen size, zoom) is computed.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererStandInTest {
    /** A renderer that counts its callbacks and makes GLES20 calls, as the game's renderers do. */
    static class Counting extends BaseRenderer {
        int created;
        int changed;
        int frames;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig c) {
            super.onSurfaceCreated(gl, c);
            created++;
            GLES20.glClearColor(0, 0, 0, 0);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            super.onSurfaceChanged(gl, w, h);
            changed++;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            frames++;
        }
    }

    @Test
    public void viewDrivesFramesInALaidOutActivity() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        GLView v = new GLView(a);
        v.setEGLContextClientVersion(2);
        Counting r = new Counting();
        v.setRenderer(r);
        v.setRenderMode(GLView.RENDERMODE_CONTINUOUSLY);
        a.setContentView(v, new FrameLayout.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, r.created);
        assertTrue(r.changed >= 1);
        assertTrue("frames " + r.frames, r.frames > 10);
        GLContext c = r.getScreenState();
        assertTrue(c.getScreenInfo().getWidth() > 1);
        AtomicInteger ran = new AtomicInteger();
        v.queueEvent(ran::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(1, ran.get());
        final float[] zoom = {0};
        c.setCameraListener(new CameraListener() {
            @Override
            public void onZoomChanged(float z) {
                zoom[0] = z;
            }
        });
        c.getMatrixState().setOrtho(-2, 2, -2, 2, 1, 100);
        assertEquals(0.5f, zoom[0], 1e-6);
        v.onPause();
        int f = r.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(f, r.frames);
    }
}
