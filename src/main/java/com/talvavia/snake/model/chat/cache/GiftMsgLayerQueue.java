/*
 * Chooses which gift message layer is shown, ranking by charm and announcing each choice as a
 * GiftMsgLayerWrapper on EventBus. push shows a new layer at once when none is current or when its
 * charm is at least the current one's. Otherwise it keeps the layer in a queue sorted ascending by
 * charm, and a displaced current layer is not requeued. pollNext then hands out queued layers from
 * the high-charm end.
 */
package com.talvavia.snake.model.chat.cache;

import com.talvavia.snake.model.entity.social.chat.GiftMsgLayerInfo;
import com.talvavia.snake.model.event.GiftMsgLayerWrapper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class GiftMsgLayerQueue {
    private List<GiftMsgLayerInfo> queue = new ArrayList();
    private GiftMsgLayerInfo current;

    public static GiftMsgLayerQueue getInstance() {
        return InstanceHolder.instance;
    }

    private void insertSorted(GiftMsgLayerInfo info) {
        int i = this.queue.size() - 1;

        boolean add;
        // Scans from the tail and inserts after the first entry whose charm is no greater. For
        // charms [1,3,5], a new 3 lands at index 2, ahead of the old 3 in polling order, and a new
        // 0 goes to the front.
        for(add = false; i >=0; --i) {
            GiftMsgLayerInfo last = this.queue.get(i);
            if(last.charm <= info.charm) {
                add = true;
                this.queue.add(i + 1, info);
                break;
            }
        }

        if(!add) {
            this.queue.add(0, info);
        }

    }

    public void push(GiftMsgLayerInfo info) {
        if(this.queue.size() == 0) {
            if(this.current == null) {
                this.current = info;
                this.postShow(this.current, true);
            } else if(info.charm >= this.current.charm) {
                this.current = info;
                this.postShow(this.current, false);
            } else {
                this.queue.add(info);
            }
        } else if(info.charm >= this.current.charm) {
            this.current = info;
            this.postShow(this.current, false);
        } else {
            this.insertSorted(info);
        }

    }

    public void postShow(GiftMsgLayerInfo info, boolean endRecent) {
        EventBus.getDefault().post(new GiftMsgLayerWrapper(info, endRecent));
    }

    public GiftMsgLayerInfo pollNext() {
        long now = System.currentTimeMillis();
        ListIterator<GiftMsgLayerInfo> iterator = this.queue.listIterator(this.queue.size());

        GiftMsgLayerInfo info;
        while(iterator.hasPrevious()) {
            info = iterator.previous();
            // Needs at least 200 ms left; showTime becomes the remainder, so end 5000 and now 4000
            // give 1000.
            if(info.schduleShowTimeEnd >= now + 200L) {
                info.showTime = info.schduleShowTimeEnd - now;
                iterator.remove();
                this.current = info;
                return info;
            }
            // entries too close to their end time are dropped
            iterator.remove();
        }

        this.current = null;
        return null;
    }

    private static class InstanceHolder {
        static final GiftMsgLayerQueue instance = new GiftMsgLayerQueue();

        private InstanceHolder() {
        }
    }
}
