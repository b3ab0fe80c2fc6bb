/*
 * Lets the user pick a red-pack prop and send it into the current wedding room. initView builds
 * the adapter from getData, which keys the special props from PropManager by 0..n-1. It shows them
 * in a horizontal list and wires the start and close buttons. Start sends the selected prop
 * through ChatApi.sendRedPacket. On success the locally stored count of that prop drops by one.
 */
package com.talvavia.snake.module.social.wedding.dialog.redpackselect;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.model.entity.social.wedding.RedpackConfigWrapper;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.ChatApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import java.util.List;

/**
 * 抢红包道具选择Dialog
 */
public class RedpackSelectDialog extends DialogContainerView {
    private RecyclerView recyclerView;
    private TextView startView;
    private ImageView closeView;

    RedpackSelectAdapter adapter;

    public RedpackSelectDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.redpack_select_dialog, this);
        recyclerView = (RecyclerView) findViewById(R.id.redpack_select_rv);
        startView = (TextView) findViewById(R.id.redpack_game_start_tv);
        closeView = (ImageView) findViewById(R.id.redpack_select_close_iv);

        adapter = new RedpackSelectAdapter(getContext(), getData());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // 6dp is converted to pixels and passed as the only non-zero value of the item decoration.
        int spaceDp = DensityUtil.dpToPx(6f);
        recyclerView.addItemDecoration(new ListDividerDecoration(0, spaceDp, 0, 0));
        recyclerView.setAdapter(adapter);

        startView.setText("开始\"抢红包\"");

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection must exist before sending. The dialog closes right after the request
                // is sent, without waiting for the reply, and the result toast still appears from
                // the callback.
                if (adapter.selectedPosition >= 0) {
                    sendRedPacket();
                    close();
                } else {
                    ToastUtil.show("还没有选择红包哦");
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public static void show(Context context) {
        DialogBuilder.create()
                .setContentView(new RedpackSelectDialog(context))
                .setMode(1)
                .setBackKeyEnabled(true).build();
    }



    /**
     * The second null check covers a selectedPosition that has no matching key in the data.
     */
    private void sendRedPacket() {
        final PropModel prop = adapter.getSelectedProp();
        if (prop == null) {
            ToastUtil.show("还没有选择红包哦");
            return;
        }

        int propId = prop.getId();
        // desc starts empty, so the check below always replaces it with the default greeting.
        String desc = "";
        if (TextUtils.isEmpty(desc)) {
            desc = "普天同庆，看我撒苹果";
        }

        // The receiver is the current wedding id string from WeddingRoomManager, and the message
        // carries one packet of the chosen prop; type 2 and source 6 are passed as given.
        ChatApi.sendRedPacket(RedPacketMsgInfo.newBuilder()
                .setType(2)
                .setReceiver_id(WeddingRoomManager.getInstance().getWeddingIdStr())
                .setSource(6)
                .setDesc(desc)
                .setProp_id(propId).setRed_packet_num(1), new PidCallbackManager.Callback() {
            // Lowers the local owned count without asking the server, so an owned count of 3
            // becomes 2.
            public void handleSuccess(RedPacketMsgInfo redPacketMsgInfo) {
                LoginUserStore.setItemCount(prop.getId(), LoginUserStore.getItemCount(prop.getId()) - 1);
                ToastUtil.show("红包发送成功");
                close();
            }

            @Override
            public void onFail(TCPError error) {
                ToastUtil.show(error.desc);
            }

            @Override
            public void onSuccess(Object result) {
                // The raw result is cast to RedPacketMsgInfo before handling, so any other result
                // type would throw ClassCastException.
                handleSuccess((RedPacketMsgInfo) result);
            }
        });
    }

    /**
     * Keys are the list indices 0..n-1, which keeps the adapter's key lookup in getSelectedProp in
     * line with its index-based rows.
     */
    private SparseArray<RedpackConfigWrapper> getData() {
        SparseArray<RedpackConfigWrapper> data = new SparseArray<>();
        List<PropModel> models = PropManager.getInstance().getSpecialProps();
        for (int i = 0; i < models.size(); i++) {
            data.put(i, new RedpackConfigWrapper(models.get(i)));
        }
        return data;
    }
}
