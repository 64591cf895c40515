/*
 * Stand-in for the channel SDK's text helper (com.kwai.sdk.Util): in "a&&b&&c" the parts between
 * "&&" marks are highlighted, and clickable when a listener is given.
 */
package com.kwai.sdk;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public class Util {
    public static SpannableStringBuilder getColorClickSpannableString(String text, final View.OnClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String[] parts = text.split("&&", -1);
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i]);
            if (i % 2 == 1) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF4906")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (listener != null) {
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            listener.onClick(widget);
                        }
                    }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }
}
