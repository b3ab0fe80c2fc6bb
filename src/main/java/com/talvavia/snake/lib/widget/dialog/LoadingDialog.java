/*
 * Loading dialog with a centred message line whose dismiss keeps the window open until more than
 * 500 ms have passed since show, by posting retries. Exceptions from show and dismiss are printed
 * and swallowed, and DialogManager closes it through cancel.
 */
package com.talvavia.snake.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * 正在加载的 自定义 dialog
 */

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.wp_dialog);
        DensityUtil.prepareDialog(this);

        // 先设为不可获取焦点，show 之后再清除
        if(this.getWindow() != null){
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );
        }


        DensityUtil.restoreDialog(this);
        setContentView(R.layout.myprogressdialog);


        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.setCancelable(true);
        this.handler = new Handler();
    }

    public LoadingDialog setMessage(String message){
        TextView tv= (TextView) findViewById(R.id.id_tv_loadingmsg);

        // A null message hides the text line instead of showing empty text.
        if(message!=null)
            tv.setText(message);
        else
            tv.setVisibility(View.GONE);
        return this;
    }

    private long showTime = 0;
    private Handler handler;
    @Override
    public void dismiss() {

        // Example: shown at 1000 and dismissed at 1200, the 200 ms gap posts a retry that runs
        // near 1700, finds 700 ms elapsed and closes; before any show, showTime 0 closes at once.
        try {
            // 显示不足 500ms 时延迟关闭
            if (System.currentTimeMillis() - showTime > 500) {
                super.dismiss();
            } else {
                // The retry uses the handler made in the constructor, so it runs on that thread's
                // looper and passes through this check again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.this.dismiss();
                    }
                }, 500);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void show() {

        try {
            showTime = System.currentTimeMillis();
            super.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                try {
                    if(LoadingDialog.this.getWindow()!= null)
                        LoadingDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } catch (Exception ex) {}
            }
        });


    }



}
