/*
 * Empty subclass of WXEntryBaseActivity in this package; all behavior is inherited.
 */
package com.talvavia.snake.leshi.wxapi;

import com.talvavia.snake.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {
}
