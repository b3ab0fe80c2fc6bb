/*
 * Models the showcase as an ordered list of titled sections, each holding an ordered list of
 * article models; both lists start empty and are filled in place by the showcase view.
 */
package com.talvavia.snake.module.user.skinshowcase.model;

import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;

import java.util.ArrayList;

public class ShowcaseData {
    public static class ShowcaseSection{
        public String title;
        public ArrayList<ArticleBaseModel> items;
        public ShowcaseSection(){
            items = new ArrayList<>();
        }
    }
    public ArrayList<ShowcaseSection> sections;
    public ShowcaseData(){
        sections = new ArrayList<>();
    }
}
