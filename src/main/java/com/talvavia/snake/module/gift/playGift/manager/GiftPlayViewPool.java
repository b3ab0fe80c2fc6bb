/*
 * Keeps idle gift views for reuse in two lists, one for default views and one for Lottie views.
 * recycle() puts a view back into the list for its type, and obtainDefaultView or obtainLottieView
 * hands out the first cached view that is still alive, or builds a new one with the stored
 * context. The entries are weak references, so views that the garbage collector has cleared are
 * skipped. A view is removed from its list before it is added or handed out, which keeps each view
 * in a list at most once.
 */
package com.talvavia.snake.module.gift.playGift.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playDefault.GiftPlayDefaultView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playLottie.GiftPlayLottieView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GiftPlayViewPool {

    /**
     * Entries whose view was collected stay in the list until an obtain call pops them.
     */
    public List<WeakReference<GiftPlayDefaultView>> defaultViews;
    public List<WeakReference<GiftPlayLottieView>> lottieViews;
    Context context;

    public GiftPlayViewPool(Context context) {
        this.context = context;
        defaultViews = new ArrayList<>();
        lottieViews = new ArrayList<>();
    }

    /**
     * 将View加入到缓存中
     */
    @NonNull
    private void addDefaultView(GiftPlayDefaultView view) {
        // Null views are ignored so that no entry is ever created for a missing view.
        if (view != null) {
            defaultViews.add(new WeakReference<>(view));
        }
    }

    /**
     * 将View加入到缓存中
     */
    @NonNull
    private void addLottieView(GiftPlayLottieView view) {
        if (view != null) {
            lottieViews.add(new WeakReference<>(view));
        }
    }

    /**
     * Removes every entry that points to this exact instance, compared by identity; entries whose
     * reference was cleared are left in place.
     */
    private static void removeFromList(List list, GiftPlayBaseView view) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                WeakReference reference = (WeakReference) list.get(i);
                if (reference != null) {
                    GiftPlayBaseView target = (GiftPlayBaseView) reference.get();
                    if (target != null && target == view) {
                        list.remove(i);
                        i--; //删除后下标回退，避免跳过下一个元素
                    }
                }
            }
        }
    }

    @NonNull
    public GiftPlayLottieView obtainLottieView() {

        GiftPlayLottieView view = null;
        // Entries are popped from the front until one holds a live view, and cleared entries are
        // dropped on the way. Example: with [cleared, A, B] the loop removes the cleared entry and
        // A, returns A, and leaves [B].
        if (lottieViews.size() > 0) {
            while (lottieViews.size() > 0) {
                WeakReference<GiftPlayLottieView> lottieViewWeakReference = lottieViews.remove(0);
                if (lottieViewWeakReference == null) {
                    continue;
                }
                view = lottieViewWeakReference.get();
                if (view != null) {
                    break;
                }
            }
        }
        if (view == null) {
            // The new view gets the pool's context and a null attribute set.
            view = new GiftPlayLottieView(context, null);
        } else {
            // Drops any further entries for the same view so that it cannot be handed out twice.
            removeFromPool(view);
        }
        return view;
    }

    public void recycle(GiftPlayBaseView view) {
        if (view != null) {
            // Removing first means that recycling the same view twice leaves one entry, not two.
            removeFromPool(view);
            // A view that is neither type is only removed from the pool and is not cached.
            if (view instanceof GiftPlayLottieView) {
                addLottieView((GiftPlayLottieView) view);
            } else if (view instanceof GiftPlayDefaultView) {
                addDefaultView((GiftPlayDefaultView) view);
            }
        }
    }

    @NonNull
    public GiftPlayDefaultView obtainDefaultView() {
        GiftPlayDefaultView view = null;
        if (defaultViews.size() > 0) {
            while (defaultViews.size() > 0) {
                // Same front-popping search as for Lottie views, applied to the default list.
                WeakReference<GiftPlayDefaultView> defaultViewWeakReference = defaultViews.remove(0);
                if (defaultViewWeakReference == null) {
                    continue;
                }
                view = defaultViewWeakReference.get();
                if (view != null) {
                    break;
                }
            }
        }
        if (view == null) {
            view = new GiftPlayDefaultView(context, null);
        } else {
            removeFromPool(view);
        }
        return view;
    }

    public void removeFromPool(GiftPlayBaseView view) {
        if (view != null) {
            // Both checks run separately, so each list whose type the view matches is cleaned.
            if (view instanceof GiftPlayDefaultView) {
                removeFromList(defaultViews, view);
            }
            if (view instanceof GiftPlayLottieView) {
                removeFromList(lottieViews, view);
            }
        }
    }
}
