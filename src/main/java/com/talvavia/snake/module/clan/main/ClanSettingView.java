/*
 * Shows a clan's settings in a dialog and lets the user edit the icon, announcement, location and
 * join type, with each control enabled according to the user's role in the clan. The static show
 * method builds the view, then calls setClanInfo and setCallback; setClanInfo must run before any
 * click, because every listener reads clanInfo and joinType. One shared click listener sends each
 * tap to an icon browser, a city wheel, a rename dialog or the save step. The save step compares
 * the edited state with clanInfo, sends only the changed fields to the server, and on success
 * copies them into clanInfo, the clan cache and the callback.
 */
package com.talvavia.snake.module.clan.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.wheelview.WheelCity;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanLogoList;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.module.clan.create.ClanApproveType;
import com.talvavia.snake.module.clan.create.ClanIconBrowseView;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.social.clan.handler.ClanDismissHandler;

/**
 * 帮会设置界面
 */
public class ClanSettingView extends DialogContainerView {

    ClanIconView headIcon;
    TextView nameText;
    EditText announcementInput;
    TextView locationText;
    Button confirmButton;
    Button modifyButton;

    /**
     * Both stay null until the city wheel returns a pick; the confirm step treats an empty value
     * as no change of location.
     */
    String selectedProvince;
    String selectedCity;
    /**
     * Holds the join type currently shown; setClanInfo gives it a starting value, and the arrows
     * step it from there.
     */
    ClanApproveType joinType;

    @NonNull
    ClanInfo clanInfo;

    /**
     * May be null; each use is checked first.
     */
    SettingChangeCallback callback;

    private TextView joinTypeText;
    private View leftArrow;
    private View rightArrow;
    private View downArrow;

    public ClanSettingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_main_setting, this, true);

        findViewById(R.id.view_clan_main_setting_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClanSettingView.this.close();
            }
        });

        this.headIcon = (ClanIconView) findViewById(R.id.view_clan_main_setting_head_icon);
        this.nameText = (TextView) findViewById(R.id.view_clan_main_setting_name);
        this.announcementInput = (EditText) findViewById(R.id.view_clan_main_setting_announcement);
        this.locationText = (TextView) findViewById(R.id.view_clan_main_setting_location);
        this.joinTypeText = (TextView) findViewById(R.id.view_clan_main_setting_join_type);
        this.confirmButton = (Button) findViewById(R.id.view_clan_main_setting_confirm);
        this.modifyButton = (Button) findViewById(R.id.view_clan_main_setting_modify);
        this.leftArrow = findViewById(R.id.view_clan_main_setting_arrow_left);
        this.rightArrow = findViewById(R.id.view_clan_main_setting_arrow_right);
        this.downArrow = findViewById(R.id.view_clan_main_setting_down_arrow);


        // Lets a long announcement scroll inside the field instead of growing the view.
        this.announcementInput.setMovementMethod(new ScrollingMovementMethod());

        // The confirm button gets its listener here for every user; the other editable controls
        // get theirs in setClanInfo, according to role.
        this.confirmButton.setOnClickListener(clickListener);


        announcementInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the announcement is kept on a single line
                String content = announcementInput.getText().toString();
                // Calling setText runs this method again, but the new text has no line breaks, so
                // it stops after one more pass; pasting "a\nb" leaves "ab".
                if (content.contains("\n")) {
                    content = content.replace("\n", "");
                    announcementInput.setText(content);
                    // setText moves the cursor, so it is put back at the end of the text.
                    announcementInput.setSelection(announcementInput.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public static void show(Context context, @NonNull ClanInfo clanInfo, SettingChangeCallback callback) {
        ClanSettingView view = new ClanSettingView(context);
        view.setClanInfo(clanInfo);
        view.setCallback(callback);

        DialogHelper.showDialog(context, view, 1);
    }

    /**
     * Updates the stored type and its label together, so the label always matches what confirm
     * will compare.
     */
    private void setJoinType(ClanApproveType type) {
        this.joinType = type;
        this.joinTypeText.setText(type.getLabel());
    }


    public void setCallback(SettingChangeCallback callback) {
        this.callback = callback;
    }

    public void setClanInfo(@NonNull ClanInfo info) {
        this.clanInfo = info;

        headIcon.setAvatar(info);

        // Only a captain or vice-captain can open the icon browser; other users get no click
        // listener on the icon.
        headIcon.setOnClickListener(info.selfIsCaptain() || info.selfIsViceCaptain() ? clickListener : null);
        nameText.setText(info.name);
        announcementInput.setText(info.announcement);

        // INVISIBLE keeps the button's layout space for users who are not the captain, while the
        // down arrow uses GONE and gives its space up.
        modifyButton.setVisibility(info.selfIsCaptain() ? VISIBLE : INVISIBLE);
        modifyButton.setOnClickListener(info.selfIsCaptain() ? clickListener : null);

        locationText.setText(info.getProvince() + " " + info.getCity());
        locationText.setOnClickListener(info.selfIsCaptain() ? clickListener : null);

        downArrow.setVisibility(info.selfIsCaptain() ? VISIBLE : GONE);
        // Both arrows show only for members, so users outside the clan cannot step the join type.
        leftArrow.setVisibility(info.selfInClan() ? VISIBLE : INVISIBLE);
        rightArrow.setVisibility(!info.selfInClan() ? INVISIBLE : VISIBLE);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setJoinType(joinType.previous());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setJoinType(joinType.next());
            }
        });

        // Sets the starting type, which is also the baseline the confirm step checks changeType
        // against.
        setJoinType(info.getJoinType());
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Dispatch goes by the identity of the tapped view, so each branch matches one
            // control.
            if (v == headIcon) {
                ClanIconBrowseView.show(getContext(), new ClanIconBrowseView.IconSelectListener() {
                    @Override
                    public void onIconSelected(ClanLogoList.ClanLogo icon) {
                        // Only the displayed icon changes here; clanInfo.logoId stays the same
                        // until a save succeeds. The grade passed in comes from the clan's reward
                        // id.
                        headIcon.setClanIcon(icon, ClanConfigAccessor.getGradeByRewardId(clanInfo.rewardId));
                    }
                });
            } else if (v == locationText) {
                String province = clanInfo.getProvince();
                String city = clanInfo.getCity();
                // A clan with no province opens the wheel at a fixed default province and city.
                if (TextUtils.isEmpty(province)) {
                    province = "北京";
                    city = "东城区";
                }
                WheelCity.show(getContext(), province,
                        city, new WheelCity.CityPickCallback() {
                            @Override
                            public void onCityPicked(WheelCity city) {
                                // The pick only changes the fields and the label; clanInfo keeps
                                // the old location until a save succeeds.
                                selectedProvince = city.getProvince();
                                selectedCity = city.getCity();
                                Log.i("ClanSettingView", "onClosePayWindow: 城市设置   " + selectedProvince + "   " + selectedCity);
                                locationText.setText(selectedProvince + " " + selectedCity);
                            }
                        });
            } else if (v == modifyButton) {
                ClanNameModifyView.show(getContext(), new ClanNameModifyView.NameChangeCallback() {
                    @Override
                    public void onNameChanged(String name) {
                        // A rename is applied to clanInfo and reported through the callback at
                        // once, apart from the confirm save.
                        clanInfo.name = name;
                        nameText.setText(name);
                        if (callback != null) {
                            callback.onNameChanged(name, clanInfo);
                        }
                    }
                });
            } else if (v == confirmButton) {
                // A location counts as changed if either picked part is non-empty and differs;
                // picking the same province with a new city gives true, and both picked parts are
                // then sent.
                boolean changeCity = (!TextUtils.isEmpty(selectedProvince) && !clanInfo.getProvince().equals(selectedProvince))
                        || (!TextUtils.isEmpty(selectedCity) && !clanInfo.getCity().equals(selectedCity));
                // The chosen icon's name is compared with the stored logoId; with no icon chosen,
                // the logo counts as unchanged.
                boolean changeLogo = headIcon.getClanIcon() != null && !headIcon.getClanIcon().name.equals(clanInfo.logoId);
                boolean changeType = joinType != clanInfo.getJoinType();
                boolean changeAnnouncement = !announcementInput.getText().toString().equals(clanInfo.announcement);
                // With nothing changed, the view just closes and no request is sent.
                if (changeCity || changeLogo || changeType || changeAnnouncement) {
                    // Each unchanged field is sent as null, or 0 for the type; editing only the
                    // announcement sends (null, text, 0, null, null).
                    final String logoId = changeLogo ? headIcon.getClanIcon().name : null;
                    final String announcement = changeAnnouncement ? announcementInput.getText().toString() : null;
                    int type = changeType ? joinType.getValue() : 0;
                    final String province = changeCity ? selectedProvince : null;
                    final String city = changeCity ? selectedCity : null;

                    final DialogManager dialog = new DialogManager();
                    // Shows a progress dialog, which is dismissed on both success and failure.
                    dialog.show(getContext(), null, true);

                    ClanDismissHandler.Listener listener = new ClanDismissHandler.Listener() {
                        @Override
                        public void onSuccess() {
                            // Only the fields flagged as changed are copied into clanInfo, so
                            // values the server did not receive stay as they were.
                            dialog.dismiss();
                            if (changeCity) {
                                clanInfo.area.province = selectedProvince;
                                clanInfo.area.city = selectedCity;
                            }
                            if (changeLogo) {
                                clanInfo.logoId = logoId;
                            }
                            if (changeType) {
                                clanInfo.joinTypeInt = type;
                            }
                            if (changeAnnouncement) {
                                clanInfo.announcement = announcement;
                            }

                            // Stores the updated object under its clan id, then tells the callback
                            // and closes.
                            ClanCache.getInstance().putClanInfo(clanInfo.id, clanInfo);
                            if (callback != null) {
                                callback.onInfoSaved(clanInfo);
                            }
                            ToastUtil.show("修改成功");
                            ClanSettingView.this.close();
                        }

                        @Override
                        public void onFailure(String hint) {
                            // On failure the view stays open with the user's edits, and the
                            // server's hint is shown so the user can try again.
                            dialog.dismiss();
                            ToastUtil.show(hint);
                        }
                    };
                    ClanApi.updateClanInfo(logoId, announcement, type, province, city, listener);

                } else {
                    ClanSettingView.this.close();
                }
            }
        }
    };

    /**
     * onNameChanged fires right after a rename; onInfoSaved fires only after the server accepts a
     * save.
     */
    public interface SettingChangeCallback {
        void onNameChanged(String name, ClanInfo clanInfo);
        void onInfoSaved(ClanInfo clanInfo);
    }
}
