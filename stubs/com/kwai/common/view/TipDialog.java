/*
 * Stand-in for the channel SDK's tips (com.kwai.common.view.TipDialog): a simple tip is a view
 * (id "tipDialog") over the activity's content with a title, a message whose links work, and a
 * button that closes it; createTipDialog makes an Android dialog on the foreground activity.
 */
package com.kwai.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.internal.manager.ResourceManager;

public class TipDialog {
    public interface OnConfirmBtnClickListener {
        void onClick(Dialog dialog);
    }

    public static void showSimpleTipWithoutIcon(Activity activity, String title, CharSequence message, String button, final View.OnClickListener listener) {
        if (activity == null) {
            return;
        }
        final LinearLayout tip = new LinearLayout(activity);
        tip.setId(ResourceManager.findIdByName(activity, "tipDialog"));
        tip.setOrientation(LinearLayout.VERTICAL);
        tip.setBackgroundColor(Color.WHITE);
        tip.setPadding(40, 30, 40, 30);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        Button ok = new Button(activity);
        ok.setText(button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getParent() != null) {
                    ((ViewGroup) tip.getParent()).removeView(tip);
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        tip.addView(titleView);
        tip.addView(messageView);
        tip.addView(ok);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static Dialog createTipDialog(String title, String message, String button, final OnConfirmBtnClickListener listener) {
        Activity activity = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
        if (activity == null) {
            return null;
        }
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick((Dialog) dialog);
                        }
                    }
                }).create();
    }
}
