/*
 * Tells PlistParse to read a plist from assets or a file path.
 */
package com.talvavia.snake.game.source.plist;

public enum PathType {
    FROM_ASSET,
    FROM_SDCARD
}
