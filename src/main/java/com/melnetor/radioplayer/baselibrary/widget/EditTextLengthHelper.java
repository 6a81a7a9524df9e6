package com.melnetor.radioplayer.baselibrary.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input length limits for EditTexts where a Chinese (or any non-ASCII) character counts as two and
 * an ASCII character as one.
 */
public class EditTextLengthHelper {

    private static volatile EditTextLengthHelper instance;

    private EditTextLengthHelper() {
    }

    public static EditTextLengthHelper getInstance() {
        if (instance == null) {
            synchronized (EditTextLengthHelper.class) {
                if (instance == null) {
                    instance = new EditTextLengthHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A filter that keeps the text at most maxLength long by the count above; input that would go
     * past it is cut at the last character that still fits.
     */
    public InputFilter lengthResult(final int maxLength) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int keep = maxLength - (length(dest, 0, dstart) + length(dest, dend, dest.length()));
                if (keep <= 0) {
                    return "";
                }
                if (length(source, start, end) <= keep) {
                    return null;
                }
                int used = 0;
                int i = start;
                while (i < end) {
                    int w = weight(source.charAt(i));
                    if (used + w > keep) {
                        break;
                    }
                    used += w;
                    i++;
                }
                if (i > start && Character.isHighSurrogate(source.charAt(i - 1))) {
                    i--;
                }
                return source.subSequence(start, i);
            }
        };
    }

    private static int length(CharSequence text, int start, int end) {
        int length = 0;
        for (int i = start; i < end; i++) {
            length += weight(text.charAt(i));
        }
        return length;
    }

    private static int weight(char c) {
        return c < 0x80 ? 1 : 2;
    }
}
