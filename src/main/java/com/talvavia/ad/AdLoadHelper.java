/*
 * Fetches the ad configuration through the provider and, once it arrives enabled, wires three ad
 * groups in turn: interstitial, video and custom banner. Each group gets its ad ids from the
 * provider's config builder and its grades from the fetched config, then init with the shared
 * application and init callback. Interstitial and custom also get the show listener.
 */
package com.talvavia.ad;

import com.talvavia.ad.listener.AdConfigCallback;
import com.talvavia.ad.listener.AdProvider;
import com.talvavia.ad.listener.AdShowListener;
import com.talvavia.ad.model.AdGradeConfig;
import com.talvavia.adbase.init.AdInitCallback;

public class AdLoadHelper {

  /**
   * 请求广告配置，绑定广告组插件
   */
  public static void bindAdSource(final AdProvider adProvider, final AdInitCallback initCallback, final AdShowListener listener) {
    // With no provider nothing is requested and no manager is touched.
    if (adProvider == null) {
      return;
    }

    //xxx 请求广告配置
    adProvider.request(new AdConfigCallback() {
      @Override
      public void onConfigLoaded(AdGradeConfig config) {
        // Only the interstitial group is disabled here; the video and custom managers keep
        // whatever state they had.
        if (config == null || !config.isEnabled()) {
          // 未获取到配置，或者配置禁用，则禁用插屏广告组件
          InterstitialAdManager.getInstance().setEnabled(false);
          return;
        }

        //xxx 配置广告组件信息
        //xxx 初始化插屏广告
        InterstitialAdManager.getInstance().setAds(adProvider.getAdConfigBuilder().interstitialIds);
        InterstitialAdManager.getInstance().setAdIds(config.bannerGrades);
        InterstitialAdManager.getInstance().init(adProvider.getAdConfigBuilder().application, initCallback);
        // setListener wraps only the ads the manager holds at that moment, so it has to follow
        // setAds and init.
        InterstitialAdManager.getInstance().setListener(listener);

        //xxx 初始化视频广告
        VideoAdManager.getInstance().setAds(adProvider.getAdConfigBuilder().videoIds);
        VideoAdManager.getInstance().setAdIds(config.videoGrades);
        VideoAdManager.getInstance().init(adProvider.getAdConfigBuilder().application, initCallback);

        //xxx 初始化自定义横幅广告
        CustomAdManager.getInstance().setAds(adProvider.getAdConfigBuilder().customIds);
        CustomAdManager.getInstance().setAdIds(config.tableGrades);
        CustomAdManager.getInstance().init(adProvider.getAdConfigBuilder().application, initCallback);
        CustomAdManager.getInstance().setListener(listener);
      }
    });
  }
}
