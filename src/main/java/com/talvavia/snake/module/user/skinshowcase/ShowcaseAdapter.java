/*
 * Presents titled sections as a sectioned RecyclerView list, with a title row heading each section
 * followed by one article cell per item. The base section adapter asks for counts and holders
 * through the overridden hooks. This class answers from the sections list, inflates the title and
 * item layouts, and passes each item model to ArticleItemHolder.bind. Data arrives through
 * setSections, which swaps the list and redraws everything.
 */
package com.talvavia.snake.module.user.skinshowcase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.section.BaseSectionAdapter;
import com.talvavia.snake.module.user.skinshowcase.model.ShowcaseData.ShowcaseSection;

import java.util.ArrayList;

public class ShowcaseAdapter extends BaseSectionAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and replaced by reference in setSections, so the caller's list is used as is and
     * later changes to it appear on the next bind or notify.
     */
    public ArrayList<ShowcaseSection> sections;

    public ShowcaseAdapter(Context context) {
        sections = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected int getSectionCount() {
        return sections.size();
    }

    @Override
    protected boolean hasFooterInSection(int i) {
        return false;
    }

    @Override
    protected int getItemCountForSection(int i) {
        // An index outside the sections list throws rather than returning zero.
        return sections.get(i).items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int type) {
        return createTitleHolder(parent, type);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int type) {
        return  null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        return createArticleHolder(parent, type);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {
        TitleHolder titleHolder = (TitleHolder)holder;
        bindTitle(titleHolder, sectionIndex);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex) {
        ArticleItemHolder articleHolder = (ArticleItemHolder)holder;
        bindArticle(articleHolder, sectionIndex, itemIndex);
    }

    protected void bindArticle(ArticleItemHolder holder, int sectionIndex, int itemIndex){
        holder.bind(sections.get(sectionIndex).items.get(itemIndex));
    }

    protected void bindTitle(TitleHolder holder, int sectionIndex){
        holder.titleText.setText(sections.get(sectionIndex).title);
    }

    protected ArticleItemHolder createArticleHolder(ViewGroup parent, int type) {
        return new ArticleItemHolder(inflater.inflate(R.layout.user_showcase_article_item, parent, false));
    }

    protected TitleHolder createTitleHolder(ViewGroup parent, int type) {
        return new TitleHolder(inflater.inflate(R.layout.user_showcase_title_item, parent, false));
    }

    /**
     * Keeps the given list itself, not a copy, then asks for a full rebind of every row.
     */
    public void setSections(ArrayList<ShowcaseSection> sections){
        this.sections = sections;
        this.notifyDataSetChanged();
    }
}
