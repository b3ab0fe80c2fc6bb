package com.talvavia.snake.vivo.wxapi;

import com.talvavia.snake.WXEntryBaseActivity;

/**
 * 微信SDK相关回调
 */
public class WXEntryActivity extends WXEntryBaseActivity {}
