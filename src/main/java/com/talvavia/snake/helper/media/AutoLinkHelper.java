/*
 * Turns an HTML string into text whose links are handled by JumpHelper, then puts that text on a
 * TextView. setLinkText makes the view clickable and adds web URLs to its auto-link mask.
 * buildLinkedText parses the HTML with Html.fromHtml and copies it into an editable builder.
 * applyLinkSpan lays a ClickableSpan over each URLSpan's range, so a tap passes that URL and the
 * caller's type to JumpHelper.handleUrl.
 */
package com.talvavia.snake.helper.media;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.helper.jump.JumpHelper;

/**
 * 给文字加上超链接,并作处理
 *
 */
public class AutoLinkHelper {


    /**
     * 将origin文字中的超链接提取出来（将html形式的文字改为文字和链接对象）
     *
     * @param origin 原本的文本（可包含普通文本和html文本）
     * @param type   传递给链接的类型
     * @return 含有超链接的文字
     */
    private static CharSequence buildLinkedText(Context context, String origin, final int type) {
        Spanned sp = Html.fromHtml(origin);
        SpannableStringBuilder style = new SpannableStringBuilder(sp);
        // Spans are collected from the parsed HTML, so only links written as anchor tags in origin
        // get a ClickableSpan here.
        URLSpan[] urls = style.getSpans(0, sp.length(), URLSpan.class);

        for (final URLSpan span : urls) {
            applyLinkSpan(context, style, span, type);
        }
        return style;
    }

    /**
     * 为每一段超链接文字添加超链接处理
     */
    private static void applyLinkSpan(final Context context,
                                      SpannableStringBuilder style, final URLSpan span, final int type) {
        int start = style.getSpanStart(span);
        int end = style.getSpanEnd(span);
        // Reusing the original span's start, end and flags makes the ClickableSpan cover exactly
        // the same characters; the URLSpan itself stays in place.
        int flags = style.getSpanFlags(span);
        ClickableSpan listener = new ClickableSpan() {
            @Override
            // 点击链接文字的时候，处理
            public void onClick(View widget) {
                JumpHelper.handleUrl(context, span.getURL(), type);
            }
        };
        style.setSpan(listener, start, end, flags);
    }


    //给TextView设置超链接样式
    public static void setLinkText(TextView textView, String content, int type) {
        //设置文体包含链接
        textView.setAutoLinkMask(textView.getAutoLinkMask() | Linkify.WEB_URLS);
        //设置TextView可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The view's own context is passed on so the click handler has a context for JumpHelper.
        CharSequence origin = buildLinkedText(textView.getContext(), content, type);

        textView.setText(origin);
    }


}
