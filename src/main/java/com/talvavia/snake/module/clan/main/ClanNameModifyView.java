/*
 * Shows a dialog for renaming the current clan, gated on how many rename tickets the logged-in
 * user holds. The static show method opens the dialog only when LoginUserStore reports a ticket
 * count above zero; otherwise it starts a prop purchase and, on success, calls show again so the
 * count is checked once more. In the dialog, confirm trims the typed name, checks it with
 * ClanCreateView.isValidName and sends it through ClanApi behind a progress dialog. On success it
 * spends a ticket locally, renames the clan in ClanCache, notifies the caller's callback and
 * closes; on failure it shows the error and keeps the dialog open.
 */
package com.talvavia.snake.module.clan.main;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.uncertain_class.purchase.PropPurchaseDialog;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.module.clan.create.ClanCreateView;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.social.clan.handler.ClanJoinHandler;

public class ClanNameModifyView extends DialogContainerView {

    private EditText nameEdit;
    private Button cancelButton;
    private Button confirmButton;
    private TextView descriptionText;
    /**
     * Set only through setOnClanNameChangeCallback from show; it may be null, so it is checked
     * before use.
     */
    NameChangeCallback nameChangeCallback;

    public static void show(final Context context, NameChangeCallback callback){
        if(LoginUserStore.getTicketCount()>0){
            ClanNameModifyView clanNameModifyView = new ClanNameModifyView(context);
            clanNameModifyView.setOnClanNameChangeCallback(callback);
            DialogHelper.showDialog(context,clanNameModifyView,1);
        } else{
            // No rename card left: buy one first, then reopen this dialog
            final NameChangeCallback nameChangeCallback = callback;
            // The purchase is requested by this fixed prop id; errors are only toasted, and the
            // rename dialog does not open.
            PropPurchaseDialog.buyPropById(context, "20003", new SimpleHandler.SimpleCallback() {
                @Override
                public void onError(String error) {
                    ToastUtil.show(error);
                }

                @Override
                public void onSuccess() {
                    // Calling show again repeats the ticket check, so if the count is still zero
                    // another purchase starts instead of the dialog.
                    MainThreadExecutor.post(() -> show(context, nameChangeCallback));
                }
            });
        }
    }

    public ClanNameModifyView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_main_name_modify, this, true);
        nameEdit = findViewById(R.id.view_clan_main_name_modify_edittext);
        cancelButton = findViewById(R.id.view_clan_main_name_modify_cancel);
        confirmButton = findViewById(R.id.view_clan_main_name_modify_confirm);
        descriptionText = findViewById(R.id.view_clan_main_name_modify_description);

        // The ticket count is read once, when the view is built, so this text does not change
        // while the dialog stays open.
        descriptionText.setText(String.format("确定修改将消耗1张战队改名卡（拥有数量：%d）",LoginUserStore.getTicketCount()));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped before validation; an invalid name makes
                // the tap do nothing here, with no message from this method.
                final String name = nameEdit.getText().toString().trim();
                if(ClanCreateView.isValidName(name)){
                    final DialogManager dialog = new DialogManager();
                    // The progress dialog is dismissed first in both callbacks below, so it never
                    // outlives the request.
                    dialog.show(context, null, true);
                    ClanApi.loadClanDetailWithRole(name, new ClanJoinHandler.Listener() {

                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            // A ticket is consumed locally only after the server call succeeds; a
                            // failure leaves the count untouched.
                            LoginUserStore.consumeTicket();
                            // The cache entry keyed by the current clan id takes the new name
                            // before the callback runs, so a callback that reads ClanCache already
                            // sees it.
                            ClanCache.getInstance().renameClan(ClanCache.getCurrentClanId(), name);
                            if(nameChangeCallback != null){
                                nameChangeCallback.onNameChanged(name);
                            }
                            ToastUtil.show("战队名称修改成功");
                            close();
                        }

                        @Override
                        public void onFailure(String error) {
                            dialog.dismiss();
                            ToastUtil.show(error);
                        }

                    });
                }
            }
        });

        // This filter limits what can be typed, while isValidName checks the final trimmed text on
        // confirm.
        nameEdit.setFilters(new InputFilter[]{new ClanCreateView.ClanNameInputFilter()});
    }

    private void setOnClanNameChangeCallback(NameChangeCallback callback){
        nameChangeCallback = callback;
    }

    public interface  NameChangeCallback{
        void onNameChanged(String name);
    }
}
