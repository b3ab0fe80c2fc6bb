/*
 * Builds a tab view from an inflated layout and then restyles it from a style resource. The base
 * constructor inflates the layout and calls initViews to find the child views. setStyle then
 * stores the style and runs initLayout, which reads the DefaultTabView attributes, sets each
 * part's visibility from the show flags, and resizes or recolors only the parts that are shown.
 * Later calls to setItemData, setTabSelected and the visibility setters act on the same child
 * views, so they can override what the style chose.
 */
package com.talvavia.snake.lib.widget.tabhost.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabItemData;

public class DefaultTabView extends TabBaseView {
    /**
     * initViews fills these view fields while the base constructor runs. They have no
     * initializers, so Java does not reset them when that constructor returns; adding "= null"
     * here would clear them.
     */
    private ImageView leftTip;
    private ImageView rightTip;
    private View bottomLine;
    private ImageView dividerLine;
    private TextView reddotView;
    private FrameLayout container;
    private RelativeLayout contentContainer;
    private ImageView imageView;
    private TextView titleText;

    /**
     * The show flags keep these initial values only until setStyle runs, when initLayout replaces
     * them with the style's booleans. setTabSelected later reads showBottomLine.
     */
    private boolean showBottomLine = false;
    private boolean showDividerLine = false;
    private boolean showImage = false;
    private boolean showReddot = false;
    private boolean showTitleText = true;
    /**
     * Holds -1 until setStyle stores the style resource that initLayout reads.
     */
    private int styleRes = -1;

    public DefaultTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after initViews, since every step uses the child views. Tab size, content alignment
     * and red dot margin are applied for every style. Text, image, bottom line and divider
     * attributes are read only for the parts the style shows.
     */
    private void initLayout() {
        TypedArray attrTypeArray = getContext().obtainStyledAttributes(styleRes, R.styleable.DefaultTabView);
        showImage = attrTypeArray.getBoolean(R.styleable.DefaultTabView_tabview_show_image, false);
        showBottomLine = attrTypeArray.getBoolean(R.styleable.DefaultTabView_tabview_show_bottom_line, false);
        showDividerLine = attrTypeArray.getBoolean(R.styleable.DefaultTabView_tabview_show_divider_line, false);
        showReddot = attrTypeArray.getBoolean(R.styleable.DefaultTabView_tabview_show_reddot, false);
        showTitleText = attrTypeArray.getBoolean(R.styleable.DefaultTabView_tabview_show_title_text, true);

        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        dividerLine.setVisibility(showDividerLine ? VISIBLE : GONE);
        imageView.setVisibility(showImage ? VISIBLE : GONE);
        reddotView.setVisibility(showReddot ? VISIBLE : GONE);
        titleText.setVisibility(showTitleText ? VISIBLE : GONE);
        applyTabSize(attrTypeArray);
        applyContentAlign(attrTypeArray);
        if (showTitleText) {
            applyTitleText(attrTypeArray);
        }
        if (showImage) {
            applyImage(attrTypeArray);
        }
        if (showBottomLine) {
            applyBottomLine(attrTypeArray);
        }
        if (showDividerLine) {
            applyDividerLine(attrTypeArray);
        }
        applyReddotMargin(attrTypeArray);
        // Recycle last, after every apply method has finished reading from the array.
        attrTypeArray.recycle();
    }

    /**
     * Runs from the base constructor right after inflation, before this class's field
     * initializers. Each cast must match the view type in the inflated layout.
     */
    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.tabview_title_image);
        titleText = (TextView) findViewById(R.id.tabview_title_text);
        bottomLine = findViewById(R.id.tabview_bottomline);
        dividerLine = (ImageView) findViewById(R.id.tabview_dividerline);
        reddotView = (TextView) findViewById(R.id.tabview_reddot);
        container = (FrameLayout) findViewById(R.id.tabview_container);
        leftTip = (ImageView) findViewById(R.id.tabview_tip_left);
        rightTip = (ImageView) findViewById(R.id.tabview_tip_right);
        contentContainer = (RelativeLayout) findViewById(R.id.outside_content_container);
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.tabview_item_3;
    }

    private void applyDividerLine(TypedArray attrTypeArray) {
        // A value of -1 means the attribute is unset, so the layout's width is kept.
        int dividerLineWidth = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_divider_line_width, -1);
        ViewGroup.LayoutParams layoutParams = dividerLine.getLayoutParams();
        if (dividerLineWidth != -1) {
            layoutParams.width = dividerLineWidth;
        }
        dividerLine.setLayoutParams(layoutParams);
    }

    /**
     * The cast needs the bottom line's parent to be a LinearLayout. A given top margin replaces
     * all four margins and zeroes left, right and bottom. The background changes only when a
     * resource is given.
     */
    private void applyBottomLine(TypedArray attrTypeArray) {
        int bottomLineHeigh = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_bottomline_height, -1);
        int bottomLineSrc = attrTypeArray.getResourceId(R.styleable.DefaultTabView_tabview_bottomline_resource, -1);
        int bottomLineMatginTop = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_bottomline_margin_top, -1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
        if (bottomLineHeigh != -1) {
            layoutParams.height = bottomLineHeigh;
        }
        if (bottomLineMatginTop != -1) {
            layoutParams.setMargins(0, bottomLineMatginTop, 0, 0);
        }
        bottomLine.setLayoutParams(layoutParams);
        if (bottomLineSrc != -1) {
            bottomLine.setBackgroundResource(bottomLineSrc);
        }
    }

    private void applyReddotMargin(TypedArray attrTypeArray) {
        // Only the left margin changes; top, right and bottom are copied from the current params.
        // The cast needs a RelativeLayout parent.
        int marginLeft = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_reddot_margin_left, -1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) reddotView.getLayoutParams();
        if (marginLeft != -1) {
            layoutParams.setMargins(marginLeft, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            reddotView.setLayoutParams(layoutParams);
        }
    }

    /**
     * New wrap-content params replace the image's params only when a top margin is given, and any
     * values from the layout are then dropped. Height and width are applied as minimums, so a
     * larger drawable can still make the view bigger.
     */
    private void applyImage(TypedArray attrTypeArray) {
        int topMargin = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_imageView_margin_top, -1);
        int imageViewHeight = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_imageView_height, -1);
        int imageViewWidth = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_imageView_width, -1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, topMargin, 0, 0);
        if (topMargin != -1) {
            imageView.setLayoutParams(layoutParams);
        }
        if (imageViewHeight != -1) {
            imageView.setMinimumHeight(imageViewHeight);
        }
        if (imageViewWidth != -1) {
            imageView.setMinimumWidth(imageViewWidth);
        }
    }

    private void applyTitleText(TypedArray attrTypeArray) {
        ColorStateList textColor = attrTypeArray.getColorStateList(R.styleable.DefaultTabView_tabview_textColor);
        if (textColor != null) {
            titleText.setTextColor(textColor);
        }

        // getDimension already returns pixels, so the size is set in px to avoid scaling it twice.
        // For example, 14sp at a scale of 2.0 reads as 28 and is applied as 28px. Zero or unset
        // keeps the layout's size.
        float textSize = attrTypeArray.getDimension(R.styleable.DefaultTabView_tabview_textSize, -1);
        if (textSize > 0) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        int textMarginTop = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_textMarginTop, -1);

        // New wrap-content params are always installed, even without a margin, and they replace
        // whatever the layout gave the title.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (textMarginTop != -1) {
            layoutParams.setMargins(0, textMarginTop, 0, 0);
        }
        titleText.setLayoutParams(layoutParams);
    }

    /**
     * Only a true flag changes anything; otherwise the container keeps the gravity from the
     * layout. The cast needs a FrameLayout parent.
     */
    private void applyContentAlign(TypedArray attrTypeArray) {
        boolean contentAlignLeft = attrTypeArray.getBoolean(R.styleable.DefaultTabView_tabview_content_align_left, false);
        if (contentAlignLeft) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            contentContainer.setLayoutParams(lp);
        }
    }


    /**
     * Each dimension overrides the container only when it is set. For example, a height of 48px
     * with no width changes only lp.height.
     */
    private void applyTabSize(TypedArray attrTypeArray) {
        int tabHeight = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_height, -1);
        int tabWidth = attrTypeArray.getDimensionPixelSize(R.styleable.DefaultTabView_tabview_width, -1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (tabHeight != -1) {
            lp.height = tabHeight;
        }

        if (tabWidth != -1) {
            lp.width = tabWidth;
        }

        container.setLayoutParams(lp);
    }

    public FrameLayout getTabviewContainerLayout() {
        return this.container;
    }

    public TextView getTabviewTitleTv() {
        return this.titleText;
    }

    public void setBottomLineVisivility(int visivility) {
        bottomLine.setVisibility(visivility);
    }

    public void setDividerLineVisivility(int visivility) {
        dividerLine.setVisibility(visivility);
    }

    public void setImageVisivility(int visivility) {
        imageView.setVisibility(visivility);
    }

    /**
     * Visibility here follows the data, not the style flags. An icon is shown even if the style
     * hid the image. A missing title hides the text with GONE, whereas bindTextView uses
     * INVISIBLE.
     */
    @Override
    public void setItemData(TabItemData itemData) {
        if (itemData.hasIcon()) {
            imageView.setImageResource(itemData.iconRes);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }

        if (itemData.hasTitle()) {
            titleText.setText(itemData.title);
            titleText.setVisibility(VISIBLE);
        } else {
            titleText.setVisibility(GONE);
        }
    }

    public void setLeftTipVisibility(int visibility) {
        leftTip.setVisibility(visibility);
    }

    /**
     * Sets the number as text but does not change visibility; setReddotVisivility shows or hides
     * it.
     */
    public void setReddotCount(int reddotCount) {
        reddotView.setText(String.valueOf(reddotCount));
    }

    public void setReddotVisivility(int visivility) {
        reddotView.setVisibility(visivility);
    }

    public void setRightTipVisibility(int visibility) {
        rightTip.setVisibility(visibility);
    }

    /**
     * With a bottom line, an unselected tab uses INVISIBLE, so the line keeps its space and the
     * tab height stays the same when selection changes. Without a bottom line, the line stays as
     * initLayout left it.
     */
    @Override
    public void setTabSelected(boolean isSelect) {
        super.setTabSelected(isSelect);
        if (showBottomLine) {
            bottomLine.setVisibility(isSelect ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Call this only after the views exist; DefaultTabViewFactory calls it right after
     * construction. Calling it again resets visibility, but sizes and margins set by the earlier
     * style stay wherever the new style gives none.
     */
    public void setStyle(int styleRes) {
        this.styleRes = styleRes;
        initLayout();
    }
}
