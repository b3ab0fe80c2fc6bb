/*
 * Picks a kill style at random, weighting each style by its use_probability. ensureLoaded sums the
 * weights of the cached styles into totalProbability. pickKillStyleId calls it before each roll,
 * then walks the styles and adds up their spans until the roll falls inside one.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.model.article.cache.SelectedArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.KillStyleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;

import java.util.List;
import java.util.Random;

public class KillStyleStore extends SelectedArticleCache<KillStyleInfoModel, KillStyleGameConfig, KillStyleModel> {

    /**
     * Sum of all styles' use_probability from the last ensureLoaded call. The field is public, so
     * other code can read or overwrite it between calls.
     */
    public int totalProbability = 0;

    private static class KillStyleStoreHolder {
        final static KillStyleStore instance = new KillStyleStore();
    }

    public static KillStyleStore reorderByIds() {
        return KillStyleStoreHolder.instance;
    }

    /**
     * Returns 0 when no style can be picked, as for a non-positive total below.
     */
    public int pickKillStyleId(Random randomizer) {
        // The total is recomputed on every pick so changes to the list are seen.
        ensureLoaded();
        int total = totalProbability;
        // nextInt throws when the total is 0 or less; no span can hold a roll then.
        if (total <= 0)
            return 0;
        // The roll lies in the range 0 to total minus 1.
        int randomMagicNumber = randomizer.nextInt(total);
        List<KillStyleModel> killStyleModels = getArticles();
        int startIndex = 0;
        for(int i = 0, len = killStyleModels.size();i < len;i++){
            KillStyleGameConfig killStyleGameConfig = killStyleModels.get(i).getGameResource();
            int killStylePercent = killStyleGameConfig.use_probability;
            // Each style owns the span from startIndex up to startIndex plus its weight. With
            // weights 30, 50, 20 (total 100) and a roll of 65, the first span fails (65 is not
            // below 30), and the second returns because 65 is below 80.
            if(randomMagicNumber < startIndex + killStylePercent){
                return killStyleGameConfig.getKsId();
            }
            startIndex += killStylePercent;
        }
        // The same 0 result as for a non-positive total.
        return 0;
    }

    /**
     * Recomputes the sum from scratch on each call; an empty list gives 0.
     */
    public void ensureLoaded() {
        int probability = 0;
        List<KillStyleModel> killStyleModels = getArticles();
        for (KillStyleModel killStyleModel : killStyleModels) {
            KillStyleGameConfig killStyleGameConfig = killStyleModel.getGameResource();
            probability += killStyleGameConfig.use_probability;
        }
        totalProbability = probability;
    }
}
