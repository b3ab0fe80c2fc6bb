/*
 * Transparent on-top GL view that draws a mask image over the left and right thirds of the screen,
 * leaving the middle third uncovered. The mesh and texture are created on the GL thread at the
 * first unpaused frame. Every frame rebuilds both quads from the current screen extents, so a size
 * change is picked up at the next draw. resume and pause only flip the paused flag and ask for one
 * frame, because rendering stays on demand.
 */
package com.talvavia.snake.preview.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.libgl.glbase.ScreenInfo;
import com.talvavia.snake.R;
import com.talvavia.snake.game.render.RenderSession;
import com.talvavia.snake.game.source.texture.TextureHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SkinMaskView extends GLView {

    private GlImageBatch mesh;
    private BitmapFont maskTexture;

    private boolean paused = false;

    RenderSession glRenderer = new RenderSession() {
        @Override
        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if(paused){
                return;
            }else{
                // Created inside onDrawFrame, where the GL context is current for the texture
                // load; while paused the frame returns earlier, so mesh can still be null then.
                if(mesh == null){
                    mesh = new GlImageBatch();
                    maskTexture = TextureHelper.getGlTextureFromRes(R.drawable.skin_preview_mask_bg);
                }
            }

            // Each quad has four vertices of three floats (x, y, z) in the order top-left,
            // bottom-left, bottom-right, top-right, and two UV floats per vertex.
            int aCount = 2;
            mesh.setQuadCount(aCount);
            float[] vertices = mesh.getVertices();
            float[] uv = mesh.getUvs();
            ScreenInfo screenInfo = mesh.getGlContext().getScreenInfo();

            //左
            float seatWidth = screenInfo.getScale() * 2f / 3f;
            // seatWidth is a third of the full width 2 * getScale(); a scale of 1.5 gives 1.0, so
            // the left strip spans -1.5 to -0.5.
            vertices[0] = -screenInfo.getScale();
            vertices[1] = screenInfo.getBaseScale();
            // z 1 sits 19 units in front of the eye at z 20, inside the 1 to 100 range set in
            // onSurfaceChanged.
            vertices[2] = 1;
            vertices[3] = -screenInfo.getScale();
            vertices[4] = -screenInfo.getBaseScale();
            vertices[5] = 1;
            vertices[6] = -screenInfo.getScale() + seatWidth;
            vertices[7] = -screenInfo.getBaseScale();
            vertices[8] = 1;
            vertices[9] = -screenInfo.getScale() + seatWidth;
            vertices[10] = screenInfo.getBaseScale();
            vertices[11] = 1;
            // The left strip maps u from 0 at its left edge to 1 at its right edge.
            uv[0] = 0;
            uv[1] = 0;
            uv[2] = 0;
            uv[3] = 1;
            uv[4] = 1;
            uv[5] = 1;
            uv[6] = 1;
            uv[7] = 0;

            //右
            vertices[12] = screenInfo.getScale() - seatWidth;
            // The right strip mirrors the left one across x = 0, running from getScale() -
            // seatWidth to getScale().
            vertices[13] = screenInfo.getBaseScale();
            vertices[14] = 1;
            vertices[15] = screenInfo.getScale() - seatWidth;
            vertices[16] = -screenInfo.getBaseScale();
            vertices[17] = 1;
            vertices[18] = screenInfo.getScale();
            vertices[19] = -screenInfo.getBaseScale();
            vertices[20] = 1;
            vertices[21] = screenInfo.getScale();
            vertices[22] = screenInfo.getBaseScale();
            vertices[23] = 1;
            // Here u runs from 1 at the left edge to 0 at the right, so the mask image appears
            // flipped horizontally.
            uv[8] = 1;
            uv[9] = 0;
            uv[10] = 1;
            uv[11] = 1;
            uv[12] = 0;
            uv[13] = 1;
            uv[14] = 0;
            uv[15] = 0;

            // Vertices and UVs are uploaded on every frame before the draw, since they are rebuilt
            // each time.
            mesh.flushVertices();
            mesh.flushUvs();
            mesh.draw(maskTexture);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);

            ScreenInfo screenInfo = getGlContext().getScreenInfo();
            MatrixState mat = getGlContext().getMatrixState();
            // x runs within ±getScale() and y within ±getBaseScale(), so the quads built in
            // onDrawFrame reach the screen edges.
            mat.setOrtho(
                    -screenInfo.getScale(), screenInfo.getScale(),
                    -screenInfo.getBaseScale(), screenInfo.getBaseScale(),
                    1, 100);
            mat.setLookAt(0.0f, 0.0f, 20, 0, 0, 0, 0, 1, 0);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Blending expects colours already multiplied by their alpha, as in the preview view.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    };

    public SkinMaskView(Context context) {
        super(context);
        init();
    }

    public SkinMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextClientVersion(2);
        setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        setRenderer(glRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void resume() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                paused = false;
                // Rendering stays on demand, so resume asks for a single frame to show the mask.
                setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                requestRender();
            }
        });
    }

    public void pause() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The requested frame clears the surface and returns before drawing the mask.
                paused = true;
                setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                requestRender();
            }
        });
    }
}
