/*
 * Shows a pop-up list of counts for a gift and passes the chosen count outward. The container
 * starts as a ViewStub and is inflated on the first show whose number list is non-empty. Later
 * shows reuse the inflated view and only build a new adapter. A pick travels from the item view to
 * the adapter, then to this controller, which stores selectedCount, forwards the count to the
 * outer listener and hides the pop-up. A tap on the root view also hides it.
 */
package com.talvavia.snake.module.gift.countPopView;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.gift.GiftModelImpl;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.gift.countPopView.countPopAdapter.CountPopAdapter;

public class GiftCountPopController implements View.OnClickListener, GiftCountListener{
    int numberType;
    ListView listView;
    CountPopAdapter adapter;
    View container;
    GiftModel giftModel;
    GiftCountListener countListener;
    public int selectedCount;
    View popRootView;

    public GiftCountPopController(View container) {
        this.container = container;
    }

    public void hide() {
        // Before the first inflation the container is still the stub, so hiding does nothing.
        if (!(container instanceof ViewStub)) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountChanged(GiftModelImpl giftModel, int count) {
        this.selectedCount = count;
        if (countListener != null) {
            countListener.onCountChanged(giftModel, count);
        }
        hide();
    }

    public void show(GiftModel model, int type) {
        this.giftModel = model;
        this.numberType = type;
        // Model and type are already stored, but with a null or empty list the pop-up stays as it
        // was and no adapter is built.
        if (this.giftModel.getNumberList(type) == null || this.giftModel.getNumberList(type).size() < 1) {
            return;
        }
        if (container instanceof ViewStub) {
            // Inflating replaces the stub in its parent, and container is reassigned to the
            // inflated view. This block therefore runs only once, and later hide and show calls
            // act on the real view.
            container = ((ViewStub) container).inflate();
            popRootView = container.findViewById(R.id.pop_root_view);
            popRootView.setOnClickListener(this);
            listView = (ListView) container.findViewById(R.id.list_view);
        }
        container.setVisibility(View.VISIBLE);

        // A new adapter on every show, so the rows match the model and type passed to this call.
        adapter = new CountPopAdapter(container.getContext(), type, model);
        adapter.setCountListener(this);
        listView.setAdapter(adapter);
    }

    public void setCountListener(GiftCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_root_view:
                hide();
                break;
        }
    }

}
