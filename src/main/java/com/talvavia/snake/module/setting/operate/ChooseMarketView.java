/*
 * Presents a closable dialog that lists app-market package names supplied through setMarkets.
 * MarketAdapter keeps its own copy of the list and looks up each row's package through PackageUtil
 * to show the market's icon and label. Tapping a row maps the market to this app's channel package
 * with getSnakePackageName and asks PackageUtil.launchMarket to open it. When that call returns
 * true, evaluate_pressed is recorded in UserPrefs. getMarketName gives the reverse mapping.
 */
package com.talvavia.snake.module.setting.operate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.PackageUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseMarketView extends DialogContainerView {
    protected ImageView closeButton;
    protected ListView marketList;
    private MarketAdapter adapter;

    public ChooseMarketView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.choose_market_view, this);
        marketList = (ListView) findViewById(R.id.choose_market_view);
        closeButton = (ImageView) findViewById(R.id.setting_close_bt);
        adapter = new MarketAdapter(getContext());
        marketList.setAdapter(adapter);
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
            }
        });
    }

    // Maps a market's package name to the app's channel package name for that market.
    public static String getSnakePackageName(String marketPackageName) {
        // A null argument throws NullPointerException at the first equals call, since the name is
        // the receiver. For example, "com.xiaomi.market" returns "com.talvavia.snake.mi", while
        // any unlisted market returns the bare base name.
        Log.i("ChooseMarket", "getPackageName: " + marketPackageName);

        String base = "com.talvavia.snake";
        if (marketPackageName.equals("com.qihoo.appstore")) {
            return base + ".qihoo";
        } else if (marketPackageName.equals("com.huawei.appmarket")) {
            return base + ".huawei";
        } else if (marketPackageName.equals("com.meizu.mstore")) {
            return base + ".mz";
        } else if (marketPackageName.equals("com.oppo.market")) {
            return base + ".nearme.gamecenter";
        } else if (marketPackageName.equals("com.bbk.appstore")) {
            return base + ".vivo";
        } else if (marketPackageName.equals("com.xiaomi.market")) {
            return base + ".mi";
        } else if (marketPackageName.equals("cn.ninegame.gamemanager")) {
            return base + ".aligames";
        } else {
            return base;
        }
    }

    // Maps a channel package name back to its market's package name, or "" if unknown.
    public static String getMarketName(String snakePackageName) {
        // This is the inverse of getSnakePackageName for the seven listed markets, so
        // getMarketName(getSnakePackageName("com.oppo.market")) gives back "com.oppo.market". The
        // bare base name, or any other value, falls through to "", and null throws as above.
        String base = "com.talvavia.snake";
        if (snakePackageName.equals(base + ".qihoo")) {
            return "com.qihoo.appstore";
        } else if (snakePackageName.equals(base + ".huawei")) {
            return "com.huawei.appmarket";
        } else if (snakePackageName.equals(base + ".mz")) {
            return "com.meizu.mstore";
        } else if (snakePackageName.equals(base + ".nearme.gamecenter")) {
            return "com.oppo.market";
        } else if (snakePackageName.equals(base + ".vivo")) {
            return "com.bbk.appstore";
        } else if (snakePackageName.equals(base + ".mi")) {
            return "com.xiaomi.market";
        } else if (snakePackageName.equals(base + ".aligames")) {
            return "cn.ninegame.gamemanager";
        } else {
            return "";
        }
    }

    /**
     * adapter is created in initView during construction, so this can be called right away; each
     * call replaces the whole list.
     */
    public void setMarkets(List<String> markets) {
        adapter.setData(markets);
    }


    static private class MarketAdapter extends BaseAdapter {
        List<String> markets = new ArrayList<>();
        private Context context;

        MarketAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<String> data) {
            // The entries are copied into the adapter's own list, so later changes to the caller's
            // list don't show until setData runs again. A null argument empties the list and then
            // throws in addAll.
            markets.clear();
            markets.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return markets.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // gets it back from the tag, so viewHolder is set on both paths.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.choose_market_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.market_name);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.market_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PackageInfo packageInfo = PackageUtil.getPackageInfo(markets.get(position));
            // A market whose package info comes back null shows its package name, with no icon
            // and no click listener.
            if (packageInfo != null) {
                // Icon and label come from the installed app through the application's
                // PackageManager, not through the adapter's context.
                Drawable drawable = packageInfo.applicationInfo.loadIcon(SkApplication.getInstance().getPackageManager());
                viewHolder.iconView.setImageDrawable(drawable);
                CharSequence charSequence = packageInfo.applicationInfo.loadLabel(SkApplication.getInstance().getPackageManager());
                viewHolder.nameView.setText(charSequence);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The package is read again at click time, using the captured position.
                        // launchMarket gets the channel package name, for example
                        // "com.talvavia.snake.huawei" for "com.huawei.appmarket", and the
                        // evaluate_pressed flag is stored only when it returns true.
                        String marketPackageName = markets.get(position);
                        if (PackageUtil.launchMarket(getSnakePackageName(marketPackageName), marketPackageName)) {
                            UserPrefs.getInstance().putBoolean("evaluate_pressed", true);
                        }
                    }
                });
            } else {
                // A recycled row may still carry the icon and click listener of an installed
                // market, so both are cleared here.
                viewHolder.iconView.setImageDrawable(null);
                viewHolder.nameView.setText(markets.get(position));
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameView;

            ImageView iconView;
        }
    }
}
