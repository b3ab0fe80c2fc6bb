/*
 * Drives one load cycle for the ranking view. It shows the loading dialog and asks the loader for
 * data. On success it hands the entity to the view; on failure it shows the error message as a
 * toast. The dialog is hidden on both paths.
 */
package com.talvavia.snake.module.social.lover;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.social.rank.RankLoverEntity;
import com.talvavia.snake.module.network.api.BaseHandler;

public class LoverRankPresenter {
    LoverRankView view;
    LoverRankLoader loader;

    public LoverRankPresenter(LoverRankView view, LoverRankLoader loader) {
        this.view = view;
        this.loader = loader;
    }

    /**
     * 加载数据
     */
    public void loadData() {
        view.showLoading();
        loader.loadRankList(new BaseHandler.ResultCallback<RankLoverEntity>() {
            @Override
            public void onSuccess(RankLoverEntity rankEntity, String msg) {
                view.setRankData(rankEntity);
                view.hideLoading();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
                view.hideLoading();
            }
        });
    }


}
