/*
 * Stand-in for the channel SDK's account choice (com.kwai.opensdk.view.MultiUserSelectView) for a
 * number with several accounts: a button a user (tagged with its id) and a close button (tag
 * "multi_user_close"); the choice, or null on close, goes to the listener.
 */
package com.kwai.opensdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kwai.common.internal.view.FrameView;

import java.util.List;

public class MultiUserSelectView extends FrameView {
    public static class MultiUserInfo {
        public final String name;
        public final String headUrl;
        public final String userId;

        public MultiUserInfo(String name, String headUrl, String userId) {
            this.name = name;
            this.headUrl = headUrl;
            this.userId = userId;
        }
    }

    public interface UserSelectListener {
        void onSelected(MultiUserInfo userInfo);
    }

    private final UserSelectListener listener;
    private final List<MultiUserInfo> users;
    private LinearLayout root;

    public MultiUserSelectView(Activity activity, UserSelectListener listener, List<MultiUserInfo> users) {
        super(activity, null);
        this.listener = listener;
        this.users = users;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        for (final MultiUserInfo user : users) {
            root.addView(choice(activity, user.userId, user.name, user));
        }
        root.addView(choice(activity, "multi_user_close", "关闭", null));
    }

    private Button choice(Activity activity, String tag, String text, final MultiUserInfo user) {
        Button button = PhoneSmsInputView.button(activity, tag, text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                listener.onSelected(user);
            }
        });
        return button;
    }

    @Override
    public View getView() {
        return root;
    }
}
