/*
 * Runs before every executed method whose name ends in onClick or onItemClick and checks whether
 * the arguments look like a view click or an adapter item click. For those it plays the click
 * sound through ClickAudioHelper and records a tracking event named after the clicked view's
 * class. Calls with any other argument shape are only logged.
 */
package com.talvavia.snake.helper.aspect;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.talvavia.snake.lib.track.EventTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * 过滤了点击音效
 */
@Aspect
public class ClickAudioAspect {
    private static final ClickAudioAspect INSTANCE = new ClickAudioAspect();

    /** The aspect instance that woven click handlers call. */
    public static ClickAudioAspect getInstance() {
        return INSTANCE;
    }

    /**
     * The pattern matches any method named onClick or ending in onClick, with any parameters, so
     * the check below lets through only calls whose single argument is a View.
     */
    @Before(value = "execution(* *onClick(..))")
    public void beforeOnClick(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();

        if (args == null || args.length != 1 || !(args[0] instanceof View)) {
            Log.i("devlog", "AspectJ 到无效的 onClick 事件 = " + joinPoint.toString());
            return;
        }

        View view = (View) args[0];
        ClickAudioHelper.getInstance().playClickSound(view);
        EventTracker.getInstance().record(view.getClass().getSimpleName(), "onClick");
    }

    @Before(value = "execution(* *onItemClick(..))")
    public void beforeOnItemClick(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        // Four arguments match the AdapterView.OnItemClickListener shape of parent, view, position
        // and id, so the clicked row view is the second argument.
        if (args != null && args.length == 4 && args[0] instanceof AdapterView<?> && args[1] instanceof View && args[2] instanceof Integer && args[3] instanceof Long) {
            View view = (View) args[1];
            ClickAudioHelper.getInstance().playClickSound(view);
            EventTracker.getInstance().record(view.getClass().getSimpleName(), "onItemClick");
        } else if (args != null && args.length == 2 && args[0] instanceof View && args[1] instanceof Integer) {
            View view = (View) args[0];
            ClickAudioHelper.getInstance().playClickSound(view);
            EventTracker.getInstance().record(view.getClass().getSimpleName(), "onItemClick");
        } else {
            Log.i("devlog", "AspectJ 到无效的 onItemClick 事件 = " + joinPoint.toString());
        }
    }
}
