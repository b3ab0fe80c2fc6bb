/*
 * Runs the gender filter chip for the nearby-people panel. Its filter state lives only in
 * NearPeopleView, which this class reads through getFilterType and writes through setFilterType.
 * The chip is visible only for tab index 3. Clicking it opens a popup of three options with the
 * current one marked as selected. Picking an option writes the new type, refreshes the chip label
 * and dismisses the popup.
 */
package com.talvavia.snake.module.social;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.social.nearPeople.NearPeopleView;

public class SocialFilterController extends BaseViewHolder {
    private NearPeopleView nearPeopleView;
    private LinearLayout filterLayout;
    private TextView filterText;

    public SocialFilterController(View ownView, NearPeopleView nearPeopleView) {
        super(ownView);
        this.nearPeopleView = nearPeopleView;
        // Both views are looked up inside ownView, so the layout passed in must contain
        // filter_select_layout and filter_selected_tv.
        this.filterLayout = (LinearLayout) findView(R.id.filter_select_layout);
        this.filterText = (TextView) findView(R.id.filter_selected_tv);

        filterLayout.setOnClickListener(filterClickListener);
    }

    /**
     * Every type other than 1 or 2, including 0 and unexpected values, falls through to the
     * show-all label.
     */
    private void updateFilterText(){
        int filterIndex = nearPeopleView.getFilterType();

        switch (filterIndex) {
            case 1:
                filterText.setText("只看男生");
                break;
            case 2:
                filterText.setText("只看女生");
                break;
            default:
                filterText.setText("查看全部");
                break;
        }
    }

    // 弹出筛选框
    SingleClickListener filterClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            showFilterPopup();
        }
    };

    /**
     * A new popup view is inflated on every click, so its selection state is rebuilt from
     * NearPeopleView each time rather than kept between openings.
     */
    private void showFilterPopup() {
        LayoutInflater inflaterDl = LayoutInflater.from(getContext());
        View view = inflaterDl.inflate(R.layout.social_filter_layout, null);
        int loc[] = new int[2];
        filterLayout.getLocationInWindow(loc);

        int width = DensityUtil.dp(4);
        // Aligns the popup 4dp left of the chip, for example a chip at x=300px on a density-2
        // screen gives 300 − 8 = 292px. The vertical offset is a fixed 28dp and does not follow
        // the chip's y.
        int posX = loc[0] - width;
        int posY = DensityUtil.dp(28f);

        // Declared final so the option listener below can dismiss this same popup.
        final PopupWindow popup = new FixedPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, posX, posY);

        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                switch (v.getId()) {
                    case R.id.filter_girl_tv:
                        nearPeopleView.setFilterType(2);
                        break;
                    case R.id.filter_boy_tv:
                        nearPeopleView.setFilterType(1);
                        break;
                    case R.id.filter_all_tv:
                        nearPeopleView.setFilterType(0);
                        break;
                }

                // Runs after setFilterType so the label reads the new type. It also runs, and the
                // popup closes, when the id matches none of the cases.
                updateFilterText();
                popup.dismiss();
            }
        };

        View girlFilterTv = view.findViewById(R.id.filter_girl_tv);
        View boyFilterTv = view.findViewById(R.id.filter_boy_tv);
        View allFilterTv = view.findViewById(R.id.filter_all_tv);

        girlFilterTv.setOnClickListener(listener);
        boyFilterTv.setOnClickListener(listener);
        allFilterTv.setOnClickListener(listener);

        // For types 0, 1 and 2 exactly one option is marked. Any other value marks none.
        girlFilterTv.setSelected(nearPeopleView.getFilterType() == 2);
        boyFilterTv.setSelected(nearPeopleView.getFilterType() == 1);
        allFilterTv.setSelected(nearPeopleView.getFilterType() == 0);
    }


    /**
     * Index 3 is the tab whose panel is nearPeopleView in SocialView.onTabSelected. The label is
     * refreshed on each show so it matches whatever type NearPeopleView now holds.
     */
    public void updateVisibility(int selectedIndex) {
        if (selectedIndex == 3) {
            filterLayout.setVisibility(View.VISIBLE);
            updateFilterText();
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }
}
