package com.talvavia.snake.qihoo.wxapi;

import com.talvavia.snake.WXEntryBaseActivity;

/**
 * 微信SDK相关回调
 */
public class WXEntryActivity extends WXEntryBaseActivity {}
