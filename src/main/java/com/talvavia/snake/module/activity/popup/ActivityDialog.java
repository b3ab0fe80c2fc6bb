/*
 * Base for popups that carry one data value: the constructor creates the content view, has the
 * subclass set the size, then binds the data, so each abstract hook runs before the subclass
 * constructor body does.
 */
package com.talvavia.snake.module.activity.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.talvavia.snake.helper.dialog.FixedPopupWindow;

public abstract class ActivityDialog<T> extends FixedPopupWindow{

    private final Context context;
    private final T data;
    private View  contentView;

    public ActivityDialog(Context context,T data){
        super(context);
        this.context=context;
        this.data=data;
        init();
    }

    private void init(){
        // The content view comes first because the sizing and binding hooks read the views it
        // creates.
        setupContent();
        updateSize();
        bindData(data);
        setBackgroundDrawable(new ColorDrawable());
    }

    // 创建并设置对话框内容
    private void setupContent(){
        contentView=applyPopupDefaults();
        setContentView(contentView);
    }

    public abstract View applyPopupDefaults();

    public abstract  void bindData(T data);

    public abstract  void updateSize();


    public Context getHostContext() {
        return context;
    }

    public T getData() {
        return data;
    }
}
