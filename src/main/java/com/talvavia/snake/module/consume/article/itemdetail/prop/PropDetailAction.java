/*
 * Presenter for the prop detail dialog: buying is handed to PropCache, and onShow picks what
 * happens next from the prop's id, or failing that its prop type. Most branches close the detail
 * view before opening the next dialog or chat screen. Edits that succeed call view.onRefresh,
 * which lets PropDetailView notify its optional listener. The goodsModel, view and priceMode
 * fields used throughout come from NormalItemPresenter.
 */
package com.talvavia.snake.module.consume.article.itemdetail.prop;

import android.text.TextUtils;

import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.article.cache.PropCache;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.module.clan.main.ClanNameModifyView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemPresenter;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.CardBagFragment;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.network.api.SessionCallback;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.user.edit.ChangeNickNameView;

public class PropDetailAction extends NormalItemPresenter<PropModel> {

    public PropDetailAction(PropModel propModel, NormalItemDetailContract.NormalItemDetailView detailView, int freePriceMode) {
        super(propModel, detailView, freePriceMode);
    }

    @Override
    protected void onBeforeBuy(PriceInfoModel priceInfo, SimpleHandler.SimpleCallback buyCall) {
        // Hands the purchase to PropCache with the selected price entry's type, and buyCall from
        // the base presenter receives the outcome.
        PropCache.getInstance().buyProp(goodsModel, priceInfo.type, buyCall);
    }

    @Override
    protected void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void onShow() {
        // Concatenating with an empty string turns the numeric id into text so it can be compared
        // with the string literals below, e.g. id 20003 becomes "20003".
        final String id = goodsModel.getId() + "";

        if (id.equals("20001")) {
            // 修改昵称
            view.close();
            // Only onSuccess acts: once the nickname is changed it refreshes the detail view,
            // which was already closed above.
            SessionCallback.SessionListener successCall = new SessionCallback.SessionListener() {

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onSuccess() {
                    // 刷新当前页面
                    view.onRefresh();
                }
            };
            ChangeNickNameView changeNickNameView = new ChangeNickNameView(view.getContext());
            changeNickNameView.setOnNickChangeCallback(successCall);
            DialogHelper.showDialog(view.getContext(), changeNickNameView, 1);
        } else if (id.equals("20002") || id.equals("20011")) {
            view.close();
            ChatContainerView.createInContext(view.getContext(), 0, 5);
        } else if (id.equals("20003")) {
            // 修改战队名
            UserInfo selfInfo = LoginUserStore.getUserInfo();
            // Checked before any clan request: a user with no clan info or an empty clan_id gets a
            // toast, and the detail dialog stays open.
            if (selfInfo.clanInfo == null || TextUtils.isEmpty(selfInfo.clanInfo.clan_id)) {
                ToastUtil.show("尚未加入战队");
                return;
            }
            ClanCache.getInstance().getCurrentClan(new ClanCache.ClanInfoCallback() {
                @Override
                public void onSuccess(final ClanInfo clanInfo) {
                    // The captain check runs on the freshly fetched clan, so a non-captain gets a
                    // toast and the detail stays open, and only a captain reaches the rename
                    // dialog.
                    if (!clanInfo.selfIsCaptain()) {
                        ToastUtil.show("仅队长可以使用");
                        return;
                    }
                    // 修改战队名
                    view.close();
                    ClanNameModifyView.show(view.getContext(), new ClanNameModifyView.NameChangeCallback() {
                        @Override
                        public void onNameChanged(String newName) {
                            // Writes the new name into the fetched ClanInfo object, so any code
                            // holding that same object sees it, then refreshes the view.
                            clanInfo.name = newName;

                            view.onRefresh();
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        } else if (id.equals("20004")) {
            // 卡包
            view.close();
            CardBagFragment.show(view.getContext());
        } else if (goodsModel.getInfo().getPropType() == 2) {
            if (LoginUserStore.isGuestLogin()) {
                LoginDialog.show(view.getContext(), "LP09", null);
            } else {
                view.close();
                // Price mode 1 or 4 selects tab type 5 and any other mode selects 6, so priceMode
                // 3, for example, opens tab type 6.
                int chatTabType = priceMode == 1 || priceMode == 4 ? 5 : 6;
                ChatContainerView.createInContext(view.getContext(), 2, chatTabType);
            }
        } else {
            // 直接关闭
            view.close();
        }
    }

    /**
     * Read by PropDetailView.bindData to load the prop image.
     */
    public String getThumbnailUrl() {
        return goodsModel.getGoodInfoModel().getThumnailOrImgUrl();
    }
}
