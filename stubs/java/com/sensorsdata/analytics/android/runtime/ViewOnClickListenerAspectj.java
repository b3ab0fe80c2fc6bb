package com.sensorsdata.analytics.android.runtime;

import org.aspectj.lang.JoinPoint;

/**
 * Stand-in for the Sensors Data SDK's click aspect
 * (com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj), which pre-woven click
 * listeners call after each click: it would record the click; here it records nothing.
 */
public class ViewOnClickListenerAspectj {

    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
    }
}
