/*
 * Subclasses WXEntryBaseActivity without adding members, so it behaves exactly like its base.
 */
package com.talvavia.snake.nearme.gamecenter.wxapi;

import com.talvavia.snake.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {
}
