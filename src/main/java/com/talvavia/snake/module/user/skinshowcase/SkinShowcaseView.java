/*
 * Shows a user's owned skins and kill styles as a sectioned grid with a total count, or an empty
 * layout when the user owns neither. bindUser drives everything. loadItems rebuilds the sections
 * from the item managers using the ids in the user's item info, updateTotal sums the two lists,
 * and refreshVisibility picks the empty layout or the grid. The sections list in showcaseData is
 * handed to the adapter by reference, so loadItems clearing and refilling it changes what the
 * adapter holds.
 */
package com.talvavia.snake.module.user.skinshowcase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.section.AdapterSpanSizeLookup;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.module.user.skinshowcase.model.ShowcaseData;

import java.util.ArrayList;

public class SkinShowcaseView extends FrameLayout {
    private int totalCount;
    private RecyclerView recyclerView;
    private ShowcaseAdapter adapter;
    private UserShowIconView showIconView;
    private RelativeLayout emptyLayout;
    private TextView numberText;
    private ArrayList<SkinModel> skinList;
    private ArrayList<KillStyleModel> killStyleList;
    private ShowcaseData showcaseData;
    private UserScoreInfo userInfo;


    /**
     * Both constructors start with empty lists and data, so the helpers have something to read
     * before any user is bound.
     */
    public SkinShowcaseView(@NonNull Context context) {
        super(context);
        totalCount = 0;
        skinList = new ArrayList<>();
        killStyleList = new ArrayList<>();
        showcaseData = new ShowcaseData();
        initViews();
    }

    public SkinShowcaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        totalCount = 0;
        skinList = new ArrayList<>();
        killStyleList = new ArrayList<>();
        showcaseData = new ShowcaseData();
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.user_skin_showcase_view, this);
        numberText = (TextView) this.findViewById(R.id.showcase_number);
        showIconView = (UserShowIconView) this.findViewById(R.id.user_show_view);
        recyclerView = (RecyclerView) this.findViewById(R.id.showcase_recycleview);
        emptyLayout = (RelativeLayout) this.findViewById(R.id.showcase_empty_layout);
    }

    /**
     * Reads the sections built by loadItems, so it must run after it; a non-empty result rebuilds
     * the grid each time.
     */
    private void refreshVisibility(){
        if (showcaseData.sections.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(GONE);
        }else{
            emptyLayout.setVisibility(GONE);
            recyclerView.setVisibility(View.VISIBLE);
            setupRecycler();
        }
    }

    /**
     * Builds a fresh adapter and a four-column grid on every call; the span lookup is given both
     * the adapter and the layout manager.
     */
    private void setupRecycler() {
        adapter = new ShowcaseAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new AdapterSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSections(showcaseData.sections);
    }

    /**
     * Needs userInfo set and reads userItemInfo from it directly. A section is added only for a
     * non-empty list, so a user with kill styles but no skins gets a single section. Each title
     * ends with that list's size in parentheses.
     */
    private void loadItems(){
        // clear old
        showcaseData.sections.clear();
        // 装扮
        skinList = SkinManager.getInstance().getSkinsByIds(userInfo.userItemInfo.skinList);
        // 加入
        if (skinList.size() > 0){
            ShowcaseData.ShowcaseSection skinSection = new ShowcaseData.ShowcaseSection();
            skinSection.title = "皮肤 (" + skinList.size() + ")";
            skinSection.items.addAll(skinList);
            showcaseData.sections.add(skinSection);
        }

        // 击杀
        killStyleList = KillStyleManager.getInstance().getKillStylesByIds(userInfo.userItemInfo.killStyleList);
        if (killStyleList.size() > 0){
            ShowcaseData.ShowcaseSection skinSection = new ShowcaseData.ShowcaseSection();
            skinSection.title = "击杀效果 (" + killStyleList.size() + ")";
            skinSection.items.addAll(killStyleList);
            showcaseData.sections.add(skinSection);
        }
    }

    /**
     * Counts the models the managers returned, not the requested ids. Example: three skins and two
     * kill styles give 5.
     */
    private void updateTotal(){
        this.totalCount = skinList.size() + killStyleList.size();
        numberText.setText("总数量: " + totalCount);
    }

    /**
     * A null user is ignored and leaves the view as it was. loadItems must come first, because
     * updateTotal and refreshVisibility read the lists and sections it fills.
     */
    public void bindUser(UserScoreInfo userInfo){
        if (userInfo != null){
            this.userInfo = userInfo;
            loadItems();
            showIconView.bindShow(userInfo.show, userInfo.getUid());
            updateTotal();
            refreshVisibility();
        }
    }
}
