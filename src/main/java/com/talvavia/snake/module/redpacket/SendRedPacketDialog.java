/*
 * Runs the dialog for sending a red packet. The static show loads the special props and does
 * nothing when there are none. Otherwise setup stores the receiver, source and callback, lays the
 * form out for that source and displays the first prop. Choosing a prop through the popup calls
 * showProp, which puts the price info on priceText's tag and the share limit on numEdit's tag.
 * sendRedPacket later reads both tags: when the user owns none of the prop it buys one through the
 * pay flow first, then it sends the packet over ChatApi.
 */
package com.talvavia.snake.module.redpacket;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.KeyboardUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.store.item.RedPacketHelper;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.model.event.BroadcastEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.ChatApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SendRedPacketDialog extends DialogContainerView {
    public interface SendResultCallback {
        void onSent(RedPacketMsgInfo info);
    }
    /**
     * Value 1 means a single packet: the count row is hidden and the send uses a count of 1. Any
     * other value reads the count from numEdit.
     */
    private int sourceType;
    private String receiverId = "";
    ArrayList<PropModel> propList = new ArrayList<>();
    /**
     * Starts as an empty PropModel and is replaced by showProp. setup always calls showProp, so a
     * dialog opened through show never sends this placeholder.
     */
    private PropModel selectedProp = new PropModel();
    private FrameLayout numLayout;
    private EditText numEdit;
    private TextView appleText;
    FrameLayout selectLayout;
    private EditText descEdit;
    private TextView priceText;
    private ImageView closeIcon;
    TextView sendButton;
    /**
     * May be null; it is checked before onSent is called.
     */
    private SendResultCallback resultCallback;
    /**
     * Shared by selectLayout and sendButton; onClicked tells the two apart by comparing the view's
     * identity.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        final void onPropSelected(PropModel p) {
            SendRedPacketDialog.this.showProp(p);
        }

        public void onClicked(View v) {
            if (v == SendRedPacketDialog.this.selectLayout) {
                // Opens the prop popup anchored on selectLayout. The chosen prop comes back
                // through onPropSelected, which refreshes the form via showProp.
                RedPacketSelectPopView.show(SendRedPacketDialog.this.selectLayout, SendRedPacketDialog.this.propList, p -> onPropSelected(p));
            } else if (v == SendRedPacketDialog.this.sendButton) {
                SendRedPacketDialog.this.sendRedPacket();
            }
        }
    };

    public SendRedPacketDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so each findViewById below must run after this call.
        inflate(getContext(), R.layout.send_red_packet_dialog, this);
        this.sendButton = (TextView) findViewById(R.id.send_red_packet_tv);
        this.numLayout = (FrameLayout) findViewById(R.id.red_packet_num_fl);
        this.numEdit = (EditText) findViewById(R.id.red_packet_num_et);
        this.appleText = (TextView) findViewById(R.id.red_packet_apple_tv);
        this.selectLayout = (FrameLayout) findViewById(R.id.red_packet_select_fl);
        this.descEdit = (EditText) findViewById(R.id.red_packet_desc_et);
        this.priceText = (TextView) findViewById(R.id.red_packet_price_tv);
        this.closeIcon = (ImageView) findViewById(R.id.send_red_packet_close_iv);
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SendRedPacketDialog.this.onCloseClicked(view);
            }
        });
        this.selectLayout.setOnClickListener(this.clickListener);
        this.sendButton.setOnClickListener(this.clickListener);
        this.numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            // Clamps the entered count to the selected prop's share limit.
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Reads the field itself rather than cs. The setText calls below run this watcher
                // again, and on that second pass the value is already in range, so it is left
                // unchanged.
                String str = SendRedPacketDialog.this.numEdit.getText().toString();
                try {
                    if (!TextUtils.isEmpty(str)) {
                        int d = Integer.parseInt(str);
                        // The tag holds the share limit stored by showProp. With no tag, or with a
                        // limit of 0 or less, any number is kept as typed.
                        Integer s = (Integer) SendRedPacketDialog.this.numEdit.getTag();
                        if (s != null && s.intValue() > 0) {
                            // With a limit of 10, typing 25 becomes 10 and typing 0 becomes 1. In
                            // both cases the cursor is then moved to the end of the text.
                            if (d > s.intValue()) {
                                SendRedPacketDialog.this.numEdit.setText(String.valueOf(s));
                            } else if (d <= 0) {
                                SendRedPacketDialog.this.numEdit.setText(String.valueOf(1));
                            }
                            SendRedPacketDialog.this.numEdit.setSelection(SendRedPacketDialog.this.numEdit.getText().length());
                        }
                    }
                } catch (Exception e2) {
                    // Integer.parseInt throws on text too large for an int, such as 99999999999,
                    // and the field is reset to 1 instead.
                    SendRedPacketDialog.this.numEdit.setText(String.valueOf(1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.numLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SendRedPacketDialog.this.focusAndShowKeyboard(view);
            }
        });
    }

    /**
     * list must not be empty, because its first element is shown at once and an empty list throws
     * IndexOutOfBoundsException. show guarantees this by checking the size first.
     */
    public void setup(String receiver_id, int source, ArrayList<PropModel> list, SendResultCallback back) {
        this.receiverId = receiver_id;
        this.sourceType = source;
        this.propList = list;
        this.resultCallback = back;
        updateLayoutForMode(source);
        showProp(list.get(0));
    }

    public static void show(Context context, String receiver_id, int source, SendResultCallback back) {
        ArrayList<PropModel> list = getRedPackConfig();
        if (list.size() > 0) {
            SendRedPacketDialog view = new SendRedPacketDialog(context);
            view.setup(receiver_id, source, list, back);
            // Taps outside the dialog do not cancel it.
            DialogBuilder.create().setContentView(view).setMode(1).setCancelableOnTouchOutside(false).build();
        }
    }

    // Source 1 sends a single packet, so the count input is hidden.
    private void updateLayoutForMode(int source) {
        int countHidden;
        int visibility;
        if (source == 1) {
            countHidden = 1;
        } else {
            countHidden = 0;
        }
        FrameLayout frameLayout = this.numLayout;
        int priceTopMargin = 0;
        if (countHidden != 0) {
            // 8 and 0 are View.GONE and View.VISIBLE. GONE also removes the count row from the
            // layout.
            visibility = 8;
        } else {
            visibility = 0;
        }
        frameLayout.setVisibility(visibility);
        // With the count row hidden, the description and price rows get the 16dp top margin
        // instead of 7dp. The count row's bottom margin is only set while the row is visible.
        int defaultMargin = DensityUtil.dpToPx(7.0f);
        int selectMargin = DensityUtil.dpToPx(16.0f);
        if (countHidden == 0) {
            // These casts require the views to sit directly in a LinearLayout; any other parent
            // type throws ClassCastException.
            LinearLayout.LayoutParams numParams = (LinearLayout.LayoutParams) this.numLayout.getLayoutParams();
            numParams.bottomMargin = defaultMargin;
            this.numLayout.setLayoutParams(numParams);
        }
        LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) this.descEdit.getLayoutParams();
        descParams.topMargin = countHidden != 0 ? selectMargin : defaultMargin;
        this.descEdit.setLayoutParams(descParams);
        LinearLayout.LayoutParams priceParams = (LinearLayout.LayoutParams) this.priceText.getLayoutParams();
        if (countHidden == 0) {
            priceTopMargin = defaultMargin;
        } else {
            priceTopMargin = selectMargin;
        }
        priceParams.topMargin = priceTopMargin;
        this.priceText.setLayoutParams(priceParams);
    }

    private void focusAndShowKeyboard(View v) {
        this.numEdit.requestFocus();
        KeyboardUtil.showKeyboard(this.numEdit, getContext());
    }

    private void showProp(PropModel p) {
        this.selectedProp = p;
        // The purchase info is looked up by the prop's good id. Its goods_price is shown with two
        // decimals, so a price of 6 displays as ¥6.00.
        AppleInfo priceInfo = RedPacketHelper.findAppleInfo(p.getGoodInfoModel().getGoodId());
        this.appleText.setText(String.format("%d苹果", Integer.valueOf(p.getInfo().getDiamond())));
        this.priceText.setText(String.format("¥%.2f", Float.valueOf(((float) priceInfo.goods_price) * 1.0f)));
        // The price info is kept on priceText's tag so sendRedPacket can build a purchase order
        // without a second lookup.
        this.priceText.setTag(priceInfo);
        // The share limit stored on numEdit's tag is the value the text watcher clamps against.
        this.numEdit.setTag(Integer.valueOf(p.getInfo().getShareLimit()));
        this.numEdit.setHint(String.format("最多%d", Integer.valueOf(p.getInfo().getShareLimit())));
        // Clearing the field also runs the watcher, which ignores empty text. Switching props
        // therefore leaves the field empty, with the new limit shown as the hint.
        this.numEdit.setText("");
    }

    // Buys the red packet prop first when none is owned, then sends it.
    final void sendRedPacket() {
        final int id = this.selectedProp.getId();
        // The owned quantity is read once here. Both callbacks below compute the new stock from
        // this captured value rather than reading it again.
        final int count = LoginUserStore.getItemCount(id);
        int num = 1;
        if (count <= 0) {
            final AppleInfo apple = (AppleInfo) this.priceText.getTag();
            // A goods_id of 0 or less stops the send with a failure toast, and no purchase is
            // made.
            if (apple.goods_id <= 0) {
                ToastUtil.show("红包发送失败");
            } else {
                PayManager.payWithLoginCheck(getContext(), PayOrderBuilder.of(apple).setItemId(id).setItemType(this.selectedProp.getItemType()), new ApplePayCallback() {
                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onSuccess(AppleInfo apple) {
                        // After payment the stock is set to count + 1, and sendRedPacket runs
                        // again so the owned-stock check is repeated with the updated count.
                        LoginUserStore.setItemCount(id, count + 1);
                        SendRedPacketDialog.this.sendRedPacket();
                    }
                });
            }
        } else {
            String desc = this.descEdit.getText().toString().trim();
            if (TextUtils.isEmpty(desc)) {
                // An empty or blank description falls back to a default greeting.
                desc = "普天同庆，看我撒苹果";
            }
            // For source 1, num stays at 1; for any other source the typed count is used.
            if (this.sourceType != 1) {
                try {
                    String numStr = this.numEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(numStr)) {
                        ToastUtil.show("请输入红包个数");
                        return;
                    }
                    num = Integer.parseInt(numStr);
                } catch (Exception e2) {
                    // A parse failure only prints the stack trace and leaves num at 1, so the send
                    // goes ahead with a single packet.
                    e2.printStackTrace();
                }
            }
            // This branch is reached by a typed 0 or a negative value. When a share limit is set,
            // the watcher normally replaces such values with 1 before this point.
            if (num <= 0) {
                ToastUtil.show("请输入红包个数");
            } else {
                // desc may be reassigned above, so the anonymous callback needs this final copy.
                final String finalDesc = desc;
                // The request carries type 1, the receiver, the source, the description, the prop
                // id and the count. The reply is handled by the callback below.
                ChatApi.sendRedPacket(RedPacketMsgInfo.newBuilder().setType(1).setReceiver_id(this.receiverId).setSource(this.sourceType).setDesc(desc).setProp_id(id).setRed_packet_num(num), new PidCallbackManager.Callback() {
                    public void onSendSuccess(RedPacketMsgInfo msg) {
                        // The stock drops by one from the value read before sending. A
                        // BroadcastEvent is then posted on the default EventBus.
                        LoginUserStore.setItemCount(id, count - 1);
                        EventBus.getDefault().post(new BroadcastEvent());
                        ToastUtil.show("红包发送成功");
                        // source, desc and status 1 are written onto the reply object before it
                        // reaches resultCallback, so the caller gets these fields filled in from
                        // this dialog.
                        msg.source = SendRedPacketDialog.this.sourceType;
                        msg.desc = finalDesc;
                        msg.status = 1;
                        if (SendRedPacketDialog.this.resultCallback != null) {
                            SendRedPacketDialog.this.resultCallback.onSent(msg);
                        }
                        SendRedPacketDialog.this.close();
                    }

                    @Override
                    public void onFail(TCPError error) {
                        ToastUtil.show(error.desc);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // The reply is cast to RedPacketMsgInfo; any other type throws
                        // ClassCastException.
                        onSendSuccess((RedPacketMsgInfo) obj);
                    }
                });
            }
        }
    }

    final void onCloseClicked(View v) {
        close();
    }

    private static ArrayList<PropModel> getRedPackConfig() {
        // The special props are copied into a new ArrayList, so propList never refers to the
        // manager's own list.
        List<PropModel> configList = PropManager.getInstance().getSpecialProps();
        ArrayList<PropModel> result = new ArrayList<>();
        int size = configList.size();
        for (int i = 0; i < size; i++) {
            result.add(configList.get(i));
        }
        return result;
    }
}
