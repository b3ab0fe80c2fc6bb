/*
 * Binds each puzzle piece config to one cell of a horizontal chip list. The owned count from
 * HomePieceManager decides the cell's look: the coloured image and an "xN" badge when at least one
 * is owned, the grey image with no badge otherwise. The same count enables or disables the cell.
 * Tapping the cell first asks for login when one is needed, and otherwise opens the send dialog
 * for that piece id.
 */
package com.talvavia.snake.module.home.page.piece.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.activity.PieceModel;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.module.home.page.piece.ui.PuzzlePieceSendDialog;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.loginUI.LoginDialog;

import java.util.List;

/**
 * Desc : 拼图碎片列表
 */

public class PieceChipAdapter extends BaseRecyclerAdapter<PieceModel> {

    /**
     * Each row uses the piece chip item layout, and the passed list becomes the adapter's initial
     * data.
     */
    public PieceChipAdapter(Context context, List<PieceModel> projects) {
        super(context, R.layout.puzzle_piece_chips_item_view, projects);
    }

    @Override
    protected void convert(final ViewHolder holder, final PieceModel model, final int position) {
        //设置图片 拥有
        ImageView chipIcon = (ImageView) holder.getView(R.id.piece_chips_img_iv);
        // The count is read at bind time, so a cell only shows a new count after the adapter is
        // notified and the row is bound again.
        int num = HomePieceManager.getInstance().getPieceCount(model.id);
        String url = num > 0 ? model.imgurl: model.grey_imgurl;
        ImageLoader.displayImage(url, chipIcon);

        //拥有的数量
        TextView numTV = (TextView) holder.getView(R.id.piece_chips_num_tv);
        numTV.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when the badge is hidden, so a zero count still leaves "x0" in the
        // gone view.
        numTV.setText("x" + num);

        //名字
        TextView nameTV = (TextView) holder.getView(R.id.piece_name_tv);
        nameTV.setText(model.name);

        //是否可点: 数量大于0才能点
        holder.getConvertView().setEnabled(num > 0);

        //点击赠送, 未登录时先登录
        holder.getConvertView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // The login check runs on every tap, not at bind time, so a user who logs in after
                // the list was drawn goes straight to the send dialog.
                if (LoginHelper.needLogin()) {
                    LoginDialog.show(view.getContext(), "LP00", null);
                } else {
                    // Uses the holder's current view context and the model captured for this bind,
                    // so a recycled cell sends the piece it was last bound to.
                    PuzzlePieceSendDialog.show(holder.getConvertView().getContext(), model.id);
                }
            }
        });
    }


}
