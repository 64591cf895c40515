/*
 * Builds a warning view from a layout once, when the object is constructed. Later, show posts a
 * task to the main thread that wraps that view in an AlertDialog hosted by the activity
 * ActivityTracker reports as topmost. The OK button is the only way to close the dialog. Tapping
 * it calls the caller's listener and then cancels the dialog. Any failure while building or
 * showing the dialog is printed and swallowed, so the listener is then never called.
 */
package com.kuaishou.game.security.core.action.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.kuaishou.android.game.R;
import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.core.action.AlertInfo;

public final class WarnDialog {

    private final AlertInfo info;
    private final Context context;
    /**
     * Both fields are set by buildView during construction and read later inside the posted
     * Runnable, so show depends on the constructor having finished.
     */
    private Button okButton;
    private View view;

    public interface OkListener {
        void onOk();
    }

    public WarnDialog(Context context, AlertInfo info) {
        this.context = context;
        this.info = info;
        buildView();
    }


    private void buildView() {
        String message = info.getMessage();

        // The layout is inflated with no parent and is not attached, so setView can later give it
        // to the dialog as its content.
        view = LayoutInflater.from(context).inflate(R.layout.ksec_warn_alertdialog, null, false);

        TextView title = view.findViewById(R.id.KSecWarnTitleTextView);
        TextView detail = view.findViewById(R.id.KSecWarnDetailTextView);
        title.setText("警告");
        title.setTextColor(Color.BLACK);
        title.setTextSize(20.0f);

        detail.setText(message);
        detail.setTextColor(Color.BLACK);
        detail.setTextSize(20.0f);

        okButton = view.findViewById(R.id.KSecWarnOKbutton);
        okButton.setText("好");
        okButton.setTextSize(20.0f);
    }

    // 在主线程中以当前Activity为主体显示对话框
    public void show(@NonNull final OkListener listener) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            // The listener runs before cancel, so it sees the dialog still open. The id check
            // means a click from any other view is ignored.
            private void onOkClick(@NonNull OkListener listener, AlertDialog dialog, View view) {
                if (view.getId() == R.id.KSecWarnOKbutton) {
                    listener.onOk();
                    dialog.cancel();
                }
            }

            @Override
            public void run() {
                try {
                    // If no activity is tracked, activity.toString throws a NullPointerException.
                    // The catch below absorbs it and no dialog appears.
                    Activity activity = ActivityTracker.getInstance().getTopActivity();
                    Logger.log(activity.toString());

                    // The builder uses the activity rather than the stored context, because a
                    // dialog window needs an activity's window token to be added.
                    final AlertDialog dialog = (new AlertDialog.Builder(activity)).setView(view).create();
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onOkClick(listener, dialog, view);
                        }
                    });
                    // Without this, the back key or a touch outside the dialog would dismiss it
                    // without calling the listener.
                    dialog.setCancelable(false);
                    dialog.show();

                    // dialog的宽度是屏幕宽度的3/4
                    dialog.getWindow().setLayout(
                            context.getResources().getDisplayMetrics().widthPixels / 4 * 3,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                } catch (Exception e) {
                    // This catches any exception, including one from a missing top activity or a
                    // null window, so a failed show never reaches the caller.
                    e.printStackTrace();
                }
            }
        });
    }
}
