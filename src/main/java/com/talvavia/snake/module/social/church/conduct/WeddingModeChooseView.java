/*
 * Shows the configured wedding templates in a horizontal list where only one can be selected, and
 * reports choices to a WeddingOperator. On construction, the first template already marked checked
 * becomes the selection; if none is marked, the first template is marked and selected. A tap
 * unchecks all others, checks the tapped one, refreshes the list and immediately calls
 * onResult(true), and the close icon calls onDismiss. The checked flags are written into the
 * config's own TemplateInfo objects, so a later instance reading the same list starts from the
 * last choice. setOperator must be called before any click, since both listeners call the operator
 * without a check.
 */
package com.talvavia.snake.module.social.church.conduct;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.wedding.TemplateInfo;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.church.adapter.WeddingModeAdapter;

import java.util.ArrayList;

/**
 * 婚礼模式选择界面
 */
public class WeddingModeChooseView extends RelativeLayout {

    private RecyclerView recyclerView; //婚礼模式列表
    /**
     * Null until the constructor picks a default, and non-null after it returns.
     */
    private TemplateInfo selectedTemplate;
    private WeddingOperator operator;

    public WeddingModeChooseView(Context context) {
        super(context);
        initViews();
        initTemplateList();
    }

    private void initViews() {
        inflate(getContext(), R.layout.wedding_mode_choose_view, this);
        this.recyclerView = (RecyclerView) findViewById(R.id.mode_choose_rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.addItemDecoration(new ListDividerDecoration(0, DensityUtil.dp2px(10.0F), 0, 0));
        findViewById(R.id.mode_choose_close_iv).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                operator.onDismiss();
            }
        });
    }

    /**
     * Requires a non-empty list, because list.get(0) is reached when nothing is checked. For
     * example, with [A, B(checked)] B is selected, and with [A, B] and nothing checked A is marked
     * and selected.
     */
    private void selectDefaultTemplate(ArrayList<TemplateInfo> list) {
        for (TemplateInfo temp : list) {
            if (temp.isChecked) {
                selectedTemplate = temp;
                break;
            }
        }
        if (selectedTemplate == null) {
            TemplateInfo first = list.get(0);
            first.isChecked = true;
            selectedTemplate = first;
        }
    }

    private void initTemplateList() {
        final ArrayList<TemplateInfo> templateList = ConfigManager.getInstance().config.weddingConfig.templateInfos;
        selectDefaultTemplate(templateList);
        final WeddingModeAdapter adapter = new WeddingModeAdapter(getContext(), templateList);
        adapter.setOnItemClickListener(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Negative positions are ignored, so no flag changes and the operator is not
                // called.
                if (pos >= 0) {
                    for (int i = 0; i < templateList.size(); i++) {
                        TemplateInfo info = templateList.get(i);
                        // Keeps exactly one template checked by clearing the others.
                        if (i == pos) {
                            selectedTemplate = info;
                            info.isChecked = true;
                        } else {
                            info.isChecked = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // A tap counts as a result at once; the selection is read through
                    // getSelectedTemplate.
                    operator.onResult(true);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Long presses are not consumed and do nothing here.
                return false;
            }
        });
        this.recyclerView.setAdapter(adapter);
    }

    public TemplateInfo getSelectedTemplate() {
        return selectedTemplate;
    }

    public void setOperator(WeddingOperator operator) {
        this.operator = operator;
    }

}
