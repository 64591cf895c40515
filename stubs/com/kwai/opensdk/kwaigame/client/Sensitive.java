/*
 * Stand-in for the channel SDK's sensitive word service (com.kwai.opensdk.kwaigame.client.Sensitive):
 * it looks the words of a small list, by type, up in the text and reports each hit's position.
 * An empty text is refused.
 */
package com.kwai.opensdk.kwaigame.client;

import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.kwaigame.client.listener.SensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;
import com.kwai.opensdk.kwaigame.client.model.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Sensitive {
    public static final int ACTION_REPLACE = 1;
    public static final int CODE_EMPTY_TEXT = 1001;
    private static final String[][] WORDS = {
            {"abuse", "fuck"}, {"abuse", "shit"}, {"abuse", "傻逼"},
            {"gamble", "赌博"}, {"gamble", "casino"}, {"cheat", "外挂"}, {"cheat", "hack"},
    };

    public static SensitiveResult isSensitiveWordSync(String text, List<String> types) {
        if (text == null || text.isEmpty()) {
            return new SensitiveResult(CODE_EMPTY_TEXT, "text is empty", null);
        }
        String lower = text.toLowerCase(Locale.ROOT);
        List<Word> hits = new ArrayList<>();
        for (String[] entry : WORDS) {
            if (types != null && !types.contains(entry[0])) {
                continue;
            }
            for (int i = lower.indexOf(entry[1]); i >= 0; i = lower.indexOf(entry[1], i + entry[1].length())) {
                hits.add(new Word(ACTION_REPLACE, i, text.substring(i, i + entry[1].length())));
            }
        }
        hits.sort((a, b) -> a.startIndex - b.startIndex);
        return new SensitiveResult(0, "", hits.toArray(new Word[0]));
    }

    public static void isSensitiveWord(final String text, final List<String> types, final SensitiveListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnResult(isSensitiveWordSync(text, types));
            }
        });
    }
}
