/* Stand-in for the renderer library com.talvavia.libgl (not published): draws nothing; what the game reads back is computed. */
package com.talvavia.libgl.gl.param;

public enum TextureFormat {
    NONE
}
