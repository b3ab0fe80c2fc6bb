/*
 * Shapes the column header row of a rank list to match the selected RankKey: the column titles,
 * whether the gender and show spacers and the captain column appear, and the sort column's size
 * and padding. updateHeader first clears the sort column's weight and gravity, then applies one of
 * three layouts: team, all columns, or user. The team and user layouts overwrite the sort column's
 * width and padding. The all-columns layout leaves them as the previous layout set them, so the
 * order of switches affects how that layout looks.
 */
package com.talvavia.snake.module.rank.rankAll.viewController;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.rank.rankAll.data.RankKey;

public class RankListHeaderViewController extends BaseViewHolder {
    private TextView nameView;
    private TextView sortView;
    private TextView captainView;
    private View genderSpaceView;
    private View showSpaceView;

    public RankListHeaderViewController(View view) {
        super(view);
        nameView = (TextView) findView(R.id.list_tab_name_tv);
        sortView = (TextView) findView(R.id.list_tab_sort_tv);
        captainView = (TextView) findView(R.id.list_tab_captain_tv);
        genderSpaceView = findView(R.id.gender_title_space);
        showSpaceView = findView(R.id.show_title_space);
    }

    /**
     * A null or empty sort title hides the sort column entirely instead of showing an empty cell.
     */
    private void setHeaderTexts(String name, String captain, String sort){
        nameView.setText(name);
        captainView.setText(captain);

        if(!TextUtils.isEmpty(sort)){
            sortView.setVisibility(View.VISIBLE);
            sortView.setText(sort);
        }else{
            sortView.setVisibility(View.GONE);
        }
    }

    /**
     * The team layout hides both spacer columns and gives the sort column a fixed 104dp width. Its
     * padding is 27dp on the left and 20dp on the right, converted to pixels for the screen
     * density.
     */
    private void applyTeamLayout(){
        genderSpaceView.setVisibility(View.GONE);
        showSpaceView.setVisibility(View.GONE);
        captainView.setVisibility(View.VISIBLE);

        int wrapWidth = DensityUtil.dpToPx(104);
        RankViewHelper.setSize(sortView, wrapWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        int left27 = DensityUtil.dpToPx(27);
        int right20 = DensityUtil.dpToPx(20);
        sortView.setPadding(left27, 0, right20, 0);
    }

    /**
     * Only visibility changes here. The sort column's size, padding and text stay as the last
     * layout or setHeaderTexts left them.
     */
    private void showAllColumns(){
        genderSpaceView.setVisibility(View.VISIBLE);
        showSpaceView.setVisibility(View.VISIBLE);
        captainView.setVisibility(View.VISIBLE);
    }

    /**
     * The user layout hides the captain column and leaves its text untouched. The sort column
     * wraps its content with 40dp of left padding. The right padding is 82dp when it shows the
     * segment title and 46dp when it shows the length title.
     */
    private void applyUserLayout(boolean showSegment){
        nameView.setText("用户名");
        genderSpaceView.setVisibility(View.VISIBLE);
        showSpaceView.setVisibility(View.VISIBLE);
        captainView.setVisibility(View.GONE);

        if(showSegment){
            RankViewHelper.setSize(sortView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sortView.setPadding(DensityUtil.dpToPx(40), 0, DensityUtil.dpToPx(82), 0);
            sortView.setText("段位");
            sortView.setVisibility(View.VISIBLE);
        }else{
            RankViewHelper.setSize(sortView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sortView.setPadding(DensityUtil.dpToPx(40), 0, DensityUtil.dpToPx(46), 0);
            sortView.setText("长度");
            sortView.setVisibility(View.VISIBLE);
        }
    }

    public void updateHeader(RankKey rankKey){
        //清除layout带来的排序视图居中问题
        ((LinearLayout.LayoutParams)sortView.getLayoutParams()).weight = 0;
        sortView.setGravity(Gravity.LEFT);

        int category = rankKey.category;
        if(category == 5){
            setHeaderTexts("战队名", "队长", "活跃点");
            applyTeamLayout();
        }else if(category == 2){
            setHeaderTexts("用户名", "Show值", null);
            showAllColumns();
        }else if(category == 1){
            if(rankKey.subIndex == 0){
                applyUserLayout(true);
            }else if(rankKey.subIndex == 1){
                setHeaderTexts("用户名", "Show值", null);
                showAllColumns();
            }else {
                applyUserLayout(false);
            }
        }else{
            // Covers categories 0, 3, 4 and any other value. Only category 0 gets the segment
            // column; category 3, for example, gets the length column.
            applyUserLayout(category == 0);
        }
    }
}
