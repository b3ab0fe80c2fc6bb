/*
 * Offers a chain of showDialog overloads, each filling in one default and calling the next, down
 * to one that hands the content view, mode, theme, both cancel flags and the listeners to
 * DialogBuilder and builds it. The defaults along the chain are no outside-click listener,
 * touch-outside cancel on, the dialog_full_70_tran theme, back key enabled and isWrapContent
 * false. The class also wraps DoubleButtonDialog's builder for a two-button prompt. It shows a
 * list of views one after another by calling showNextInQueue again from the OnShowListener given
 * to each dialog.
 */
package com.talvavia.snake.helper.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * apply {@link DialogBuilder} to dialog
 */
public class DialogHelper {

    /**
     * @param contentView 弹窗内容
     * @param mode        显示模式
     */
    public static void showDialog(Context context, View contentView, int mode) {
        // This is the shortest form, with no outside-click or show listener and touch-outside
        // cancel on.
        showDialog(context, contentView, mode, null, null, true);
    }

    public static void showDialog(Context context, View contentView, int mode, OnShowListener showListener) {
        showDialog(context, contentView, mode, null, showListener, true);
    }

    /***
     * @param canceledOnTouchOutside 点击弹窗外边 是否可以关闭
     */
    public static void showDialog(Context context, View contentView, int mode, OnShowListener showListener, boolean canceledOnTouchOutside) {
        // Same as the form above, except that the caller can turn touch-outside cancel off.
        showDialog(context, contentView, mode, null, showListener, canceledOnTouchOutside);
    }

    public static void showDialog(@NonNull Context context, @NonNull View contentView,
                                  int mode,
                                  @Nullable OnDismissListener outClickDimissListener,
                                  @Nullable OnShowListener showListener)
    {
        showDialog(context,contentView,mode,outClickDimissListener,showListener,true);
    }

    /***
     * @param context
     * @param contentView
     * @param outClickDimissListener 箐色区域是否可以点击dimiss
     * @param showListener 弹窗 完全show出来之后 监听
     * @param canceledOnTouchOutside 点击弹窗外边 是否可以关闭
     */
    public static void showDialog(Context context, View contentView, int mode,
                                  OnDismissListener outClickDimissListener,
                                  OnShowListener showListener,
                                  boolean canceledOnTouchOutside) {
        // Supplies the default theme dialog_full_70_tran.
        showDialog(context,contentView,mode,outClickDimissListener, showListener , canceledOnTouchOutside,R.style.dialog_full_70_tran);
    }

    /***
     * @param context
     * @param contentView
     * @param outClickDimissListener 箐色区域是否可以点击dimiss
     * @param showListener 弹窗 完全show出来之后 监听
     * @param canceledOnTouchOutside 点击弹窗外边 是否可以关闭
     * @param style 主題
     */
    public static void showDialog(Context context,
                                  View contentView,
                                  int mode,
                                  OnDismissListener outClickDimissListener,
                                  OnShowListener showListener,
                                  boolean canceledOnTouchOutside,
                                  int style) {
        // The back key stays enabled in this overload and in every shorter one.
        showDialog(context,contentView,mode,outClickDimissListener, showListener , canceledOnTouchOutside,true,style);
    }

    /***
     *
     * @param context
     * @param contentView
     * @param mode
     * @param outClickDimissListener 箐色区域是否可以点击dimiss
     * @param showListener 弹窗 完全show出来之后 监听
     * @param canceledOnTouchOutside 点击弹窗外边 是否可以关闭
     * @param cancelable 是否可以响应物理或虚拟返回键的点击
     * @param style
     */
    public static void showDialog(Context context,
                                  View contentView,
                                  int mode,
                                  OnDismissListener outClickDimissListener,
                                  OnShowListener showListener,
                                  boolean canceledOnTouchOutside,
                                  boolean cancelable,
                                  int style) {
        // isWrapContent is fixed to false here.
        showDialog(context,contentView,mode,outClickDimissListener,showListener,canceledOnTouchOutside,cancelable,false,style);
    }

    public static void showDialog(Context context,
                                  View contentView,
                                  int mode,
                                  OnDismissListener outClickDimissListener,
                                  OnShowListener showListener,
                                  boolean canceledOnTouchOutside,
                                  boolean cancelable,
                                  boolean isWrapContent,
                                  int style) {
        // canceledOnTouchOutside feeds setCancelableOnTouchOutside and cancelable feeds
        // setBackKeyEnabled, so touch-outside and back-key dismissal are controlled separately.
        DialogBuilder.create()
                .setContentView(contentView)
                .setMode(mode)
                .setTheme(style)
                .setCancelableOnTouchOutside(canceledOnTouchOutside)
                .setBackKeyEnabled(cancelable)
                .setOutsideClickListener(outClickDimissListener)
                .setOnDismissListener(showListener)
                .build();
    }

    /**
     * 双选弹框
     */
    public static void showDoubleButtonDialog(
            Context context,
            CharSequence title,
            CharSequence content,
            CharSequence actionText,
            CharSequence cancelText,
            ConfirmClickListener confirmClickListener
    ) {
        // Passes the texts and the callback straight to DoubleButtonDialog's builder and shows the
        // dialog at once.
        DoubleButtonDialog.createBuilder(context)
                .setTitle(title)
                .setContent(content)
                .setSureText(actionText)
                .setCancelText(cancelText)
                .setCallback(confirmClickListener)
                .show();
    }

    /**
     * 弹框队列，弹框依次弹出
     */
    public static void enqueueDialogs(Context context, ArrayList<View> dialogViews) {
        // The views are copied into a new list, so popping entries leaves the caller's ArrayList
        // unchanged; an empty list shows nothing.
        LinkedList<View> queue = new LinkedList<>();
        queue.addAll(dialogViews);
        showNextInQueue(context, queue);
    }

    /**
     * Pops the head view and shows it in mode 1, and when that dialog's OnShowListener fires it
     * posts the next call. Example: views A, B and C show A first, then B after A's callback, then
     * C; once the queue is empty the chain stops.
     */
    static void showNextInQueue(Context context, LinkedList<View> queue) {
        if (!queue.isEmpty()) {
            showDialog(context,
                    queue.pop(),
                    1,
                    new OnShowListener() {
                        @Override
                        public void onShow() {
                            // 弹出队列中的下一个
                            MainThreadExecutor.post(() -> showNextInQueue(context, queue));
                        }
                    });
        }
    }

}
