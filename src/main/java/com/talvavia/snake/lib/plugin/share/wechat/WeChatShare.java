/*
 * Calls static methods of the plugin's ShareApi by reflection through a DexClassLoader. login
 * starts a WeChat login, and handleResponse passes a returned Intent to the plugin with a proxied
 * CallbackProxy whose results ProxyHandler forwards to the host callback. Both pass the same
 * wx_login tag, and every failure is printed and swallowed.
 */
package com.talvavia.snake.lib.plugin.share.wechat;

import android.content.Context;
import android.content.Intent;

import com.talvavia.snake.lib.plugin.callback.PluginResultCallback;
import com.talvavia.snake.lib.plugin.proxy.ProxyHandler;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 微信分享/登录API
 */

public class WeChatShare {

    //微信登录
    public static void login(Context ctx , DexClassLoader loader){
        try {
            Class<?> api_class = loader.loadClass("com.talvavia.dyshare.share.ShareApi");
            // The plugin method must be static and take exactly Context, String, String, since it
            // is invoked with a null target.
            Method do_login_method = api_class.getMethod("doWXLogin", Context.class , String.class , String.class);
            do_login_method.invoke(null , ctx , "YOUR_WECHAT_APP_ID" , "wx_login");
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    //处理微信响应
    public static void handleResponse(Context ctx , String hashcode , DexClassLoader loader ,
                                      Intent data , final PluginResultCallback callback){

        try {
            Class<?> api_class = loader.loadClass("com.talvavia.dyshare.share.ShareApi");
            // The handler instance is wrapped in a dynamic proxy so that its results also reach
            // the host's PluginResultCallback.
            Class<?> handler_class = loader.loadClass("com.talvavia.dyshare.callback.CallbackProxy");

            Method handlerWXMethod = api_class.getMethod("handleWXResp", Context.class ,
                    String.class, String.class , Intent.class  , Object.class);

            // Needs a public no-argument constructor; a failure here skips both the plugin call
            // and the callback.
            Object handler =handler_class.newInstance();

            ProxyHandler proxy = new ProxyHandler(handler , callback);

            // The proxy implements only the interfaces declared directly on the handler class.
            Object p = Proxy.newProxyInstance(handler.getClass().getClassLoader() , handler.getClass().getInterfaces() ,proxy);

            //获取到微信响应之后，通过反射调用插件的API
            handlerWXMethod.invoke(null, ctx , hashcode, "wx_login", data, p);

        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
