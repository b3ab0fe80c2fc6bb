package com.qq.e.ads.cfg;

/**
 * Stand-in for GDT's (Tencent ads) download-confirm policy (com.qq.e.ads.cfg.DownAPPConfirmPolicy).
 */
public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
