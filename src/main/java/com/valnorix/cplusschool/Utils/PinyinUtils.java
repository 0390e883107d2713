/*
 * Converts Chinese text to pinyin with pinyin4j, either as full syllables or as first letters, and
 * leaves most other characters as they are. Each method builds its own output format: lower case
 * with no tone marks, and the full forms write ü as v. For a character with several readings,
 * every method takes the first reading that pinyin4j returns.
 */
package com.valnorix.cplusschool.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * 获取汉字串拼音首字母，英文字符不变
     */
    public static String toPinyinInitials(String chinese) {
        StringBuffer pinyin = new StringBuffer();
        char[] nameChar = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 小写
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 无声调
        for (int i = 0; i < nameChar.length; i++) {
            // Characters above 128 go to pinyin4j; a character with no reading adds nothing to the
            // output.
            if (nameChar[i] > 128) {// 非ASCII
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    if (pinyins != null) {
                        pinyin.append(pinyins[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }else{//ASCII
                pinyin.append(nameChar[i]);
            }
        }
        // Removes every non-word character, so spaces and punctuation disappear: "张三 A-1" gives
        // "zsA1".
        return pinyin.toString().replaceAll("\\W", "").trim();
    }
    /**
     * 完整的汉字拼音
     *
     * @param java.lang.String 汉字
     * @return java.lang.String 拼音
     * @direction 汉字转换为汉语拼音，英文字符不变
     */
    public static String toPinyin(String chinaStr) {
        //获取汉字对应字符数据
        char[] chArr = chinaStr.toCharArray();
        //创建拼音字符串数组
        String[] strArr = new String[chArr.length];
        //获取拼音转换工具
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        //设置大小写格式
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        //设置拼音格式
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String result = "";
        try {
            for (char ch : chArr) {
                //转换对应的拼音
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, format);
                    // Syllables are joined without separators: "中国" gives zhongguo.
                    result += pinyins[0];
                }else {
                    result += Character.toString(ch);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The catch wraps the whole loop, so if the format is rejected the text built so far
            // is returned.
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 汉字首字母
     *
     * @param java.lang.String 汉字
     * @return java.lang.String 拼音首字母
     */
    public static String toPinyinHeads(String words) {
        String strHead = "";
        for (int i = 0; i < words.length(); i++) {
            char ch = words.charAt(i);
            // Uses pinyin4j's default format, so readings carry a tone digit, but only the first
            // letter is taken. Characters with no reading, including spaces and punctuation, are
            // copied as they are.
            String[] temp = PinyinHelper.toHanyuPinyinStringArray(ch);
            if (temp != null) {
                strHead += temp[0].charAt(0);
            } else {
                strHead += ch;
            }
        }
        return strHead;
    }
    /**
     * 完整的汉字拼音，消除转换前后的空格
     *
     * @param java.lang.String 汉字
     * @return java.lang.String 拼音
     * @direction 汉字转换为汉语拼音，英文字符不变
     */
    public static String toPinyinTrimmed(String chinaStr) {
        //获取拼音转换工具
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        //设置大小写格式
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        //设置拼音格式
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Only leading and trailing whitespace is removed; inner spaces are copied like any other
        // non-CJK character.
        char[] chArr = chinaStr.trim().toCharArray();//获取汉字对应字符数据;去除字符串的开始和结束索引包含空格
        String result = "";
        try {
            for (char ch : chArr) {
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, format);
                    result += pinyins[0];
                }else {
                    result += Character.toString(ch);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return result;
    }
}
