/*
 * Orders a store page of skins or kill styles. getSortedArticles takes the available items of the
 * chosen kind, then for a nonzero sortType sets the shared static currentOrder, ranks items by
 * get_method with orderComparator, and for most sort types rearranges the run of get_method 0
 * items by price type, price and add time. moveAvailableToFront lifts completed collectables to
 * the front in the branches that call it. Because currentOrder is static and rewritten on each
 * sorted call, the comparator depends on applySortOrder running first.
 */
package com.talvavia.snake.model.store.sort;

import com.talvavia.snake.app.config.impl.IGoods;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ArticleSorter {

    /**
     * Each array lists get_method values in display order, and an item's rank is its value's
     * index; ORDER_TYPE_4 puts method 2 first.
     */
    public static final Integer[] DEFAULT_ORDER = {0, 3, 5, 1, 6, 2};
    public static final Integer[] ORDER_TYPE_3 = {0, 3, 5, 1, 6, 2};
    public static final Integer[] ORDER_TYPE_4 = {2, 0, 3, 5, 1, 6};
    /**
     * Static and null until applySortOrder sets it, which must happen before orderComparator is
     * used; every caller shares this one value.
     */
    public static Integer[] currentOrder;
    /**
     * Ranks by position in currentOrder, smaller first. With DEFAULT_ORDER, get_method 5 ranks 2
     * and get_method 2 ranks 5, so the method-5 item sorts first; an unlisted method such as 4
     * ranks 6, after every listed one.
     */
    private Comparator<ArticleBaseModel> orderComparator = new Comparator<ArticleBaseModel>() {
        @Override
        public int compare(ArticleBaseModel o1, ArticleBaseModel o2) {
            return getType(o1) - getType(o2);
        }

        // Returns the index of the article's get_method in currentOrder; a method not in the table
        // gets currentOrder.length and sorts after all listed groups.
        private int getType(ArticleBaseModel articleBaseModel) {
            int i;
            for (i = 0; i < currentOrder.length; i++) {
                if (articleBaseModel.getGoodInfoModel().getGet_method() == currentOrder[i]) {
                    return i;
                }
            }
            return currentOrder.length;
        }
    };
    /**
     * Items with a price of type 2 come before those without; Collections.sort is stable, so order
     * within each side is kept.
     */
    private Comparator<ArticleBaseModel> priceTypeComparator = new Comparator<ArticleBaseModel>() {
        @Override
        public int compare(ArticleBaseModel o1, ArticleBaseModel o2) {
            int d1 = hasPrimaryPrice(o1) ? 1 : 0;
            int d2 = hasPrimaryPrice(o2) ? 1 : 0;
            return d2 - d1;
        }
    };
    private Comparator<ArticleBaseModel> addTimeComparator = new Comparator<ArticleBaseModel>() {
        @Override
        public int compare(ArticleBaseModel o1, ArticleBaseModel o2) {
            return compareByPriceAndTime(o1, o2, false);
        }
    };
    private Comparator<ArticleBaseModel> reverseAddTimeComparator = new Comparator<ArticleBaseModel>() {
        @Override
        public int compare(ArticleBaseModel o1, ArticleBaseModel o2) {
            return compareByPriceAndTime(o2, o1, true);
        }
    };

    /**
     * Sorts by apple price ascending for the argument order given, then by add_time newest first;
     * the long difference is reduced to its sign so large time gaps cannot overflow an int result.
     * reverseAddTimeComparator swaps the arguments, which flips price to descending, while its
     * reverse branch swaps the subtraction back, so its add_time tie-break is also newest first.
     */
    private int compareByPriceAndTime(ArticleBaseModel article1, ArticleBaseModel article2, boolean reverse) {
        long d1;
        if (article1.getGoodInfoModel().getApplePrice() == article2.getGoodInfoModel().getApplePrice()) {
            if (reverse) {
                d1 = article1.getGoodInfoModel().getAdd_time() - article2.getGoodInfoModel().getAdd_time();
            } else {
                d1 = article2.getGoodInfoModel().getAdd_time() - article1.getGoodInfoModel().getAdd_time();
            }
            return d1 > 0 ? 1 : (d1 == 0 ? 0 : -1);
        }

        return article1.getGoodInfoModel().getApplePrice() - article2.getGoodInfoModel().getApplePrice();
    }

    private int indexOfType(ArrayList<ArticleBaseModel> list, int type) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGoodInfoModel().getGet_method() == type) {
                return i;
            }
        }
        return -1;
    }

    public static ArticleSorter getInstance() {
        return ArticleSorter.SingletonHolder.instance;
    }

    /**
     * Sort types 1, 2 and any unknown value all use DEFAULT_ORDER; the assignment writes the
     * static field.
     */
    private void applySortOrder(int orderType) {
        switch (orderType) {
            case 1:
            case 2:
                this.currentOrder = DEFAULT_ORDER;
                break;
            case 3:
                this.currentOrder = ORDER_TYPE_3;
                break;
            case 4:
                this.currentOrder = ORDER_TYPE_4;
                break;
            default:
                this.currentOrder = DEFAULT_ORDER;

        }
    }

    /**
     * Removes items with get_method 2 whose CollectProgress is complete through the iterator,
     * which avoids a ConcurrentModificationException, then inserts them at index 0 in their
     * previous relative order.
     */
    private void moveAvailableToFront(ArrayList<ArticleBaseModel> articles) {
        ArrayList<ArticleBaseModel> availables = new ArrayList<>();
        Iterator<ArticleBaseModel> iterator = articles.iterator();
        while (iterator.hasNext()) {
            ArticleBaseModel article = iterator.next();
            if (article.getGoodInfoModel().getGet_method() == 2 && CollectProgress.create(article).isComplete()) {
                availables.add(article);
                iterator.remove();
            }
        }
        articles.addAll(0, availables);
    }

    private boolean hasPrimaryPrice(ArticleBaseModel model) {
        return hasPriceOfType(model, 2);
    }

    private boolean hasPriceOfType(ArticleBaseModel model, int priceType) {
        return model.getGoodInfoModel().getPriceInfoModelByType(priceType) != null;
    }

    private ArrayList<ArticleBaseModel> filterByMethod(ArrayList<ArticleBaseModel> list, int type) {
        ArrayList<ArticleBaseModel> result = new ArrayList<>();
        for (ArticleBaseModel m : list) {
            if (m.getGoodInfoModel().getGet_method() == type) {
                result.add(m);
            }
        }
        return result;
    }

    private ArrayList<ArticleBaseModel> filterByPriceType(ArrayList<ArticleBaseModel> list, int priceType) {
        ArrayList<ArticleBaseModel> result = new ArrayList<>();
        for (ArticleBaseModel m : list) {
            if (hasPriceOfType(m, priceType)) {
                result.add(m);
            }
        }
        return result;
    }

    public List<IGoods> getGoods(int goodType, int sortType) {
        List<IGoods> goods = new ArrayList<>();
        goods.addAll(getSortedArticles(goodType, sortType));
        return goods;
    }

    /**
     * goodType 2 reads skins and 3 reads kill styles; any other value returns an empty list.
     */
    public ArrayList<ArticleBaseModel> getSortedArticles(int goodType, int sortType) {
        ArrayList<ArticleBaseModel> articles = new ArrayList<>();
        if (goodType == 2) {
            articles.addAll(SkinManager.getInstance().getAvailableItems());
        } else if (goodType == 3) {
            articles.addAll(KillStyleManager.getInstance().getAvailableItems());
        }

        if (sortType == 0) { // 默认排序
            moveAvailableToFront(articles);
        } else {
            applySortOrder(sortType);
            // 按照获取方式的顺序排序
            Collections.sort(articles, orderComparator);

            if (sortType == 4) { // 特殊类型排序,只把可收集的皮肤放到前面去
                moveAvailableToFront(articles);
            } else {
                // After the rank sort all get_method 0 items sit in one contiguous run starting at
                // firstFreeIndex, so writing freeModels back from that index replaces exactly that
                // run. With the orders that reach this branch, method 0 ranks first, so the run
                // starts at 0.
                int firstFreeIndex = indexOfType(articles, 0);
                // 皮肤列表中存在免费皮肤
                if (firstFreeIndex != -1) {
                    ArrayList<ArticleBaseModel> freeModels = filterByMethod(articles, 0);
                    // 有类型2价格的排在前面
                    Collections.sort(freeModels, priceTypeComparator);

                    if (sortType == 1 || sortType == 2) {
                        // After priceTypeComparator the type-2 priced items form the front of
                        // freeModels, so copying the time-sorted priceFreeModels over indices 0 to
                        // n-1 reorders only that prefix. Example: [A without type 2, B, C] becomes
                        // [B, C, A], then B and C are reordered by price and add time.
                        ArrayList<ArticleBaseModel> priceFreeModels = filterByPriceType(freeModels, 2);
                        if (sortType == 1) {
                            Collections.sort(priceFreeModels, addTimeComparator);
                        } else if (sortType == 2) {
                            Collections.sort(priceFreeModels, reverseAddTimeComparator);
                        }
                        for (int i = 0; i < priceFreeModels.size(); i++) {
                            freeModels.set(i, priceFreeModels.get(i));
                        }
                    }

                    for (int i = 0; i < freeModels.size(); i++) {
                        articles.set(firstFreeIndex + i, freeModels.get(i));
                    }
                    // Runs only when a free item exists, so for sort types 1 to 3 with no free
                    // items, completed collectables stay in rank order.
                    moveAvailableToFront(articles);
                }
            }
        }

        return articles;
    }

    private static class SingletonHolder {
        static final ArticleSorter instance = new ArticleSorter();
    }

}
