/*
 * Bridges the host to a share plugin loaded through a DexClassLoader by calling static methods of
 * its ShareApi class through reflection. share starts a Weibo share and reports whether it began.
 * handleResponse passes the returned Intent to the plugin together with a proxy of the plugin's
 * CallbackProxy, and ProxyHandler forwards that proxy's calls to the host callback as well. Every
 * reflective failure is printed and swallowed.
 */
package com.talvavia.snake.lib.plugin.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.talvavia.snake.lib.plugin.callback.PluginResultCallback;
import com.talvavia.snake.lib.plugin.proxy.ProxyHandler;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SinaShare {


    //处理微博响应
    public static void handleResponse(Activity activity , DexClassLoader loader , String hashcode,
                                      Intent data , final PluginResultCallback callback){

        try {
            Class<?> api_class = loader.loadClass("com.talvavia.dyshare.share.ShareApi");
            Class<?> handler_class = loader.loadClass("com.talvavia.dyshare.callback.CallbackProxy");

            Method handlerWeiboMethod = api_class.getMethod("handleSinaResp",
                    Activity.class, String.class , Intent.class  , Object.class);

            // newInstance needs a public no-argument constructor; otherwise the exception ends in
            // the catch below and the callback is never called.
            Object handler =handler_class.newInstance();

            ProxyHandler proxy = new ProxyHandler(handler , callback);

            // The proxy implements only the interfaces declared directly by the handler's class,
            // so the plugin must accept it as one of those.
            Object p = Proxy.newProxyInstance(handler.getClass().getClassLoader() , handler.getClass().getInterfaces() ,proxy);

            //获取到微博响应之后，通过反射调用插件的API
            handlerWeiboMethod.invoke(null, activity,hashcode , data, p);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //分享到微博，返回是否成功发起分享
    public static boolean share(Activity activity , DexClassLoader loader , String hashcode ,String content , Bitmap image){

        boolean result = false;

        try {
            Class<?> api_class = loader.loadClass("com.talvavia.dyshare.share.ShareApi");
            Method shareApi = api_class.getMethod("share2Sina",
                    Activity.class,String.class, String.class , Bitmap.class);

            // A null or non-Boolean return fails the cast or the unboxing, and result stays false.
            result  = (Boolean) shareApi.invoke(null, activity,hashcode,content , image);

        } catch(Exception e){
            e.printStackTrace();
        }

        return result;

    }
}
