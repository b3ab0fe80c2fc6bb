/*
 * Profile editor for the logged-in user. refreshView copies avatar, nickname, age, area and gender
 * from LoginUserStore into the views. Each edit path either sends its change or opens a dialog
 * that does, then refreshes from that store. dataChanged is set by a successful gender, nickname,
 * city or age edit, and the close button posts a HeadFrameChangedEvent only when it is set.
 * Renaming opens ChangeNickNameView when item 20001 is held, and otherwise a purchase dialog for
 * it.
 */
package com.talvavia.snake.module.user.edit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.uncertain_class.purchase.PropPurchaseDialog;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.wheelview.WheelCity;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SessionCallback;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.user.edit.avatar.AvatarModifyView;
import com.talvavia.snake.module.user.edit.avatar.HeadIconPanelView;

import org.greenrobot.eventbus.EventBus;

public class EditUserDataView extends DialogContainerView {
    private ImageView deleteButton;
    private HeadIconView avatarIcon;
    private TextView nameEdit;
    private EditText ageInput;
    private TextView alterButton;
    private ImageView manIcon;
    private ImageView womanIcon;
    private TextView cityText;
    private LinearLayout cityLayout;
    private ImageView redDot;

    /**
     * Kept from the constructor for the avatar dialog; the other paths use getContext().
     */
    private Context context;
    /**
     * Read only by the close button, to decide whether to post the change event.
     */
    private boolean dataChanged = false;

    /**
     * One listener is shared by five views and tells them apart by identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v == avatarIcon) {
                AvatarModifyView.show(context, new HeadIconPanelView.HeadIconChangeListener() {
                    @Override
                    public void onAvatarChanged() {
                        // An avatar change refreshes the view but does not set dataChanged.
                        refreshView();
                    }
                });
            } else if (v == manIcon) {
                // Tapping the gender already chosen does nothing. Otherwise GenderModifyView gets
                // 1 from the man icon or 2 from the woman icon.
                if (!LoginUserStore.getUserInfo().isMale())
                    GenderModifyView.show(getContext(), 1, genderCallback);
            } else if (v == womanIcon) {
                if (!LoginUserStore.getUserInfo().isFemale())
                    GenderModifyView.show(getContext(), 2, genderCallback);
            } else if (v == alterButton) {
                showNickChange();
            } else if (v == cityLayout) {
                // Guests only get a toast; the picker is not opened.
                if( LoginUserStore.isGuestLogin() ) {
                    ToastUtil.show("游客不能修改位置信息");
                }else {
                    String province = LoginUserStore.getUserInfo().area.province;
                    String city = LoginUserStore.getUserInfo().area.city;
                    // With no stored province, the wheel starts at a fixed default province and
                    // city.
                    if (TextUtils.isEmpty(province)) {
                        province = "北京";
                        city = "东城区";
                    }

                    WheelCity.show(getContext(), province, city, new WheelCity.CityPickCallback() {
                        @Override
                        public void onCityPicked(WheelCity info) {
                            String provinceStr = info.getProvince();
                            String cityStr = info.getCity();
                            Log.i("111", "onClosePayWindow: 城市设置   " + provinceStr + "   " + cityStr);
                            saveCity(provinceStr, cityStr);
                        }
                    });
                }
            }
        }
    };

    /**
     * After a gender change, the view reloads from the store and marks the data changed.
     */
    GenderModifyView.ModifyCallback genderCallback = this::refreshAndMarkChanged;

    public EditUserDataView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void bindUserInfo(UserInfo userInfo) {
        // The red dot shows only when neither gender is set, marking the missing choice.
        redDot.setVisibility(INVISIBLE);
        if (userInfo.isMale()) {
            manIcon.setImageResource(R.drawable.choose_icon);
            womanIcon.setImageResource(R.drawable.unchoose_icon);
        } else if (userInfo.isFemale()) {
            manIcon.setImageResource(R.drawable.unchoose_icon);
            womanIcon.setImageResource(R.drawable.choose_icon);
        } else {
            manIcon.setImageResource(R.drawable.unchoose_icon);
            womanIcon.setImageResource(R.drawable.unchoose_icon);
            redDot.setVisibility(VISIBLE);
        }
    }

    private void saveCity(String province, String city) {

        // On success the view reloads from LoginUserStore and is marked changed. On failure only a
        // toast is shown.
        LocationUtil.updateUserArea(province, city, new SessionCallback.SessionListener() {
            @Override
            public void onSuccess() {
                ToastUtil.show("更新成功");
                refreshView();
                dataChanged = true;
            }

            @Override
            public void onFailure(String errorReason) {
                ToastUtil.show(errorReason);
            }
        });
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_user_data_view, this);

        deleteButton = (ImageView) findViewById(R.id.amend_info_delete);
        avatarIcon = (HeadIconView) findViewById(R.id.amend_info_icon);
        nameEdit = (TextView) findViewById(R.id.login_user_name_edit_tx);
        ageInput = (EditText) findViewById(R.id.login_user_age_edit_tx);
        alterButton = (TextView) findViewById(R.id.amend_info_alter);
        manIcon = (ImageView) findViewById(R.id.amend_info_man);
        womanIcon = (ImageView) findViewById(R.id.amend_info_woman);
        cityText = (TextView) findViewById(R.id.login_user_city);
        cityLayout = (LinearLayout) findViewById(R.id.login_user_city_lay);
        redDot = (ImageView) findViewById(R.id.red_dot);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners of the event hear it only if some edit succeeded since this view
                // opened.
                if(dataChanged){
                    EventBus.getDefault().post(new HeadFrameChangedEvent());
                }
                close();
            }
        });

        avatarIcon.setOnClickListener(clickListener);
        alterButton.setOnClickListener(clickListener);
        manIcon.setOnClickListener(clickListener);
        womanIcon.setOnClickListener(clickListener);
        cityLayout.setOnClickListener(clickListener);
        // setupListeners also runs the first refreshView, so the fields are filled by the end of
        // construction.
        setupListeners();
    }

    private void setupListeners() {
        ageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 6 matches EditorInfo.IME_ACTION_DONE. Returning false leaves the
                // action to the default handling.
                if (6 == actionId) {
                    UserInfo userInfo = LoginUserStore.getUserInfo();
                    String age = ageInput.getText().toString().trim();
                    // The comparison is done as strings: a stored age of 18 and an input of "18"
                    // give the toast and no request.
                    if (("" + userInfo.age).equals(age)) {
                        ToastUtil.show("两次输入的年龄一致!");
                    } else {
                        saveAge();
                    }
                }
                return false;
            }
        });

        refreshView();
    }

    private void saveAge() {
        try {
            // Parsing comes before the request, so non-numeric input is caught below, shows a
            // toast and sends nothing.
            final int age = Integer.valueOf(ageInput.getText().toString());

            ProfileRequests.updateAge(ageInput.getText().toString(), new SessionCallback.SessionListener() {
                @Override
                public void onSuccess() {
                    ToastUtil.show("更新成功");
                    LoginUserStore.setAge(age);
                    dataChanged = true;
                }

                @Override
                public void onFailure(String errorReason) {
                    ToastUtil.show(errorReason);
                    // Refreshing puts the stored age back into the field in place of the rejected
                    // input.
                    refreshView();
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
            ToastUtil.show("请输入正确的年龄");
        }
    }

    private void showNickChange() {

        // The rename dialog opens only when at least one item 20001 is held.
        if (LoginUserStore.getItemCount(20001) > 0) {
            ChangeNickNameView nickNameView = new ChangeNickNameView(getContext());
            nickNameView.setOnNickChangeCallback(new SessionCallback.SessionListener() {
                @Override
                public void onSuccess() {
                    String nickname = LoginUserStore.getNickname();
                    // The field is filled from the store, which ChangeNickNameView has already
                    // updated before calling back.
                    nameEdit.setEnabled(false);
                    nameEdit.setText(nickname);
                    dataChanged = true;
                }

                @Override
                public void onFailure(String errorReason) {
                    refreshView();
                }
            });
            DialogHelper.showDialog(getContext(), nickNameView, 1);
        } else {
            // Both purchase callbacks are empty, so after buying, the user must tap again to open
            // the rename dialog.
            PropPurchaseDialog.buyPropById(getContext(), "20001", new SimpleHandler.SimpleCallback() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(String errorReason) {

                }
            });
        }
    }

    final void refreshAndMarkChanged() {
        refreshView();
        dataChanged = true;
    }

    /**
     * Overwrites every field from LoginUserStore, including any age text typed but not yet sent.
     */
    public void refreshView() {
        UserInfo userInfo = LoginUserStore.getUserInfo();
        avatarIcon.showAvatar(userInfo);
        nameEdit.setText(userInfo.nickname);
        ageInput.setText("" + userInfo.age);
        // setText moves the cursor, so it is put back at the end of the age text.
        ageInput.setSelection(ageInput.getText().toString().length());
        String str = LocationUtil.joinArea(userInfo.area.province, userInfo.area.city);
        cityText.setText(str);
        bindUserInfo(userInfo);
    }
}
