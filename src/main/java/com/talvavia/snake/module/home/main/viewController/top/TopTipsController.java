/*
 * Controls the home page's top tips: a wedding announcement banner plus the charm and care tip
 * views, which it pads and shows or hides together. Showing the page loads the marriage lists
 * through the manager's cache. Each successful load starts the announcement unless one is already
 * running.
 */
package com.talvavia.snake.module.home.main.viewController.top;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.widget.WeddingAnnounceView;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.module.home.lefttips.HomeCareTipsView;
import com.talvavia.snake.module.home.lefttips.HomeCharmTipsView;
import com.talvavia.snake.module.net.marry.MarryMessageCallback;
import com.talvavia.snake.model.social.MarryManager;

import java.util.List;

public class TopTipsController extends BaseViewHolder {
    private WeddingAnnounceView weddingAnnounceView;
    private HomeCharmTipsView charmTipsView;
    private HomeCareTipsView careTipsView;

    public TopTipsController(View view) {
        super(view);
        bindViews();
    }

    private void bindViews() {
        weddingAnnounceView = (WeddingAnnounceView) findView(R.id.home_wedding_announce_view);
        charmTipsView = (HomeCharmTipsView) findView(R.id.charm_tips);
        careTipsView = (HomeCareTipsView) findView(R.id.care_tips);
    }

    /**
     * The isAnnouncing check stops repeated loads from restarting a running announcement.
     */
    private void refreshWedding() {
        if (!weddingAnnounceView.isAnnouncing) {
            weddingAnnounceView.startAnnounce();
        }
    }

    public void onPageShow(FragmentContainer container) {
        loadWeddingData(false);
    }

    /**
     * Only left padding is set; the other sides become 0.
     */
    public void setTipsPadding(int padding) {
        charmTipsView.setPadding(padding, 0, 0, 0);
        careTipsView.setPadding(padding, 0, 0, 0);
    }

    /**
     * Shows or hides the charm and care tips together.
     */
    public void setTipVisible(boolean visible) {
        charmTipsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        careTipsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * forceRefresh is passed straight to MarryManager. The loaded lists are not read here, only
     * used as a trigger, and failures do nothing.
     */
    public void loadWeddingData(boolean forceRefresh) {
        MarryManager.getInstance().loadMarryListsCached(forceRefresh, new MarryMessageCallback.MarryListListener() {
            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onListsLoaded(List<MarryMessageInfo> messages, List<MarryWeddingInfo> weddings) {
                TopTipsController.this.refreshWedding();
            }
        });
    }
}
