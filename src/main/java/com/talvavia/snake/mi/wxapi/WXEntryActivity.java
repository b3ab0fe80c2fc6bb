/*
 * Exposes the base entry activity under this package's wxapi path unchanged.
 */
package com.talvavia.snake.mi.wxapi;

import com.talvavia.snake.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {

}
