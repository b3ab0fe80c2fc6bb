/*
 * Backs the kill-style pager with one page per model in the list it holds. Each page is the View
 * itself, added to the container when created and matched by identity; while PreviewState is
 * enabled the pages are blank Views, otherwise each shows its model's thumbnail or image.
 */
package com.talvavia.snake.module.consume.article.itemdetail.killstyle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.preview.gl.PreviewState;

import java.util.List;

public class KillStylePagerAdapter extends PagerAdapter {
    private List<KillStyleModel> models;

    public KillStylePagerAdapter(List<KillStyleModel> models) {
        this.models = models;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The constructor keeps the list reference it was given; a null list fails here.
        return models.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(container.getContext(), position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private View createPage(Context context, int position){
        if (PreviewState.getInstance().isEnabled()) return new View(context);
        else return inflatePage(context, position);
    }

    private View inflatePage(Context context, int position) {
        // Inflated with a null parent; instantiateItem is what attaches it to the container.
        View view = View.inflate(context, R.layout.skin_preview_viewpager_item_ks, null);
        ImageView im = (ImageView) view.findViewById(R.id.viewpager_item_img);
        // position indexes models directly, so it must stay below getCount().
        ImageLoader.displayImage(models.get(position).getGoodInfoModel().getThumnailOrImgUrl(), im);
        return view;
    }
}
