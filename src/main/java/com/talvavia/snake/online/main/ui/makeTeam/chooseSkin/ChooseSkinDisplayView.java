/*
 * Article list for the skin dialog that reshapes loaded data before it reaches the adapter. For
 * type 2 it adds the team's fallback skin if missing, keeps only skins that support the current
 * team and moves the team's effective skin to the front. For other types it moves the selected
 * kill style to the front. teamIndex starts at 2 and is read each time data arrives.
 */
package com.talvavia.snake.online.main.ui.makeTeam.chooseSkin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.module.consume.article.bagpack.contentview.BackPackDataProvider;
import com.talvavia.snake.module.consume.article.displayview.ArticleDisplayView;
import com.talvavia.snake.module.consume.article.displayview.DisplayAdapterFactory;

import java.util.ArrayList;
import java.util.List;

public class ChooseSkinDisplayView extends ArticleDisplayView {

    private int teamIndex = 2;

    public ChooseSkinDisplayView(@NonNull Context context) {
        this(context, null);
    }

    public ChooseSkinDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDataSource(new BackPackDataProvider(), new DisplayAdapterFactory(5));
    }

    /**
     * With effective id 7 and skins 3, 7, 9 that all support the team, the result is 7, 3, 9;
     * entries that are not skins and skins for other teams are dropped.
     */
    private List filterSupportedSkins(List displayList) {
        List list = new ArrayList();
        //团战皮肤
        int id = SkinManager.getInstance().getEffectiveId(teamIndex);
        for (int i = 0; i < displayList.size(); i++) {
            Object o = displayList.get(i);
            if (o instanceof SkinModel && ((SkinModel) o).getInfo().supportTeam(teamIndex)) {
                if (((SkinModel) o).getId() == id) {
                    list.add(0, o);
                } else {
                    list.add(o);
                }
            }
        }
        return list;
    }

    /**
     * Changes the given list in place, appending SkinManager's skin for id when no SkinModel in it
     * has that id.
     */
    private void ensureSkinPresent(List displayList, int id) {
        boolean containSkin = false;
        for (int i = 0; i < displayList.size(); i++) {
            Object o = displayList.get(i);
            if (o instanceof SkinModel) {
                if (((SkinModel) o).getId() == id) {
                    containSkin = true;
                }
            }
        }
        if (!containSkin) {
            Object skin = SkinManager.getInstance().getSkinAt(id);
            displayList.add(skin);
        }

    }


    @Override
    protected void setAdapterData(List displayList, int type) {
        topContainer.setVisibility(GONE);
        // Every element is cast to KillStyleModel here, and only the first one matching the
        // selected id is moved to the front of a copy.
        if (type != 2) {
            List list = new ArrayList(displayList);
            for (int i = 0; i < displayList.size(); i++) {
                Object o = displayList.get(i);
                if (((KillStyleModel) o).getId() == KillStyleCache.getCurrentSelectedId()) {
                    list.remove(o);
                    list.add(0, o);
                    break;
                }
            }
            this.adapter.setItems(list);
        } else {
            //默认皮肤
            int id = SkinManager.getInstance().getFallbackId(teamIndex);
            // Runs before filtering, so the fallback skin can pass the team filter and appear in
            // the list.
            this.ensureSkinPresent(displayList, id);
            ((ChooseSkinAdapter) this.adapter).teamIndex = this.teamIndex;
            List list = filterSupportedSkins(displayList);
            this.adapter.setItems(list);
        }
    }

    public void setTeamIndex(int teamIndex) {
        this.teamIndex = teamIndex;
    }
}
