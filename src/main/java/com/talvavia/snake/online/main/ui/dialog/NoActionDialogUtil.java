/*
 * Shows and hides two modal states for a lost connection: a two-button network-error dialog and a
 * reconnecting loading indicator. showError first clears any reconnecting indicator, then builds
 * the error dialog only when none is visible, so repeated calls while it is on screen just set the
 * flag again. The public flags record which state was last requested so callers can check them. A
 * button tap dismisses the dialog and forwards to the given listener: the left one to onCancel,
 * the right one to onConfirm.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogFactory;
import com.talvavia.snake.helper.dialog.base.BaseDialog2;
import com.talvavia.snake.lib.widget.dialog.DialogManager;

public class NoActionDialogUtil {
    /**
     * Set by showError and cleared only by dismissError; a button tap closes the dialog but leaves
     * this true.
     */
    public boolean isErrorShowing = false;
    /**
     * Set by showReconnecting and cleared by dismissReconnecting, which showError also calls.
     */
    public boolean isReconnecting = false;

    /**
     * Holds the last error dialog built; a dismissed one left here still lets showError build a
     * new one.
     */
    private BaseDialog2 dialog;
    private DialogManager loadingDialog;

    public void showError(Context context, final DialogFactory.ButtonListener listener){
        dismissReconnecting();
        isErrorShowing = true;
        // Skips building when an error dialog is already visible, so a second call does not stack
        // a duplicate.
        if (dialog == null || !dialog.isShowing()) {
            View view= LayoutInflater.from(context).inflate(R.layout.inner_dialog_tip_double_bt, null);
            final BaseDialog2 tipDialog = new BaseDialog2(context, R.style.dialog_style);
            dialog = tipDialog;
            tipDialog.setContentView(view);
            // Neither outside taps nor the back key close it, so the user has to pick one of the
            // two buttons.
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.setCancelable(false);
            tipDialog.setHalfWidth();
            ((TextView)view.findViewById(R.id.id_tip_double_bt_tl)).setText("提示");
            ((TextView)view.findViewById(R.id.id_tip_double_bt_content_tx)).setText("啊哦，检测到网络异常，请检查网络或者关闭 VPN 之后重试。");
            TextView left = ((TextView)view.findViewById(R.id.id_tip_double_bt_cancel_bt));
            TextView right = ((TextView)view.findViewById(R.id.id_tip_double_bt_sure_bt));
            right.setText("重新连接");
            left.setText("退出游戏");

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before the callback; with a null listener the tap only
                    // closes it.
                    tipDialog.dismiss();
                    if(listener!=null)
                        listener.onCancel();
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    if (listener != null)
                        listener.onConfirm();
                }
            });

            tipDialog.show();
        }
    }

    public void dismissError(){
        isErrorShowing = false;
        // Any exception from dismissing is swallowed, and the reset of dialog below is then
        // skipped.
        try {
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = null;
        }catch (Exception e){
        }
    }
    public void showReconnecting(Context context){
        isReconnecting = true;
        // Each call replaces the reference with a new manager, so dismissReconnecting reaches only
        // the most recent one.
        loadingDialog = new DialogManager();
        loadingDialog.show(context, "正在重连", false);
    }
    public void dismissReconnecting(){
        isReconnecting = false;
        // The null check makes this a no-op when no indicator exists, the usual case when
        // showError calls it.
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
