/*
 * Shows a list of provinces from the top-list config and reports the one the user taps. The
 * adapter copies the province names once, when it is created, and marks the row that matches
 * selectedProvince. Tapping a row passes its name to the registered listener, if there is one, and
 * closes the dialog. Tapping the outside layout closes the dialog without a callback.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.TopListConfig;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class ProvinceChooseDialog extends DialogContainerView {
    ListView listView;
    public ProvinceSelectedListener selectedListener;
    public String selectedProvince;
    TopListConfig topListConfig;

    public ProvinceChooseDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.dialog_province_choose, this);
        setCloseButtonEnable(R.id.outside_layout);
        listView = (ListView) findViewById(R.id.list_view);
        // This must be read before the adapter is built, because the adapter constructor copies
        // from it.
        topListConfig = ConfigManager.getInstance().getTopListConfig();
        listView.setAdapter(new ProvinceListAdapter());
    }

    public void setProvinceSelectedListener(ProvinceSelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface ProvinceSelectedListener {
        void onProvinceSelected(String province);
    }

    class ProvinceListAdapter extends BaseAdapter {
        List<String> provinces = new ArrayList<>();

        ProvinceListAdapter() {
            // With no config or no province list, provinces stays empty and the ListView shows no
            // rows.
            if (topListConfig != null && topListConfig.provinceList != null) {
                provinces.addAll(topListConfig.provinceList);
            }
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int i) {
            return provinces.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Rows are recycled, so everything below is reset on every call. setText drops any
            // suffix appended earlier, and both branches set a background.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_province_choose_item, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            textView.setText(provinces.get(position));
            // selectedProvince is read each time a row is bound, so it should be set before the
            // list is drawn. Matching goes through TextUtil.equalsOrBothEmpty, and the matched row
            // gets the suffix and a fixed background.
            if (TextUtil.equalsOrBothEmpty(provinces.get(position), selectedProvince)) {
                textView.append("（已选择）");
                textView.setBackgroundResource(R.drawable.shape_ebecf4);
            } else {
                textView.setBackgroundResource(R.drawable.sel_ebecf4_ffffff);
            }

            textView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (selectedListener != null) {
                        // The name is looked up by the captured position at click time. With no
                        // listener set, the tap only closes the dialog.
                        selectedListener.onProvinceSelected(provinces.get(position));
                    }
                    close();
                }
            });
            return view;
        }
    }

}
