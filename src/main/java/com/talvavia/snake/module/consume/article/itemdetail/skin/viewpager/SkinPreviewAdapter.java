/*
 * Supplies ViewPager pages for a list of skins, with each page taking a third of the pager width.
 * Positions 0 and skins.size()+1 are padding slots that get no view. Every other position shows
 * the skin's image through ImageLoader, or a plain empty View while PreviewState is enabled.
 */
package com.talvavia.snake.module.consume.article.itemdetail.skin.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.preview.gl.PreviewState;

import java.util.List;

public class SkinPreviewAdapter extends PagerAdapter {
    private List<SkinModel> skins;

    public SkinPreviewAdapter(List<SkinModel> skins) {
        this.skins = skins;
    }

    @Override
    public int getCount() {
        // The two extra positions are the padding slots, so 3 skins give a count of 5.
        return skins.size() + 2;
    }

    @Override
    public float getPageWidth(int position) {
        return 0.33333334f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        // Padding positions return null without adding a view. Real positions are shifted down by
        // one, so pager position 1 maps to skins index 0.
        if (position != 0 && position != skins.size() + 1) {
            itemView = createItemView(container.getContext(), position - 1);
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View createItemView(Context context, int position) {
        if (PreviewState.getInstance().isEnabled()) {
            return new View(context);
        } else {
            return createPageView(context, position);
        }
    }

    private View createPageView(Context context, int position) {
        View view = View.inflate(context, R.layout.skin_preview_viewpager_item, null);
        ImageLoader.displayImage(skins.get(position).getGoodInfoModel().getImgurl(), (ImageView) view.findViewById(R.id.viewpager_item_img));
        // The tag holds the skins index, not the pager position.
        view.setTag(position);
        return view;
    }
}
