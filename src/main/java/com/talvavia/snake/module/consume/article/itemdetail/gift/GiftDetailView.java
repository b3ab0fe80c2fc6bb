/*
 * Shows a gift as a dialog in the shared normal-item detail layout, with a GiftDetailPresenter
 * behind it. Binding hides both price buttons, shows the owned count, centers the item image, and
 * the view reports itself as not usable.
 */
package com.talvavia.snake.module.consume.article.itemdetail.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemPresenter;

public class GiftDetailView extends AbstractNormalItemDetailView<GiftModel> {
    private ImageView itemImage;

    public GiftDetailView(Context context, GiftModel model,int mode) {
        super(context,model,mode);
    }

    /**
     * Returns null without building anything when model is null; otherwise the new view becomes
     * the content of a dialog built by DialogBuilder.
     */
    public static GiftDetailView show(Context context, GiftModel model,int mode){
        if (model == null) return null;
        GiftDetailView view = new GiftDetailView(context,model,mode);
        DialogBuilder.create().setContentView(view).build();
        return view;
    }

    @Override
    protected NormalItemPresenter createPresenter(GiftModel model, int mode) {
        // bindData casts presenter to GiftDetailPresenter, so this must keep returning that type.
        return new GiftDetailPresenter(model,this,mode);
    }

    @Override
    protected void bindData() {
        if (!TextUtils.isEmpty(presenter.getName())) {
            nameText.setText(presenter.getName());
            nameText.setVisibility(View.VISIBLE);
        }
        firstPriceButton.setVisibility(View.GONE);
        secondPriceButton.setVisibility(View.GONE);
        int ownedCount = ((GiftDetailPresenter) presenter).getOwnedCount();
        // %s formats the int count as text, so an owned count of 3 gives 数量： 3个.
        previewDescText.setText(String.format("数量： %s个",ownedCount));
        previewDescText.setVisibility(View.VISIBLE);

        // The cast requires the image's parent to be a RelativeLayout; the vertical-center rule
        // plus a zero top margin centers the image.
        RelativeLayout.LayoutParams imageLp = (RelativeLayout.LayoutParams) itemImage.getLayoutParams();
        imageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        imageLp.topMargin = 0;
        itemImage.setLayoutParams(imageLp);

        ImageLoader.displayImage(((GiftDetailPresenter) presenter).getImageUrl(),itemImage);
    }

    @Override
    protected boolean isUsable() {
        return false;
    }

    @Override
    protected void initViews(){
        super.initViews();
        // itemImage stays null until this runs, and bindData dereferences it.
        itemImage = (ImageView) this.findViewById(R.id.item_detail_img);
    }
}
