/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.glbase;

import android.opengl.Matrix;

import com.talvavia.libgl.camera.CameraListener;

/** Projection and camera matrices; the zoom is the base half-height over the ortho half-height. */
public class MatrixState {
    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private final float[] combined = new float[16];
    private final ScreenInfo screen;
    private CameraListener cameraListener;
    private float zoom = 1f;
    private float left, right, bottom, top;
    private float eyeX, eyeY;

    public MatrixState(ScreenInfo screen) {
        this.screen = screen;
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(view, 0);
    }

    public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        Matrix.orthoM(projection, 0, left, right, bottom, top, near, far);
        float halfHeight = (top - bottom) / 2f;
        if (halfHeight != 0) {
            float newZoom = screen.getBaseScale() / halfHeight;
            if (newZoom != zoom) {
                zoom = newZoom;
                if (cameraListener != null) {
                    cameraListener.onZoomChanged(zoom);
                }
            }
        }
    }

    public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                          float upX, float upY, float upZ) {
        this.eyeX = eyeX;
        this.eyeY = eyeY;
        Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public void setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    public float getZoom() {
        return zoom;
    }

    public float[] getProjectionMatrix() {
        return projection;
    }

    public float[] getViewMatrix() {
        return view;
    }

    /** projection x view, multiplied here (Matrix.multiplyMM is native). */
    public float[] getFinalMatrix() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    s += projection[k * 4 + j] * view[i * 4 + k];
                }
                combined[i * 4 + j] = s;
            }
        }
        return combined;
    }

    /** A touch point in pixels as world coordinates under the current camera. */
    public float[] screenToWorld(float px, float py) {
        float x = eyeX + left + (right - left) * px / screen.getWidth();
        float y = eyeY + top - (top - bottom) * py / screen.getHeight();
        return new float[]{x, y};
    }
}
