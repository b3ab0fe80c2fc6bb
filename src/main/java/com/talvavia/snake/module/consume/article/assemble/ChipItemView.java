/*
 * Shows one chip of a skin's recipe as an icon, a name and a held/needed count, inflated from
 * chip_item. bindItem looks the skin up among owned skins, resolves its recipe ids in the skin
 * material store and binds the entry at the given position. bindText sets the same three fields
 * directly with no store lookup, and resizeLayout shrinks the tile, icon and text for a smaller
 * layout.
 */
package com.talvavia.snake.module.consume.article.assemble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.article.store.SkinMaterialStore;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;

import java.util.ArrayList;
import java.util.List;

public class ChipItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView nameText;
    private TextView numberText;

    public ChipItemView(Context context) {
        this(context, null);
    }

    public ChipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Gives held over needed; for example, count 3 and total 5 show as 3/5.
     */
    private String formatNumber(int count, int total) {
        return String.format("%s/%s", count, total);
    }

    /**
     * The three fields stay null until this runs, so it must come before any bind or resize call;
     * both constructors reach it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.chip_item, this);
        iconView = (ImageView) findViewById(R.id.chip_item_img);
        nameText = (TextView) findViewById(R.id.chip_item_name);
        numberText = (TextView) findViewById(R.id.chip_item_number);
    }

    /**
     * Ids missing from the skin material store are dropped, so the result can be shorter than the
     * recipe.
     */
    public List<MaterialBaseModel> getSkinMaterials(SkinModel skinModel) {
        List<MaterialBaseModel> materials = new ArrayList<>();
        List<MaterialComposedModel> composedModels = getComposedMaterials(skinModel);
        for (MaterialComposedModel material : composedModels) {
            SkinMaterialModel model = SkinMaterialStore.reorderByIds().getArticle(material.getItemId());
            if (model != null) {
                materials.add(model);
            }
        }
        return materials;
    }

    /**
     * Both casts need RelativeLayout parents with layout params already set, for the tile and for
     * the icon inside chip_item; otherwise the cast or field access fails. Text size 8 uses the
     * scaled pixel unit that setTextSize(float) defaults to.
     */
    public void resizeLayout() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.qb_px_85);
        params.width = getResources().getDimensionPixelSize(R.dimen.qb_px_85);

        LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
        iconParams.height = getResources().getDimensionPixelSize(R.dimen.qb_px_45);
        iconParams.width = getResources().getDimensionPixelSize(R.dimen.qb_px_45);
        iconParams.topMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_10);
        iconView.setLayoutParams(iconParams);

        nameText.setTextSize(8);
        numberText.setTextSize(8);
    }


    /**
     * If the skin is not owned, or position is past the end of either filtered list, the view
     * keeps whatever it showed before.
     */
    public void bindItem(int id, int position) {
        SkinModel skinModel = OwnedSkinStore.reorderByIds().getArticle(id);
        if (skinModel != null) {
            List<MaterialBaseModel> materials = getSkinMaterials(skinModel);
            List<MaterialComposedModel> composedModels = new ArrayList<>();
            // For a recipe A, B, C where B is missing from the store, both lists become A, C, so
            // position 1 shows C with C's needed amount.
            for (MaterialComposedModel composed : getComposedMaterials(skinModel)) {
                if (SkinMaterialStore.reorderByIds().getArticle(composed.getItemId()) != null) {
                    composedModels.add(composed);
                }
            }

            // Composed entries are filtered the same way as the materials, so both lists stay
            // aligned by index.
            if (position <= materials.size() - 1 && position <= composedModels.size() - 1) {
                MaterialBaseModel material = materials.get(position);
                MaterialComposedModel composedModel = composedModels.get(position);
                // The tag holds the bound material so callers can read it back through getTag.
                setTag(material);

                nameText.setText(material.getDisplayName());
                numberText.setText(formatNumber(material.getBelongInfo().getCount(), composedModel.getNum()));

                String url = material.getGoodInfoModel().getThumnailOrImgUrl();

                ImageLoader.displayImage(url, iconView);
            }
        }
    }

    /**
     * Sets the fields from caller-supplied values, with no owned-skin or material store lookup.
     */
    public void bindText(String name, String number, String url) {
        nameText.setText(name);
        numberText.setText(number);
        ImageLoader.displayImage(url, iconView);
    }

    /**
     * Returns the raw recipe, unfiltered; getSkinMaterials and bindItem each filter it themselves.
     */
    public List<MaterialComposedModel> getComposedMaterials(SkinModel skinModel) {
        SkinInfoModel infoModel = skinModel.getInfo();
        return infoModel.getMaterial_list();
    }
}
