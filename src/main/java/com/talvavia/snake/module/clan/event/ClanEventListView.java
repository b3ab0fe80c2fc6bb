package com.talvavia.snake.module.clan.event;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.social.clan.ClanEvent;
import com.talvavia.snake.model.entity.social.clan.ClanEventListModel;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.social.clan.handler.ClanEventListHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Shows a clan's event log, newest first, with a date header above the first event of each day.
 * Older events are paged in by pulling from the end, using oldestTime as the cursor.
 */
public class ClanEventListView extends FrameLayout {
    PullToRefreshListView refreshList;
    ListView listView;
    EventAdapter adapter;
    boolean loaded;
    DialogManager loadingDialog;
    long oldestTime;
    private ClanInfo clanInfo;

    public ClanEventListView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.clan_event_list,this);
        refreshList = findViewById(R.id.clan_event_list_view);
        listView = refreshList.getRefreshableView();
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#ebecf4")));
        listView.setDividerHeight(DensityUtil.dp2px(1.0F));
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));

        refreshList.setBackgroundResource(R.drawable.shape_ebecf4_corners4_solid_ffffff);
        // Pulling stays off until the first page comes back with at least 7 items, so a short log
        // never offers a load-more gesture.
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadEvents();
            }
        });
    }

    /**
     * This runs one second after a load starts. If the first page has already arrived, no dialog
     * is shown, so a fast response never flashes a spinner.
     */
    final void showLoading() {
        if (!loaded) {
            loadingDialog.show(getContext(), null, true);
        }
    }

    /**
     * Requests events older than oldestTime and appends them. Failure only ends the pull gesture
     * and leaves the current items as they are.
     */
    void loadEvents() {
        ClanApi.loadClanMessagesBefore(clanInfo.id, oldestTime, new ClanEventListHandler.Listener() {
            @Override
            public void onSuccess(ClanEventListModel clanEventListModel) {
                bindEvents(clanEventListModel.mEventList, true);
            }

            @Override
            public void onFailure(String code, JsonObject data) {
                ToastUtil.show(code);
                finishRefresh();
            }
        });
    }

    /**
     * Starts over from oldestTime 0 and rebuilds the dialog. Calling this again swaps the list's
     * contents rather than adding to it, since bindEvents runs with append false.
     */
    public void setClanInfo(ClanInfo clanInfo) {
        loaded = false;
        this.clanInfo = clanInfo;
        loadingDialog = new DialogManager();
        oldestTime = 0;
        ClanApi.loadClanMessagesBefore(clanInfo.id, oldestTime, new ClanEventListHandler.Listener() {
            @Override
            public void onSuccess(ClanEventListModel items) {
                ClanEventListView.this.loaded = true;
                bindEvents(items.mEventList, false);
            }

            @Override
            public void onFailure(String code, JsonObject data) {
                ClanEventListView.this.loaded = true;
                loadingDialog.dismiss();
                ToastUtil.show(code);
            }
        });
        MainThreadExecutor.postDelayed(this::showLoading, 1000L);
    }

    /**
     * With append false the items replace the list. With append true they are added to the end and
     * the pull gesture is closed. A null or empty list changes no items, but it still closes the
     * pull or dismiss the dialog.
     */
    void bindEvents(List<ClanEvent> clanEvents, final boolean append) {
        boolean hasEvents = clanEvents != null && !clanEvents.isEmpty();
        if (append) {
            if (!hasEvents) {
                finishRefresh();
                return;
            }
        } else if (!hasEvents) {
            loadingDialog.dismiss();
            return;
        }

        new AsyncTask<Void, Void, Void>() {
            List<EventItem> items;

            @Override
            protected Void doInBackground(Void... params) {
                items = new ArrayList<>(clanEvents.size());
                // The oldest server time, in the event's own units, becomes the cursor for the
                // next page. For times 1700000100 and 1700000000 the cursor is 1700000000.
                long oldestTime = clanEvents.get(0).time;
                for (ClanEvent item: clanEvents) {
                    EventItem eventItem = new EventItem();
                    // Event times are multiplied by 1000 here, so they are stored as milliseconds
                    // for Calendar and Date.
                    eventItem.time = item.time * 1000L;
                    eventItem.message = item.msg;
                    items.add(eventItem);
                    oldestTime = item.time < oldestTime ? item.time: oldestTime;
                }
                ClanEventListView.this.oldestTime = oldestTime;
                // Sorting is newest first, from EventItem's reversed comparison. Date headers
                // therefore mark where a day changes while going back in time.
                Collections.sort(items);
                Calendar calendar = Calendar.getInstance();
                EventItem lastItem;
                int lastDate = -1;
                // When appending, the day is compared against the adapter's last row. This keeps a
                // page that continues the same day from repeating its header.
                if (append && (lastItem = adapter.lastItem()) != null) {
                    calendar.setTimeInMillis(lastItem.time);
                    lastDate = calendar.get(Calendar.DAY_OF_YEAR);
                }
                for (EventItem item: items) {
                    calendar.setTimeInMillis(item.time);
                    // Only DAY_OF_YEAR is compared, so the same day number in two different years
                    // counts as the same day.
                    int date = calendar.get(Calendar.DAY_OF_YEAR);
                    if (lastDate == date) {
                        item.newDay = false;
                    } else {
                        item.newDay = true;
                        lastDate = date;
                    }
                    String message = item.message;
                    if (!TextUtils.isEmpty(message)) {
                        // Text inside "{ " and " }" is trimmed and highlighted. Offsets are kept
                        // in start/end pairs within the rebuilt text. For "a{ Bob }b" the message
                        // becomes "aBobb" with the pair [1,4]. A "{ " with no closing " }" is left
                        // as plain text.
                        item.highlightRanges = new ArrayList<>();
                        try {
                            String left = "{ ";
                            String right = " }";
                            int leftIndex = 0;
                            StringBuilder stringBuilder = new StringBuilder();
                            while (true) {
                                int i = message.indexOf(left, leftIndex);
                                if (i == -1) {
                                    stringBuilder.append(message.substring(leftIndex));
                                    break;
                                }
                                int j = message.indexOf(right, i + left.length());
                                if (j != -1) {
                                    stringBuilder.append(message.substring(leftIndex, i));
                                    String name = message.substring(i + left.length(), j).trim();
                                    item.highlightRanges.add(stringBuilder.length());
                                    stringBuilder.append(name);
                                    item.highlightRanges.add(stringBuilder.length());
                                    leftIndex = j + right.length();
                                } else {
                                    stringBuilder.append(message.substring(leftIndex));
                                    break;
                                }
                            }
                            item.message = stringBuilder.toString();
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (append) {
                    finishRefresh();
                    adapter.appendItems(items);
                } else {
                    loadingDialog.dismiss();
                    if (adapter == null) {
                        EventAdapter adapter = new EventAdapter(getContext(), items);
                        listView.setAdapter(adapter);
                        ClanEventListView.this.adapter = adapter;
                    } else {
                        EventItem firstItem = adapter.firstItem();
                        // The list is replaced only when the newest event differs. If the data is
                        // unchanged, the scroll position is kept.
                        if (firstItem != null && !items.isEmpty() && firstItem.time != items.get(0).time) {
                            adapter.replaceItems(items);
                        } else if (adapter.lastItem() != null) {
                            ClanEventListView.this.oldestTime = adapter.lastItem().time / 1000L;
                        }
                    }
                    if (items.size() >= 7) {
                        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
            }
        }.execute();
    }

    void finishRefresh() {
        refreshList.onRefreshComplete();
    }

    private static class ItemHolder {
        TextView dateText;
        TextView messageText;
        TextView timeText;
    }

    private static class EventAdapter extends BaseAdapter {
        private final Context context;
        private final List<EventItem> items;
        private int highlightColor;
        /**
         * These formatters use the device's default locale and time zone, as does the day grouping
         * above.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        public EventAdapter(Context context, List<EventItem> items) {
            this.context = context;
            // A copy is taken so later append and replace calls never change the caller's list.
            this.items = new ArrayList<>(items);
            this.highlightColor = ContextCompat.getColor(context, R.color.tx_ffffff_ff5758_color);
        }

        private void bindItem(ItemHolder holder, EventItem item) {
            final Date date = new Date(item.time);
            if (item.newDay) {
                holder.dateText.setText(dateFormat.format(date));
                holder.dateText.setVisibility(VISIBLE);
            } else {
                holder.dateText.setVisibility(GONE);
            }
            List<Integer> ranges = item.highlightRanges;
            if (ranges != null && !ranges.isEmpty()) {
                SpannableString span = new SpannableString(item.message);
                // Ranges are read in pairs, so the list must always hold an even number of values.
                for (int i = 0; i < ranges.size(); i+=2) {
                    int start = ranges.get(i);
                    int end = ranges.get(i+1);
                    span.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.messageText.setText(span);
            } else {
                holder.messageText.setText(item.message);
            }
            holder.timeText.setText(timeFormat.format(date));
        }

        EventItem firstItem() {
            return  items.isEmpty() ? null : items.get(0);
        }

        public EventItem getItemAt(int i) {
            return items.get(i);
        }

        void replaceItems(List<EventItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        EventItem lastItem() {
            return  items.isEmpty() ? null : items.get(items.size() - 1);
        }

        void appendItems(List<EventItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.clan_event_list_item, null);
                ItemHolder holder = new ItemHolder();
                holder.dateText = view.findViewById(R.id.date_txt);
                holder.messageText = view.findViewById(R.id.msg_txt);
                holder.timeText = view.findViewById(R.id.time_txt);
                view.setTag(holder);
            }
            ItemHolder holder = (ItemHolder) view.getTag();
            EventItem item = items.get(i);

            bindItem(holder, item);

            return view;
        }
    }

    private static class EventItem implements Comparable{
        public long time;
        public String message;
        public List<Integer> highlightRanges;
        public boolean newDay;

        /**
         * Reversed order: a later time sorts first.
         */
        public int compareByTime(@NonNull EventItem o) {
            long diff = time - o.time;
            if (diff > 0) {
                return -1; // reverse, later has higher position
            } else if (diff < 0) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compareTo(@NonNull Object object) {
            return compareByTime((EventItem) object);
        }
    }
}
