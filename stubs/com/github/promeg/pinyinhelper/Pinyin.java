// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper, not served by any registry): turns each
// Chinese character into its upper-case pinyin through the platform's ICU Han-Latin transliterator.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

public final class Pinyin {

    private static Transliterator transliterator;

    private Pinyin() {
    }

    /**
     * Chinese characters become upper-case pinyin without tone marks; other characters are kept.
     * Every character is followed by separator except the last.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                sb.append(transliterator.transliterate(String.valueOf(c)).trim());
            } else {
                sb.append(c);
            }
            if (i != str.length() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
