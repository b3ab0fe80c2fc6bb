/*
 * Base for dialogs that inflate a shared container layout, place a subclass-supplied content
 * layout inside it and size that container explicitly. The constructor runs init, which inflates
 * the container into this view, asks getContentLayout for the inner layout, and wires both the
 * container's close control and this view's own click to dismissal. Subclasses set a size through
 * setContentSize from their constructors, after super has built the container.
 */
package com.talvavia.snake.helper.dialog.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.fragment.DialogFragmentBase;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.consume.article.itemdetail.DialogBaseView;

/**
 * 标准对话框
 */
public abstract class DialogCustomSizeFragment extends DialogFragmentBase {

    private DialogBaseView containerView;
    //点击整个dialog时是否能够关闭自身
    private boolean outsideDismiss = false;

    public DialogCustomSizeFragment(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.dialog_base_custom_container, this);
        containerView = (DialogBaseView) findViewById(R.id.dialog_base_container_view);
        // Runs while the superclass constructor is still executing, so implementations of
        // getContentLayout must not rely on subclass fields, which are not yet assigned.
        containerView.setContentView(getContentLayout());
        containerView.setCloseListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                DialogCustomSizeFragment.this.dismiss();
            }
        });

        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // A click that reaches this outer view closes the dialog only after
                // setOutsideDismiss(true) has been called.
                if (outsideDismiss) {
                    dismiss();
                }
            }
        });
    }

    protected void setContentSize(int width, int height) {
        //不处理padding的情况，等于0还是0，不等于0还是不等于0
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        // Width and height go in unchanged, so layout constants such as MATCH_PARENT are accepted
        // as well as pixel counts.
        params.width = width;
        params.height = height;
        containerView.setLayoutParams(params);
    }

    protected abstract int getContentLayout();

    public DialogBaseView getDialogBaseContainerView() {
        return containerView;
    }

    public TextView getTitle() {
        return containerView.getTitle();
    }

    public void setOutsideDismiss(boolean b) {
        outsideDismiss = b;
    }

}
