/*
 * Backs a list in which each row is one group, with that group's children shown in a ListView
 * nested in the row's footer. The footer is sized to hold every child, and a collapsed group hides
 * it with a bottom margin equal to minus that height. ExpandAnimation reads this same margin to
 * choose its direction. Group state, highlight and icon flags come from ExpandGroup, and child
 * selection reaches the shared SelectListener through each ChildItemAdapter.
 */
package com.talvavia.snake.lib.widget.customexpandlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandChild;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandGroup;

import java.util.ArrayList;

/**
 * 可展开列表Adapter
 * 
 */
public class ExpandListAdapter extends BaseAdapter {

	// children和groups的item内容存储在这里
	private ArrayList<ExpandGroup> groups = null;
	/**
	 * children.get(i) is read for each group index i, so this list needs at least as many entries
	 * as groups.
	 */
	private ArrayList<ArrayList<ExpandChild>> children = null;
	// 用于父类列表点击后expand的ChildItemAdapter的选中item
	private CustomExpandListView.SelectListener listener;
	// 布局文件解析器
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Per-child row height of 34 dp, converted to pixels and used to size the footer.
	 */
	private final int itemHeight;

	public ExpandListAdapter(Context context, ArrayList<ExpandGroup> gs, ArrayList<ArrayList<ExpandChild>> cs) {
		this.context = context;
		groups = gs;
		children = cs;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		context.getResources().getDisplayMetrics();
		itemHeight = DensityUtil.dpToPx(34.0F);
	}

	public ExpandGroup getGroup(int groupIndex) {
		// Returns null when no group list was given; otherwise an out-of-range index throws, as
		// ArrayList.get does.
		return (groups == null) ? null : groups.get(groupIndex);
	}

	public void setListener(CustomExpandListView.SelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return (groups == null) ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so an id follows the position rather than the group.
		return position;
	}
	
	// 为true时下一次刷新的footer以收起状态开始, 之后自动复位
	public boolean collapseNext = false;
	/**
	 * 显示item并给item填充数据 1.显示组控件 
	 * 2.显示小孩控件
	 * 3.为小孩控件填充数据
	 */
	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_layout, null);
			// 主区域
			holder.title = (TextView) convertView.findViewById(R.id.listview_item_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.listview_item_icon);
			holder.childList = (ListView) convertView.findViewById(R.id.listview_item_lv);
			holder.arrow = (ImageView) convertView.findViewById(R.id.listview_item_expand_iv);
			holder.root = (RelativeLayout) convertView.findViewById(R.id.group_root_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExpandGroup group = groups.get(groupPosition);

		// 显示 组
		if (group != null) {
			holder.title.setText(group.title);
			// 高亮显示
			holder.root.setBackgroundDrawable(group.highlighted ? context.getResources().getDrawable(R.drawable.shop_expand_lv_group_bg) : null);

			// The arrow shows only when the group has children, and its drawable flips with
			// isExpanded.
			if (children.get(groupPosition) == null || children.get(groupPosition).isEmpty()) {
				// 如果没有子代
				holder.arrow.setVisibility(View.GONE);
			} else {
				holder.arrow.setVisibility(View.VISIBLE);
				boolean expand = groups.get(groupPosition).isExpanded();
				holder.arrow.setBackgroundDrawable(context.getResources().getDrawable(expand ? R.drawable.shop_expand_lv_up_arrow : R.drawable.shop_expand_lv_down_arrow));
			}

			holder.icon.setVisibility(group.iconVisible ? View.VISIBLE : View.GONE);

			// 显示 小孩
			ChildItemAdapter childAdapter = new ChildItemAdapter(context, children.get(groupPosition));

			// A new child adapter is built on every getView call, even for a recycled row, and
			// receives whatever listener setListener last stored.
			childAdapter.setSelectListener(listener);
			holder.childList.setAdapter(childAdapter);
		}

		// 声明布局文件中的footer控件
		RelativeLayout listItemFooter = (RelativeLayout) convertView.findViewById(R.id.listview_item_footer);
		// 根据子项数量设置footer高度
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) listItemFooter.getLayoutParams();
		// Example: 3 children at 34 dp and density 2 give 3 × 68 = 204 px.
		params.height = children.get(groupPosition).size() * itemHeight;
		// State 0 hides the footer completely, with a margin of −204 in the example above and
		// visibility GONE.
		if (groups.get(groupPosition).state == 0) {
			params.bottomMargin = -params.height;

			listItemFooter.setVisibility(View.GONE);
		} else {
			
			// Only the first expanded group drawn consumes the flag: its footer is visible but
			// sits at the collapsed margin, so an ExpandAnimation built on it sees a non-zero
			// margin and slides it open to 0.
			if (collapseNext) {
				params.bottomMargin = -params.height;
				collapseNext = false;
			} else {
				params.bottomMargin = 0;
			}
			listItemFooter.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	// 组子控件的视图类
	private class ViewHolder {
		ImageView icon;
		TextView title;
		ListView childList;
		ImageView arrow;
		RelativeLayout root;
	}
}
