package com.welib.share;

/**
 * Stand-in for the share SDK's result listener under its other name
 * (com.welib.share.WeShareCallback), accepted wherever a ShareListener is.
 */
public interface WeShareCallback extends ShareListener {
}
