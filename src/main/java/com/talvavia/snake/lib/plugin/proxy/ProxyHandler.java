package com.talvavia.snake.lib.plugin.proxy;

import android.util.Log;

import com.talvavia.snake.lib.plugin.callback.PluginResultCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 实现代理
 */

public class ProxyHandler  implements InvocationHandler {

    private Object target;
    private PluginResultCallback callback;

    public ProxyHandler(Object target, PluginResultCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {

        // A null args array (a no-argument interface method) skips the callback and is forwarded.
        // Only calls whose first two arguments are an int and a String reach the callback; any
        // other shape is caught and logged, and the call is still forwarded.
        if (args != null && args.length > 0){
            try{
                Object status_code = args[0];
                Object msg = args[1];
                int code = (int)status_code;
                String m = (String)msg;
                Log.i("999" , "---->BaseInvokeHandler invoke code=" + code + " info=" + m);

                //回调接口
                if (callback != null){
                    callback.onResult(code , m);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // The original handler always receives the call after the callback, so the plugin's own
        // handling still runs.
        return method.invoke(target , args);
    }
}
