/*
 * Shows a full-screen form for creating a clan, with a name, an announcement, a join approval type
 * stepped through with two arrows, and an icon picked from a browse view. The name field is
 * filtered on each keystroke by ClanNameInputFilter, and newlines are stripped from the
 * announcement as they appear. The confirm button calls submit, which checks the name, then the
 * announcement, then the diamond balance. If diamonds are short it opens payment; otherwise it
 * asks ClanCache to create the clan. On success createClan fetches member uids, and onClanCreated
 * opens an invite screen, posts ClanStateChangedEvent and closes this view.
 */
package com.talvavia.snake.module.clan.create;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanLogoList;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.game.text.SensitiveWordFilter;
import com.talvavia.snake.module.home.main.event.clan.ClanStateChangedEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建战队界面
 */
public class ClanCreateView extends FragmentLayoutBase {

    private EditText nameInput;
    EditText announcementInput;
    private TextView joinTypeText;
    private View arrowLeft;
    private View arrowRight;
    private ClanIconView iconView;
    private Button browseButton;
    private TextView confirmButton;

    /**
     * Both are set inside initViews before any click can happen, so the arrow handlers and submit
     * can read them without a null check.
     */
    private ClanApproveType joinType;
    private ClanLogoList.ClanLogo selectedIcon;

    /**
     * Each match of these two single-character patterns is one counted character in
     * validateLength.
     */
    private static final Pattern CHINESE_PATTERN = Pattern.compile("([\\u4e00-\\u9fa5])");
    private static final Pattern ALNUM_PATTERN = Pattern.compile("([a-zA-Z0-9])");
    /**
     * Anchored at both ends, so find() succeeds only when every character is a CJK ideograph, a
     * letter or a digit.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");

    public ClanCreateView(Context context) {
        super(context);
        this.initViews(context);
    }

    /**
     * Builds the confirm label, e.g. cost 30 gives "创建30 apple", with the apple icon drawn over
     * the trailing word.
     */
    private static CharSequence buildCostText(Context context, int cost) {
        // Alignment 1 is ImageSpan.ALIGN_BASELINE.
        ImageSpan appleSpan = new ImageSpan(context, R.drawable.icon_apple_small, 1);
        String text = "创建" + String.valueOf(cost) + " apple";
        SpannableString spannable = new SpannableString(text);
        // The placeholder is found by indexOf, so this relies on "apple" appearing only after the
        // cost number. The flag 17 used below is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        int start = text.indexOf("apple");
        int placeholderStart = text.indexOf("apple");
        String placeholder = "apple";
        int placeholderLength = placeholder.length();
        // the "apple" placeholder is drawn as the apple icon
        spannable.setSpan(appleSpan, start, placeholderStart + placeholderLength, 17);
        return spannable;
    }

    public static void show(Context context) {
        FragmentUtil.showFragment(context, new ClanCreateView(context));
    }

    /**
     * Keeps the logo for submit, which sends its name, and shows it in the preview.
     */
    void setIcon(ClanLogoList.ClanLogo logo) {
        this.selectedIcon = logo;
        this.iconView.setIcon(logo, null);
    }

    private void setJoinType(ClanApproveType type) {
        this.joinType = type;
        this.joinTypeText.setText(type.getLabel());
    }

    /**
     * Runs the same name checks, in the same order, as the first half of submit. It toasts the
     * first failure and returns false; it returns true only if all pass.
     */
    public static boolean isValidName(String name) {
        String error;
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("战队名不能为空");
        } else if (!matchesAllowedChars(name)) {
            ToastUtil.show("战队名称只能使用中文英文和数字");
        } else {
            error = validateLength(name);
            if (error != null) {
                ToastUtil.show(error);
                return false;
            }

            if (!SensitiveWordFilter.getInstance().isValid(name)) {
                ToastUtil.show("战队名称包含敏感词汇");
                return false;
            }

            return true;
        }
        return false;
    }

    // Chinese characters count as 2, letters and digits as 1
    private static String validateLength(String name) {
        Matcher chineseMatcher = CHINESE_PATTERN.matcher(name);
        int length;
        // The empty loop body is intended: each find() moves past one match, so the loop variable
        // ends as the match count.
        for (length = 0; chineseMatcher.find(); ++length) {
        }

        Matcher alnumMatcher = ALNUM_PATTERN.matcher(name);
        int alnumCount;
        for (alnumCount = 0; alnumMatcher.find(); ++alnumCount) {
        }

        // Weighted length, e.g. "战队AB" gives 2*2 + 2 = 6. It is only meaningful after
        // matchesAllowedChars, because other characters are not counted.
        length = length * 2 + alnumCount;
        // Accepts weighted lengths 2 through 14: a single letter (1) is too short, and eight
        // ideographs (16) are too long.
        return length < 2 ? "战队名称最短2个字符" : (length > 14 ? "战队名称超过规定长度" : null);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_create, this, true);
        this.findViewById(R.id.view_clan_create_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClanCreateView.this.finish();
            }
        });
        this.nameInput = (EditText) this.findViewById(R.id.view_clan_create_name);
        this.announcementInput = (EditText) this.findViewById(R.id.view_clan_create_announcement);
        this.joinTypeText = (TextView) this.findViewById(R.id.view_clan_create_join_type);
        this.arrowLeft = this.findViewById(R.id.view_clan_create_arrow_left);
        this.arrowRight = this.findViewById(R.id.view_clan_create_arrow_right);
        this.iconView = (ClanIconView) this.findViewById(R.id.view_clan_create_icon);
        this.browseButton = (Button) this.findViewById(R.id.view_clan_create_browse);
        this.confirmButton = (TextView) this.findViewById(R.id.view_clan_create_confirm_bt);
        this.arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClanCreateView.this.setJoinType(ClanCreateView.this.joinType.previous());
            }
        });
        this.arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClanCreateView.this.setJoinType(ClanCreateView.this.joinType.next());
            }
        });
        // Sets the starting type before any arrow click, because the arrow handlers call
        // previous() or next() on the current value.
        this.setJoinType(ClanApproveType.DONT_NEED_APPROVE);
        // Ensures selectedIcon is never null, because submit reads selectedIcon.name.
        this.setIcon(ClanLogoList.getInstance().getDefaultLogo());
        this.browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The browse view receives a listener built around this form.
                ClanIconBrowseView.show(context, ClanCreateIconListener.create(ClanCreateView.this));
            }
        });
        // The cost is read once, when the view is built.
        this.confirmButton.setText(buildCostText(this.getContext(), ClanCache.getClanConfig().createClanCostDiamond));
        this.confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                ClanCreateView.this.submit();
            }
        });
        // Replaces any filters the layout declared on this field with this single name filter.
        this.nameInput.setFilters(new InputFilter[]{new ClanCreateView.ClanNameInputFilter()});
        this.announcementInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // the announcement stays on a single line
                String announcement = ClanCreateView.this.announcementInput.getText().toString();
                // Removes every newline, wherever it was typed or pasted, then moves the cursor
                // to the end.
                if (announcement.contains("\n")) {
                    // setText fires onTextChanged again, but the new text has no newline, so the
                    // second pass does nothing and the listener does not loop.
                    ClanCreateView.this.announcementInput.setText(announcement.replace("\n", ""));
                    ClanCreateView.this.announcementInput.setSelection(ClanCreateView.this.announcementInput.getText().length());
                }
            }
        });
    }

    private static boolean matchesAllowedChars(String name) {
        Matcher matcher = NAME_PATTERN.matcher(name);
        return matcher.find();
    }

    /**
     * Compares the stored balance with the configured creation cost; a balance equal to the cost
     * is enough.
     */
    private boolean hasEnoughDiamonds() {
        return LoginUserStore.getDiamond() >= ClanCache.getClanConfig().createClanCostDiamond;
    }

    /**
     * An empty or null uid list, including the null passed when the fetch fails, leads to the
     * invite-more screen instead of the friend list.
     */
    void onClanCreated(ArrayList<String> uids) {
        if (uids != null && !uids.isEmpty()) {
            ClanCreatedInviteFriendView.show(this.getFragmentManager(), uids);
        } else {
            ClanCreatedInviteMoreView.createView(this.getFragmentManager());
        }

        // Posted before finish() so that listeners learn of the new clan while this view closes.
        EventBus.getDefault().post(new ClanStateChangedEvent());
        this.finish();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Validation stops at the first failing check and toasts it, so the user sees one message per
     * tap.
     */
    void submit() {
        // Only the trimmed name is validated; the create request below reads the field again
        // without trimming.
        String name = this.nameInput.getText().toString().trim();
        String text;
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("战队名不能为空");
        } else if (!matchesAllowedChars(name)) {
            ToastUtil.show("战队名称只能使用中文英文和数字");
        } else {
            text = validateLength(name);
            if (text != null) {
                ToastUtil.show(text);
            } else if (!SensitiveWordFilter.getInstance().isValid(name)) {
                ToastUtil.show("战队名称包含敏感词汇");
            } else {
                text = this.announcementInput.getText().toString();
                if (!SensitiveWordFilter.getInstance().isValid(text)) {
                    ToastUtil.show("战队公告包含敏感词汇");
                } else if (!this.hasEnoughDiamonds()) {
                    // When the balance is short, this opens a payment for the full creation cost.
                    // Clan creation does not start here, so it only begins from a later tap on
                    // confirm.
                    PayManager.payDiamond(this.getContext(), ClanCache.getClanConfig().createClanCostDiamond, PayParams.forType(24), new ApplePayCallback() {
                        @Override
                        public void onFail(String message) {
                            ToastUtil.show(message);
                        }

                        @Override
                        public void onSuccess(AppleInfo info) {
                        }
                    });
                } else {
                    // The dialog stays up until either callback dismisses it.
                    final DialogManager loadingDialog = new DialogManager();
                    loadingDialog.show(this.getContext(), null, true);
                    ClanCache.getInstance().createClan(this.nameInput.getText().toString(), this.selectedIcon.name, this.announcementInput.getText().toString(), this.joinType, new ClanCache.ClanSimpleCallback() {
                        @Override
                        public void onSuccess() {
                            loadingDialog.dismiss();
                            ClanCreateView.this.createClan();
                        }

                        @Override
                        public void onError(String message) {
                            loadingDialog.dismiss();
                            ToastUtil.show(message);
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs after the server has created the clan. Both callbacks dismiss the dialog and then
     * continue to onClanCreated, so a failed fetch still completes creation.
     */
    void createClan() {
        final DialogManager loadingDialog = new DialogManager();
        loadingDialog.show(this.getContext(), null, true);
        ClanCache.getInstance().fetchMemberNames(new ClanCache.ClanMemberNamesCallback() {
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                ClanCreateView.this.onClanCreated(null);
            }

            @Override
            public void onSuccess(ArrayList<String> uids) {
                loadingDialog.dismiss();
                ClanCreateView.this.onClanCreated(uids);
            }
        });
    }

    /**
     * Caps the name at a total of 14 as measured by TextUtil.chineseAwareLength, trimming pasted
     * text rather than dropping it entirely.
     */
    public static class ClanNameInputFilter implements InputFilter {
        private final int maxLength = 14;

        public ClanNameInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // input is the text being inserted; replaced is the part of the existing text it
            // overwrites, which is empty for a plain insert.
            String input = source.subSequence(start, end).toString();
            String replaced = dest.subSequence(dstart, dend).toString();
            // Returning "" rejects the whole insertion whenever the inserted text fails the
            // TextUtil.isAlphanumeric check.
            if (!TextUtil.isAlphanumeric(input)) {
                return "";
            } else {
                // length still available once the replaced part is removed
                int remaining = 14 - (TextUtil.chineseAwareLength(dest.toString()) - TextUtil.chineseAwareLength(replaced));
                // Example: with 12 already used and nothing replaced, remaining is 2. At 14 or
                // more used, any insert is refused.
                if (remaining <= 0) {
                    return "";
                } else if (remaining >= TextUtil.chineseAwareLength(input)) {
                    // Per the InputFilter contract, null keeps the source text unchanged.
                    return null;
                } else {
                    StringBuilder builder = new StringBuilder();
                    int index = 0;

                    // Copies characters one at a time until the next one would overrun. Example:
                    // remaining 3 and characters measuring 2 each: the first is kept (left 1), and
                    // the second would give -1, so the loop breaks with one character kept.
                    for (int length = input.length(); index < length; ++index) {
                        String ch = input.substring(index, index + 1);
                        int left = remaining - TextUtil.chineseAwareLength(ch);
                        if (left < 0) {
                            break;
                        }

                        builder.append(ch);
                        remaining = left;
                        if (left == 0) {
                            break;
                        }
                    }

                    return builder.toString();
                }
            }
        }
    }
}
