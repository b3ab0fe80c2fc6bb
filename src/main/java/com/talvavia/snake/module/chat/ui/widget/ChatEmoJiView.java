/*
 * Shows a grid of emoji images, either as an embedded view or in a popup placed above another
 * view, and reports taps through EmoJiCallback. The adapter puts the EmojiResources dice list
 * first and the emoji list after it. It maps a grid position to a resource id, and on a tap maps
 * that id back to a list index with findEmojiIndex or findDiceIndex. showEmoJiPopup wraps the
 * caller's callback so that any selection also dismisses the popup. A tap is reported only if a
 * callback has been set by the time it happens.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.chat.emoji.EmojiResources;

public class ChatEmoJiView extends FrameLayout {
    /**
     * Package-private so the adapter's click listeners can read it at tap time; while it is null,
     * taps do nothing.
     */
    EmoJiCallback callback;
    private GridView emoJiGrid;

    public ChatEmoJiView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.chat_emoji_view, this);
        emoJiGrid = findViewById(R.id.chat_emoji_gv);
        emoJiGrid.setAdapter(new EmoJiAdapter());
    }

    private class EmoJiAdapter extends BaseAdapter {
        // local emojis come first, the remaining positions belong to the second list
        @Override
        public int getItemViewType(int position) {
            // Returns 1 for the emoji list and 2 for the dice list, and the click handler in
            // getView branches on exactly these values. With 3 dice ids, position 3 gives 1 and
            // position 2 gives 2.
            return position >= EmojiResources.getDiceIds().size() ? 1 : 2;
        }

        @Override
        public int getCount() {
            // Both sizes are read again on every call, so the count always follows the current
            // contents of EmojiResources.
            return EmojiResources.getDiceIds().size() + EmojiResources.getEmojiIds().size();
        }

        @Override
        public Object getItem(int position) {
            return getItemRes(position);
        }

        /**
         * The EmojiResources lookups are 1-based, hence the +1. With 3 local emojis, position 3
         * maps to getEmojiResId(1) and position 2 maps to getDiceResId(3). Unboxing the result
         * throws if a lookup returns null.
         */
        public Integer getItemRes(int position) {
            int localEmoJiSize = EmojiResources.getDiceIds().size();
            if (position >= localEmoJiSize) {
                return EmojiResources.getEmojiResId(position - localEmoJiSize + 1);
            } else {
                return EmojiResources.getDiceResId(position + 1);
            }
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EmoJiHolder holder;
            if (convertView == null) {
                holder = new EmoJiHolder();
                // Inflated with a null parent, so the layout params on the item's root are not
                // resolved against the grid.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_emoji_item_view, null);
                holder.icon = convertView.findViewById(R.id.chat_emoji_item);
                convertView.setTag(holder);
            } else {
                holder = (EmoJiHolder) convertView.getTag();
            }

            int iconRes = getItemRes(position);
            // A zero id leaves the ImageView as it was, including an icon left over when the view
            // is reused.
            if (iconRes != 0) {
                holder.icon.setImageResource(iconRes);
            }
            // A fresh listener is set on every bind and replaces the one from the view's previous
            // position, so the captured position always matches the cell being shown.
            holder.icon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (callback != null) {
                        if (getItemViewType(position) == 1) {
                            // Turns the position into a resource id, then turns that id into an
                            // index in the emoji list.
                            callback.onEmoJiSelected(EmojiResources.findEmojiIndex(getItemRes(position)));
                        } else {
                            // The value passed is an index from findDiceIndex, even though
                            // the callback parameter is named as a resource.
                            callback.onLocalEmoJiSelected(EmojiResources.findDiceIndex(getItemRes(position)));
                        }
                    }
                }
            });
            return convertView;
        }


        class EmoJiHolder {
            ImageView icon;
        }
    }

    public void setOnEmoJiCallback(EmoJiCallback callback) {
        this.callback = callback;
    }

    public static void showEmoJiPopup(View anchorView, int rightMargin, final EmoJiCallback callback) {
        // A new view and popup are built on every call; nothing is cached between calls.
        final PopupWindow popupWindow = new FixedPopupWindow(anchorView.getContext());
        // The view is 270 by 134 dp. The popup is also 270 dp wide, while its height wraps this
        // content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DensityUtil.dip2px(270f), DensityUtil.dip2px(134f));
        ChatEmoJiView emoJiView = new ChatEmoJiView(anchorView.getContext());
        emoJiView.setLayoutParams(lp);

        popupWindow.setContentView(emoJiView);
        popupWindow.setWidth(DensityUtil.dip2px(270f));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Forwards to the caller's callback when it is not null, and then dismisses the popup in
        // either case.
        emoJiView.setOnEmoJiCallback(new EmoJiCallback() {
            @Override
            public void onEmoJiSelected(int emoJiId) {
                if (callback != null) callback.onEmoJiSelected(emoJiId);
                popupWindow.dismiss();
            }

            @Override
            public void onLocalEmoJiSelected(int emoJiRes) {
                if (callback != null) callback.onLocalEmoJiSelected(emoJiRes);
                popupWindow.dismiss();
            }
        });

        // The x offset puts the popup's right edge rightMargin pixels inside the anchor's right
        // edge. With an 810 px popup, a 1080 px anchor and a margin of 30, xoff is 240. The y
        // offset moves the popup from below the anchor to 135 dp above the anchor's top.
        popupWindow.showAsDropDown(anchorView, anchorView.getWidth() - rightMargin - DensityUtil.dip2px(270f), -(DensityUtil.dip2px(135f) + anchorView.getHeight()));
    }

    /**
     * The two methods match the adapter's two view types: emoji-list taps go to onEmoJiSelected
     * and dice-list taps go to onLocalEmoJiSelected.
     */
    public interface EmoJiCallback {
        void onEmoJiSelected(int emoJiId);

        void onLocalEmoJiSelected(int localEmoJiRes);
    }
}
