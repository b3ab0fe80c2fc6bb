/*
 * Card editor for a wedding invitation: it shows the chosen time, a shortened greeting and the
 * names of the selected template and music, and opens a locked modal dialog to change each of
 * them. setupNewWedding or bindWedding must run before any click or getter, because all of them
 * read the wedding record those methods set. setupNewWedding starts a fresh record with the first
 * configured template and music, while bindWedding loads an existing record and remembers its
 * greeting, template and music for the is...Changed checks. The button submits the record through
 * MarryManager.createWedding. The default and restore steps write isChecked flags directly onto
 * the shared ConfigManager lists.
 */
package com.talvavia.snake.module.social.church.conduct;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.wedding.MusicInfo;
import com.talvavia.snake.app.config.wedding.TemplateInfo;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.church.widget.WeddingMultiEditView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeddingCardEditView extends RelativeLayout {
    /**
     * Gets onResult(true) after a successful create and onDismiss from the close icon; it may be
     * null, and both uses check for that.
     */
    private WeddingOperator operator;
    private TextView timeText;
    private RelativeLayout descLayout;
    private TextView descText;
    private RelativeLayout templateLayout;
    private TextView templateText;
    private RelativeLayout musicLayout;
    private TextView musicText;
    private TextView titleText;
    private Button operateButton;

    /**
     * Null until setupNewWedding or bindWedding runs; every handler and getter dereferences it.
     */
    private MarryWeddingInfo wedding;
    private String originalContent;
    /**
     * Set only by the restore methods when a config entry matches the record's id; otherwise they
     * keep their previous value, which is 0 on a new view.
     */
    private int originalTemplateId;
    private int originalMusicId;

    /**
     * Delegates with a null operator; setOperator can supply one later.
     */
    public WeddingCardEditView(Context context) {
        this(context, null);
    }

    public WeddingCardEditView(Context context, WeddingOperator operator) {
        super(context);
        this.operator = operator;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.wedding_card_edit_view, this);
        timeText = (TextView) findViewById(R.id.card_time_tv);
        descLayout = (RelativeLayout) findViewById(R.id.card_desc_layout);
        descText = (TextView) findViewById(R.id.card_desc_tv);
        templateLayout = (RelativeLayout) findViewById(R.id.card_template_layout);
        templateText = (TextView) findViewById(R.id.card_template_tv);
        musicLayout = (RelativeLayout) findViewById(R.id.card_music_layout);
        musicText = (TextView) findViewById(R.id.card_music_tv);
        titleText = (TextView) findViewById(R.id.card_title_tv);
        operateButton = (Button) findViewById(R.id.card_operate_btn);

        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default text is written onto the record itself, so getInviteContent sees it
                // too, but descText is not refreshed.
                if (wedding.content == null || wedding.content.isEmpty()) {
                    wedding.content = getResources().getString(R.string.default_invite_text);
                }

                // A failure is only toasted and the card stays open, so the user can press the
                // button again.
                MarryManager.getInstance().createWedding(wedding, new SimpleHandler.SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        if (operator != null) {
                            operator.onResult(true);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        ToastUtil.show(errMsg);
                    }
                });
            }
        });
        findViewById(R.id.card_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.onDismiss();
                }
            }
        });

        // 编辑文案
        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentEditor();
            }
        });
        templateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTemplateChooser();
            }
        });
        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMusicChooser();
            }
        });
    }

    /**
     * The 75-character cap and a dialog that neither the back key nor an outside touch can close
     * mean it ends only through the editor's operator callbacks.
     */
    private void showContentEditor() {
        WeddingMultiEditView editView = new WeddingMultiEditView(getContext());
        editView.setContentText(wedding.content);
        editView.setTitle("请填写请柬致辞");
        editView.setHintText("在这里写下想对朋友们说的话…");
        editView.setMaxContentLength(75);

        Dialog dialog = DialogBuilder.create().setContentView(editView)
                .setMode(1)
                .setBackKeyEnabled(false).setCancelableOnTouchOutside(false)
                .build();
        editView.setOperator(new WeddingOperator() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }

            @Override
            public void onResult(boolean ok) {
                // The edited text is stored even when it is empty; the dialog closes only for
                // non-empty text, otherwise it stays open with a toast and the placeholder label.
                wedding.content = editView.getContentText();
                if (!TextUtils.isEmpty(wedding.content)) {
                    // The summary keeps at most 8 characters: a 10-character greeting shows its
                    // first 8 plus "...", and an 8-character one shows unchanged.
                    String desc = wedding.content.length() <= 8 ? wedding.content : wedding.content.substring(0, 8) + "...";
                    descText.setText(desc);
                    dialog.dismiss();
                } else {
                    ToastUtil.show("请柬致辞不能为空");
                    descText.setText("填写请柬致辞");
                }
            }
        });
    }

    /**
     * Same locked dialog as the greeting editor; a result copies the chosen template's id onto the
     * record and its name into the row.
     */
    private void showTemplateChooser() {
        WeddingModeChooseView chooseView = new WeddingModeChooseView(getContext());

        Dialog dialog = DialogBuilder.create().setContentView(chooseView)
                .setMode(1)
                .setBackKeyEnabled(false).setCancelableOnTouchOutside(false)
                .build();
        chooseView.setOperator(new WeddingOperator() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }

            @Override
            public void onResult(boolean ok) {
                // The ok flag is not read; the selection comes from the chooser itself.
                TemplateInfo info = chooseView.getSelectedTemplate();
                wedding.templateId = info.templateId;
                templateText.setText(info.name);
                dialog.dismiss();
            }
        });
    }

    /**
     * Works like showTemplateChooser, but for music ids and names.
     */
    private void showMusicChooser() {
        WeddingMusicChooseView chooseView = new WeddingMusicChooseView(getContext());

        Dialog dialog = DialogBuilder.create().setContentView(chooseView)
                .setMode(1)
                .setBackKeyEnabled(false).setCancelableOnTouchOutside(false)
                .build();
        chooseView.setOperator(new WeddingOperator() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }

            @Override
            public void onResult(boolean ok) {
                MusicInfo info = chooseView.getSelectedMusic();
                wedding.musicId = info.musicId;
                musicText.setText(info.name);
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks the first configured music and unchecks the rest, then applies it to the record and
     * label; a null or empty list leaves musicId and the label as they were.
     */
    private void selectDefaultMusic() {
        List<MusicInfo> infoList = ConfigManager.getInstance().config.weddingConfig.musicInfos;
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        for (int i =0; i<infoList.size(); i++) {
            MusicInfo info = infoList.get(i);
            if (i == 0) {
                info.isChecked = true;
                wedding.musicId = info.musicId;
                musicText.setText(info.name);
            } else {
                info.isChecked = false;
            }
        }
    }

    /**
     * Template counterpart of selectDefaultMusic, with the same rule for a null or empty list.
     */
    private void selectDefaultTemplate() {
        List<TemplateInfo> infoList = ConfigManager.getInstance().config.weddingConfig.templateInfos;
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        for (int i =0; i<infoList.size(); i++) {
            TemplateInfo info = infoList.get(i);
            if (i == 0) {
                info.isChecked = true;
                wedding.templateId = info.templateId;
                templateText.setText(info.name);
            } else {
                info.isChecked = false;
            }
        }
    }

    /**
     * Checks the entry whose id equals wedding.musicId and unchecks all others; if several entries
     * share that id, the last one sets the label and the original id.
     */
    private void restoreMusicSelection() {
        List<MusicInfo> infoList = ConfigManager.getInstance().config.weddingConfig.musicInfos;
        for (MusicInfo info : infoList) {
            if (info.musicId == wedding.musicId) {
                info.isChecked = true;
                originalMusicId = info.musicId;
                musicText.setText(info.name);
            } else {
                info.isChecked = false;
            }
        }
    }

    /**
     * Template counterpart of restoreMusicSelection.
     */
    private void restoreTemplateSelection() {
        List<TemplateInfo> infoList = ConfigManager.getInstance().config.weddingConfig.templateInfos;
        for (TemplateInfo info : infoList) {
            if (info.templateId == wedding.templateId) {
                info.isChecked = true;
                originalTemplateId = info.templateId;
                templateText.setText(info.name);
            } else {
                info.isChecked = false;
            }
        }
    }

    /**
     * Each call replaces the record, so edits from an earlier pass are dropped; content stays
     * null, so the button's default-text rule applies if the greeting is never edited.
     */
    public void setupNewWedding(int weddingId, String weddingTimeStr) {
        // The original fields are not touched here, so the is...Changed methods are meant for a
        // bound wedding.
        this.wedding = new MarryWeddingInfo();
        wedding.weddingId = weddingId;
        timeText.setText(weddingTimeStr);
        descText.setText("填写请柬致辞");
        titleText.setText("创建请柬");
        operateButton.setText("创建请柬");
        selectDefaultTemplate();
        selectDefaultMusic();
    }

    public void bindWedding(MarryWeddingInfo wedding) {
        this.wedding = wedding;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        // startTime is in seconds and is scaled to milliseconds for Date; the format uses the
        // device's default time zone.
        String timeStr = dateFormat.format(new Date(wedding.startTime * 1000L));
        timeText.setText(timeStr);

        // This snapshot is what isContentChanged compares against once the greeting editor writes
        // new text.
        originalContent = wedding.content;
        if (!TextUtils.isEmpty(wedding.content)) {
            String desc = wedding.content.length() <= 8 ? wedding.content : wedding.content.substring(0, 8) + "...";
            descText.setText(desc);
        } else {
            descText.setText("填写请柬致辞");
        }
        restoreTemplateSelection();
        restoreMusicSelection();
    }

    public boolean isContentChanged() {
        // Uses equals, so a new string with the same text counts as unchanged.
        return !originalContent.equals(wedding.content);
    }

    public boolean isTemplateChanged() {
        return originalTemplateId != this.wedding.templateId;
    }

    public boolean isMusicChanged() {
        return originalMusicId != this.wedding.musicId;
    }

    // Line breaks are sent as the literal two characters "\n"
    public String getInviteContent() {
        // The Java literal "\\\\n" is two backslashes and n; replaceAll treats a backslash as an
        // escape, so each real newline becomes one backslash followed by n.
        return wedding.content.replaceAll("\n", "\\\\n");
    }

    public int getSelectedMusicId() {
        return wedding.musicId;
    }

    public int getSelectedTemplateId() {
        return wedding.templateId;
    }

    /**
     * Replaces the listener, for example on a view built with the one-argument constructor.
     */
    public void setOperator(WeddingOperator operator) {
        this.operator = operator;
    }
}
