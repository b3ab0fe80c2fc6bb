/*
 * Process-wide singleton holding one enabled flag, true by default; the holder class creates the
 * instance on the first getInstance call.
 */
package com.talvavia.snake.preview.gl;

public class PreviewState {

    private static class InstanceHolder {
        final static PreviewState instance = new PreviewState();
    }

    public static PreviewState getInstance() {
        return InstanceHolder.instance;
    }

    private boolean enabled = true;

    public void setEnabled(boolean enable){
        this.enabled = enable;
    }

    public boolean isEnabled(){
        return this.enabled;
    }
}
