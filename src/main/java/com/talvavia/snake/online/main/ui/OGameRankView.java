/*
 * Keeps a live score board for the snakes in a game. setRankData turns an array of SnakeState into
 * RankItem rows, sorts them by score from high to low, and shows the top ten in a ListView plus a
 * separate row with the local player's full rank. RankItem objects come from a pool that is reused
 * across updates and grows only when needed. The items list holds references into that pool, and
 * RankAdapter reads them on each redraw. Snakes without a nickname are left out of both the list
 * and the ranking.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.entity.SnakeState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 游戏中的实时计分榜ui
 */

public class OGameRankView extends LinearLayout {

	private ListView listView;
	private TextView selfNumText;
	private TextView selfNameText;
	private TextView selfScoreText;

	private Context context;

	private RankAdapter adapter;

	/**
	 * Rows of the current update in sorted order; they are rebuilt from the pool on every
	 * setRankData call.
	 */
	private ArrayList<RankItem> items = new ArrayList<>();
	/**
	 * Indexed like the states array, so states[i] always fills rankItems[i].
	 */
	private RankItem[] rankItems;
	private ScoreComparator scoreComparator = new ScoreComparator();

	public OGameRankView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public OGameRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.online_game_rank, this);
		listView = (ListView) findViewById(R.id.game_rank_listview);
		selfNumText 	= (TextView) findViewById(R.id.online_grank_self_num);
		selfNameText 	= (TextView) findViewById(R.id.online_grank_self_name);
		selfScoreText 	= (TextView) findViewById(R.id.online_grank_self_score);

		adapter = new RankAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Runs when the pool is missing or smaller than the states array, sized to that array.
	 */
	private void allocateItems(int count) {
		rankItems = new RankItem[count];
		for (int i = 0; i < count; i++) {
			RankItem item = new RankItem();
			rankItems[i] = item;
		}
	}

	/**
	 * A null item blanks all three self fields, and rank is then ignored.
	 */
	private void showSelfRank(RankItem selfItem, int rank) {
		if(selfItem == null) {
			selfNumText.setText("");
			selfNameText.setText("");
			selfScoreText.setText("");
		} else {
			selfNumText.setText(rank + "");
			selfNameText.setText(selfItem.name);
			selfScoreText.setText(selfItem.score + "");
		}
	}

	public void setRankData(SnakeState[] states) {
		try {

			// A null array empties both the board and the self row.
			if (states == null) {
				items.clear();
				showSelfRank(null, 0);
				adapter.notifyDataSetChanged();
				return;
			}

			int count = states.length;

			// The pool is reused and only grows when a longer states array arrives, so most updates
			// do not allocate new items.
			if (rankItems == null || rankItems.length < count) {
				allocateItems(count);
			}

			// 重新填充items
			items.clear();
			RankItem selfItem = null;
			for (int i = 0; i < count; ++i) {
				SnakeState state = states[i];
				if (state.hasNoNickname()) {
					// 没有nickname的蛇过滤掉
					continue;
				}
				// Because the pool is indexed by i, the slots of skipped snakes stay unused for
				// this update.
				RankItem item = rankItems[i];


				// The name comes from skinKey. The score is lengthScale cut down to an int, so
				// 12.9 becomes 12.
				item.name = state.skinKey;
				item.score = (int) state.lengthScale;
				item.isSelf = state.isPlayer;

				items.add(item);

				if (state.isPlayer) {
					selfItem = item;
				}

			}

			// 排序
			Collections.sort(items, scoreComparator);

			// 设置自己的排行
			if (selfItem == null) {
				// 自己未上榜
				showSelfRank(null, 0);
			} else {
				// 自己上榜
				int rank = items.indexOf(selfItem) + 1;
				// Rank is the position in the whole sorted list, not only among the ten rows
				// shown, so a player 14th of 20 sees 14 here even though the list stops at 10.
				// indexOf finds the same object because RankItem does not override equals.
				// Collections.sort is stable, so equal scores keep their order from the states
				// array, and that order decides the player's rank among ties.
				showSelfRank(selfItem, rank);
			}

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Any exception is printed, and the rest of the update is skipped.
			e.printStackTrace();
		}
	}


	private class RankAdapter extends BaseAdapter {

		int highlightColor = Color.parseColor("#ff5758");
		int normalColor = Color.parseColor("#566069");

		@Override
		public int getCount() {
			// Caps the list at ten rows; snakes beyond that still count toward the self rank.
			return items.size() < 10 ? items.size() : 10;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			RankItemViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.game_rank_item, null);

				holder = new RankItemViewHolder();
				holder.numberText = (TextView) convertView.findViewById(R.id.game_rank_item_numb);
				holder.nameText = (TextView) convertView.findViewById(R.id.game_rank_item_name);
				holder.scoreText = (TextView) convertView.findViewById(R.id.game_rank_item_score);
				holder.iconView = (ImageView) convertView.findViewById(R.id.game_rank_item_icon);

				convertView.setTag(holder);
			} else {
				holder = (RankItemViewHolder) convertView.getTag();
			}

			int num = position + 1;

			// Gravity is reset to centered first because a recycled view may come from row 0,
			// which bottom-aligns its number.
			holder.numberText.setGravity(Gravity.CENTER);

			// The first three rows show a medal icon. Later rows hide it, which also clears an
			// icon left over on a recycled view.
			if (position == 0) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(R.drawable.winner_icon);
				holder.numberText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			} else if (position == 1) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(R.drawable.secend_icon);
			} else if (position == 2) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(R.drawable.third_icon);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}

			holder.numberText.setText(num + "");
			RankItem item = items.get(position);
			// The local player's row uses highlightColor, every other row uses normalColor.
			holder.numberText.setTextColor(item.isSelf ? highlightColor : normalColor);
			holder.nameText.setTextColor(item.isSelf ? highlightColor : normalColor);
			holder.scoreText.setTextColor(item.isSelf ? highlightColor : normalColor);
			holder.nameText.setText(item.name);
			holder.scoreText.setText(item.score + "");

			return convertView;
		}

		class RankItemViewHolder {
			TextView numberText;
			TextView nameText;
			TextView scoreText;
			ImageView iconView;
		}
	}

	class RankItem {
		public String name = "";
		public int score;
		public boolean isSelf;

	}

	/**
	 * Orders RankItems by score from high to low; equal scores compare as 0.
	 */
	class ScoreComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2)
		{
			return compareScore((RankItem) o1, (RankItem) o2);
		}

		public int compareScore(RankItem score, RankItem score2)
		{
			int a = score.score;
			int b = score2.score;

			if(a == b) {
				return 0;
			} else if(a > b) {
				// A higher first score returns -1 so it sorts earlier; for example, 30 against 20
				// gives -1.
				return -1;
			} else {
				return 1;
			}
		}
	}

}
