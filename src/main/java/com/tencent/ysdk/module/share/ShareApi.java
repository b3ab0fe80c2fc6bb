/*
 * Offers one entry point for screen capture and sharing to QQ friends, QZone, WeChat friends and
 * WeChat timeline. Each method forwards its call to the module that ModuleManager holds under
 * "share". getInstance uses double-checked locking on a volatile field, so the module is looked up
 * only once. If the module is absent, or is not a ShareInterface, the instance is still cached,
 * and every method then does nothing.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.module.Module;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public class ShareApi {

	private ShareInterface shareInterface;
	/**
	 * Volatile, so another thread never sees a half-built instance through the unlocked first
	 * check.
	 */
	private static volatile  ShareApi  instance = null;
	
	private ShareApi(){
		shareInterface = null;
		// references the hotfix class
		Class<Fix> fixClass = Fix.class;
	}
	
	/**
	 * The instance is cached even when the lookup fails, so the "share" module is not looked up
	 * again later. A null ModuleManager also leaves shareInterface null.
	 */
	public static ShareApi getInstance(){
		if (instance == null){
			synchronized(ShareApi.class){
				if (instance == null){
					ShareApi api = new ShareApi();
					ModuleManager modulemanager =  ModuleManager.getInstance();
					if (modulemanager != null){
						Module module = modulemanager.getModule("share");
						// Anything found under "share" that does not implement ShareInterface is
						// rejected and logged as bad.
						if (module != null && module instanceof ShareInterface){
							api.shareInterface = (ShareInterface)module;
							ChannelLog.info("YSDK_DOCTOR", "ShareApi");
						}
						else
							ChannelLog.info("YSDK_DOCTOR", "ShareApi module is bad");
					}
					instance = api;
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * This method and every method after it do nothing when no usable share module was found, and
	 * the caller gets no error or callback.
	 */
	public void captureScreen()
	{
		if (shareInterface != null)
			shareInterface.captureScreen();
	}
	
	public void checkWXCallBack(Intent intent)
	{
		if (shareInterface != null)
			shareInterface.checkWXCallBack(intent);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (shareInterface != null)
			shareInterface.onActivityResult(requestCode, resultCode, data);
	}
	
	public void regShareCallBack(ShareCallBack shareCallBack)
	{
		if (shareInterface != null)
			shareInterface.regShareCallBack(shareCallBack);
	}
	
	public void setScreenCapturer(IScreenImageCapturer screenCapturer)
	{
		if (shareInterface != null)
			shareInterface.setScreenCapturer(screenCapturer);
	}
	
	public void share(Bitmap bitmap, String title, String image_path, String url)
	{
		if (shareInterface != null)
			shareInterface.share(bitmap, title, image_path, url);
	}
	
	public void shareToQQFriend(Bitmap bitmap, String title, String image_path, String url)
	{
		if (shareInterface != null)
			shareInterface.shareToQQFriend(bitmap, title, image_path, url);
	}
	
	public void shareToQZone(Bitmap bitmap, String title, String image_path, String url)
	{
		if (shareInterface != null)
			shareInterface.shareToQZone(bitmap, title, image_path, url);
	}
	
	public void shareToWXFriend(Bitmap bitmap, String title, String image_path, String url)
	{
		if (shareInterface != null)
			shareInterface.shareToWXFriend(bitmap, title, image_path, url);
	}
	
	public void shareToWXTimeline(Bitmap bitmap, String title, String image_path, String url)
	{
		if (shareInterface != null)
			shareInterface.shareToWXTimeline(bitmap, title, image_path, url);
	}
}
