/*
 * Shows a short text tip in a 145dp-wide popup whose height follows the text, placed above an
 * anchor view within given bounds. Text that measures narrower than the 125dp left after padding
 * is centered; longer text wraps to at most four lines and ends with an ellipsis.
 */
package com.talvavia.snake.module.activity.popup;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * Activity主页面提示弹框
 *
 */

public class TextTipDialog extends ActivityDialog<String> {

    private TextView textView;

    public TextTipDialog(Context context,String text){
        super(context,text);
    }

    @Override
    public View applyPopupDefaults() {
        textView=new TextView(getHostContext());
        int padPx =DensityUtil.dpToPx(10);
        textView.setPadding(padPx,padPx,padPx,padPx);
        textView.setBackgroundResource(R.drawable.act_part_popup_bg);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ResourceUtil.getColorRes(R.color.blue_606bbf));
        textView.setMaxEms(30);
        textView.setMaxLines(4);
        textView.setTextSize(12);
        Rect bounds =new Rect();
        textView.getPaint().getTextBounds(getData(), 0, getData().length(), bounds);
        int maxWpx =DensityUtil.dpToPx(145)-padPx*2;
        if (maxWpx > bounds.width()){
            textView.setGravity(Gravity.CENTER);
        }
        return textView;
    }

    public void showAnchored(View anchor,Rect bounds){

        int popupW = getWidth();
        int popupH = getHeight();
        // The height is WRAP_CONTENT, a negative value, so the text view is always measured here.
        // measure(0,0) passes UNSPECIFIED for both dimensions, so the size comes from the text's
        // own limits.
        if (popupW <=0 || popupH <=0 ){
            textView.measure(0,0);
            if (popupW <= 0) popupW =textView.getMeasuredWidth();
            if (popupH <= 0) popupH = textView.getMeasuredHeight();
        }

        int[] loc=new int[2];
        anchor.getLocationInWindow(loc);
        int anchorCenterX=loc[0]+anchor.getWidth() / 2;
        int gapPx =DensityUtil.dpToPx(6);

        // The popup is centered on the anchor, shifted left to stay within bounds.right, then
        // pinned at bounds.left. Its bottom sits gapPx below the anchor's top, and it is pushed
        // down to bounds.top if needed.
        int targetX=anchorCenterX-popupW  / 2;
        int maxX=bounds.right;
        int minX=bounds.left;
        int overflow=targetX+getWidth()-maxX;
        if (overflow > 0) targetX -= overflow;
        if (targetX < minX) targetX= minX;


        int targetY=loc[1]-popupH +gapPx;
        int minY=bounds.top;
        int deltaY=targetY-minY;
        if (deltaY < 0) targetY -= deltaY;

        this.showAtLocation(anchor, Gravity.NO_GRAVITY, targetX, targetY);
    }

    @Override
    public void bindData(String data) {
            textView.setText(data);
    }

    @Override
    public void updateSize() {
        setWidth(DensityUtil.dpToPx(145));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
