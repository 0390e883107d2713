package com.valnorix.cplusschool.Utils;

/**
 * Chinese text helpers of the contact lists and the editors: whether a text holds Chinese
 * characters, its pinyin and the first letters of its pinyin (for the letter index).
 */
public class StringValidator {
    private static StringValidator instance;

    /**
     * Not synchronized, but the object holds no state.
     */
    public static StringValidator getInstance() {
        if (instance == null) {
            instance = new StringValidator();
        }
        return instance;
    }

    public boolean containsChinese(String text) {
        return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    public String toPinYin(String text) {
        return PinyinUtils.toPinyin(text);
    }

    public String toPinYinHeadChar(String text) {
        return PinyinUtils.toPinyinHeads(text);
    }
}
