/*
 * Lists appearance articles as bag items for one team slot and equips the tapped item for that
 * team. A tap first goes through equipOrBuy. Items whose owner info is limited and not yet out ask
 * for confirmation and a purchase, while other items are used directly. After that, the follow-up
 * may offer to apply a skin to the other teams it supports. ChooseSkinDisplayView writes teamIndex
 * before it hands items to the adapter.
 */
package com.talvavia.snake.online.main.ui.makeTeam.chooseSkin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.app.activity.fragment.DialogFragmentBase;
import com.talvavia.snake.helper.dialog.v1.DialogSmallChooseFragment;
import com.talvavia.snake.lib.widget.ListItemAdapter;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.module.consume.article.bagpack.contentview.item.ArticleBagPackItem;

public class ChooseSkinAdapter extends ListItemAdapter<AppearanceArticleBaseModel> {

    /**
     * Team slot used for binding, equipping and purchase; ChooseSkinDisplayView writes it each
     * time skin data is set.
     */
    public int teamIndex;
    /**
     * Created on first use and reused for every later loading spinner.
     */
    DialogManager loadingDialog;

    @Override
    protected View createItemView(ViewGroup parent, AppearanceArticleBaseModel data) {
        return new ArticleBagPackItem(parent.getContext());
    }

    /**
     * Items bind with teamIndex, so each one shows its state in this team's slot.
     */
    @Override
    protected void bindItemView(View view, final AppearanceArticleBaseModel model, int pos) {
        ArticleBagPackItem item = (ArticleBagPackItem) view;
        item.bindWithSlot(model, this.teamIndex, true);
        view.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // The shared-teams prompt is passed as the callback and runs only after the item
                // is equipped or its purchase starts.
                equipOrBuy(view.getContext(), model, () -> promptSharedTeams(view.getContext(), model));
            }
        });

    }

    private void dismissLoading() {
        // The field stays null until showLoading has run once, so dismissing before any load does
        // nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new DialogManager();
        }
        loadingDialog.show(context, null, true);
    }


    private void promptSharedTeams(Context context, AppearanceArticleBaseModel model) {
        // Only item type 3 is cast to SkinModel, and only skins that support several teams lead to
        // the prompt.
        if (model.getItemType() == 3) {
            SkinModel skinModel = (SkinModel) model;
            if (skinModel.getInfo().supportMulTeams()) {
                StringBuilder content = new StringBuilder("您刚才出场的皮肤还可用于");
                StringBuilder supportTeams = new StringBuilder();
                // The team being edited is skipped: if useTeam is 1, 2, 3 and teamIndex is 2, the
                // names of teams 1 and 3 are joined with 、 into the message.
                for (Integer team : skinModel.getInfo().getUseTeam()) {
                    if (team != this.teamIndex) {
                        if (supportTeams.length() > 0) {
                            supportTeams.append("、");
                        }
                        supportTeams.append(LookBaseModel.getTeamName(team));
                    }
                }
                content.append(supportTeams.toString());
                content.append("，是否一起出场？");
                DialogSmallChooseFragment.DialogSmallChooseBuilder builder = new DialogSmallChooseFragment.DialogSmallChooseBuilder(context);
                builder.setConfirmText("是");
                builder.setCancelText("否");
                builder.setTitle("应用于其他队伍");
                builder.setContent(content.toString());
                builder.setListener(new DialogSmallChooseFragment.ButtonClickListener() {
                    @Override
                    public void onConfirm(DialogFragmentBase fragment, View view) {
                        // Confirming passes -1 as the team to useArticle, not teamIndex.
                        SkinArticleHelper.getInstance().useArticle(model, -1);
                        fragment.dismiss();
                    }

                    @Override
                    public void onCancel(DialogFragmentBase fragment, View view) {
                        fragment.dismiss();
                    }
                }).show();
            }
        }

    }

    private void equipOrBuy(Context context, AppearanceArticleBaseModel model, Runnable callback) {
        // Both checks on the owner info must hold to take the confirm-and-purchase path; otherwise
        // the item is used at once for teamIndex.
        if (model.getBelongInfo().isLimit() && model.getBelongInfo().isNotComingOut()) {
            String tip = SkinArticleHelper.getInstance().getUseTip(model);
            DialogSmallChooseFragment.DialogSmallChooseBuilder builder = new DialogSmallChooseFragment.DialogSmallChooseBuilder(context);
            builder.setConfirmText("确定");
            builder.setCancelText("取消");
            builder.setContent(tip);
            builder.setListener(new DialogSmallChooseFragment.ButtonClickListener() {
                @Override
                public void onConfirm(DialogFragmentBase fra, View view) {
                    // The spinner shows only after confirming, and either purchase callback hides
                    // it and closes the confirm dialog.
                    showLoading(context);
                    SkinArticleHelper.getInstance().purchaseArticle(model, teamIndex, new SkinArticleHelper.SkinPurchaseCallback() {
                        @Override
                        public void onStart() {
                            dismissLoading();
                            // onStart runs the follow-up before closing the dialog, while onFinish
                            // closes without it, so the shared-teams prompt follows only onStart.
                            callback.run();
                            fra.dismiss();
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                            fra.dismiss();
                        }
                    });
                }

                @Override
                public void onCancel(DialogFragmentBase fra, View view) {
                    fra.dismiss();

                }
            }).show();
        } else {
            SkinArticleHelper.getInstance().useArticle(model, teamIndex);
            callback.run();
        }
    }

}
