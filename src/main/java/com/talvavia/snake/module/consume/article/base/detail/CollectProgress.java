/*
 * Computes how far the player has collected the materials an item needs. For one material it keeps
 * the raw owned and needed counts. For several it converts the summed counts into a percentage
 * from 0 to 100. The owned counts come from SkinManager or KillStyleCache, depending on the
 * material type.
 */
package com.talvavia.snake.module.consume.article.base.detail;

import android.util.Log;

import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;

import java.util.List;

/**
 * description：物品材料的收集进度
 */
public class CollectProgress {
    private ArticleBaseModel model;
    private String progressText;
    private int[] progress = new int[2];

    public static CollectProgress create(ArticleBaseModel<? extends LookBaseModel, ?> model) {
        CollectProgress collectProgress = new CollectProgress();
        collectProgress.model = model;
        List<MaterialComposedModel> materialList = model.getInfo().getMaterial_list();
        // One material: owned 3 of 5 gives progress {3, 5} and the text "3/5". Owned is not capped
        // here, so it can exceed needed.
        if (materialList.size() == 1) {
            int[] count = countMaterial(materialList.get(0));
            collectProgress.setProgress(count);
            collectProgress.setProgressText(String.format("收集进度 %s/%s", count[0], count[1]));
        } else {
            int[] count = new int[2];
            for (MaterialComposedModel item : materialList) {
                int[] cou = countMaterial(item);
                // Each material's surplus is capped at its need. For example, 5 owned of 2 plus 0
                // of 3 sums to 2/5, not 5/5.
                count[0] += cou[0] >= cou[1] ? cou[1] : cou[0];
                count[1] += cou[1];
            }

            // With no materials, or a total need of 0, progress stays {0, 0} and the text stays
            // null.
            if (count[1] != 0) {
                // 换算成百分比
                if (count[0] != 0) {
                    // Rounds up while the ratio is at most 99%, otherwise down. For example, 1/3
                    // gives ceil(33.3) = 34 and 199/200 gives 99, so only a full set reaches 100.
                    if (count[0] * 100 <= count[1] * 99) {
                        count[0] = (int) Math.ceil(count[0] * 100 / (float) count[1]);
                    } else {
                        count[0] = count[0] * 100 / count[1];
                    }

                    if (count[0] >= 100) {
                        count[0] = 100;
                    }
                }

                count[1] = 100;
                collectProgress.setProgress(count);
                collectProgress.setProgressText(String.format("收集进度 %s", count[0]) + "%");
            }
        }
        return collectProgress;
    }

    private static int[] countMaterial(MaterialComposedModel model) {
        int[] s = new int[2];
        // Type 4 is counted from SkinManager; every other type is counted from KillStyleCache.
        if (model.getType() == 4) {
            s[0] = SkinManager.getInstance().getOwnedCount(model.getItemId());
        } else {
            s[0] = KillStyleCache.getInstance().getOwnedCount(model.getItemId());
        }
        s[1] = model.getNum();
        return s;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public void setProgress(int[] progress) {
        this.progress = progress;
    }

    public int[] getProgress() {
        return progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public boolean isComplete() {
        if (progress == null) {
            Log.e("ssssss4.1.7", "type = " + model.getItemType() + "itemId = " + model.getId());
        }
        // In the percentage case this holds only at 100/100. The default {0, 0} also counts as
        // complete.
        return progress[0] >= progress[1];
    }
}
