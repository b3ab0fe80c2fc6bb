/*
 * Adapter for one group's child rows: each row shows the child's name, with yellow text and a
 * highlight background when selected and an icon when enabled. Tapping a row notifies the
 * SelectListener if one is set, then marks only that position selected and refreshes the list.
 */
package com.talvavia.snake.lib.widget.customexpandlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.customexpandlistview.model.ExpandChild;

import java.util.List;

public class ChildItemAdapter extends BaseAdapter{

    private Context context;
    private List <ExpandChild> items;

    private LayoutInflater inflater;


    /**
     * Sets selected on every item, true only at selectedPos; an out-of-range index clears all
     * selections.
     */
    private void setSelectedPosition(int selectedPos) {

        int cnt = items.size();

        for (int i = 0; i < cnt; i++) {

            items.get(i).setSelected( i == selectedPos);
        }
    }

    public ChildItemAdapter(Context context, List<ExpandChild> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ExpandChild getChildItem(int idx){
        if (items == null) return null;
        // List.get throws for an index outside the list; a null list returns null instead.
        return items.get(idx);
    }
    
    private CustomExpandListView.SelectListener listener;

    public void setSelectListener(CustomExpandListView.SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getChildItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,  View convertView,   ViewGroup parent) {

        ViewHolder holder = null;

        // The row's views are inflated and cached in a tag holder the first time; recycled rows
        // reuse the holder without new lookups.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.exlv_children, null);

            holder.textView = (TextView) convertView.findViewById(R.id.tv_child);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_child);
            holder.cubeBgView = (ImageView) convertView.findViewById(R.id.child_cube_bg);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }


        final  ExpandChild child = getChildItem(position);

        if(child != null) {

            holder.textView.setText(child.name);
            holder.textView.setTextColor(child.selected ? context.getResources().getColor(R.color.yellow_ffd851) :
                    context.getResources().getColor(R.color.sk_white));
            // Unselected rows get a null background, so a recycled view drops any old highlight.
            holder.cubeBgView.setBackgroundDrawable( child.selected ? context.getResources().getDrawable(R.drawable.shop_expand_lv_child_selected_bg) :null);
            holder.iconView.setVisibility(child.enabled ? View.VISIBLE : View.GONE);
        }


                // The listener is set on every bind, so it captures this row's current position
                // and child rather than those of the row the view was recycled from.
                convertView.setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The callback runs before the flags change, so child.selected still
                            // holds its previous value inside it.
                            listener.onChildSelected(child);
                        }

                        setSelectedPosition(position);
                        // Refreshing rebinds every visible row, so text colour and highlight
                        // follow the new selection.
                        notifyDataSetChanged();

                    }
                });

        return convertView;
    }

    private class ViewHolder{

        TextView textView;
        ImageView iconView;
        ImageView cubeBgView;
    }
}
