package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util;

import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;

import java.util.Comparator;

/**
 * Puts names whose first pinyin starts with a letter first, in pinyin order, and all others after
 * them.
 */
public class PinYinComparator implements Comparator<GroupPersonBean> {

    @Override
    public int compare(GroupPersonBean o1, GroupPersonBean o2) {
        return compareByPinYin(o1, o2);
    }

    /**
     * Entries whose pinyin starts with a letter come first, ordered by pinyin;
     * all others are placed after them.
     */
    private int compareByPinYin(GroupPersonBean o1, GroupPersonBean o2) {
        // Throws if getFirstPinYin() returns null or an empty string; every bean must have a
        // non-empty value.
        char char1 = o1.getFirstPinYin().toUpperCase().charAt(0);
        char char2 = o2.getFirstPinYin().toUpperCase().charAt(0);
        // Only ASCII A-Z count as letters; digits, symbols and non-Latin characters fall into the
        // trailing group.
        if (char1 >= 'A' && char1 <= 'Z') {
            if (char2 >= 'A' && char2 <= 'Z') {
                //按照字母排序
                return o1.getPinYin().compareTo(o2.getPinYin());
            } else {
                //两者不相同，按照优先级排序
                return -1;
            }
        } else if (char2 >= 'A' && char2 <= 'Z') {
            return 1;
        } else {
            // Two non-letter entries are treated as equal, so a stable sort keeps their relative order.
            return 0;
        }
    }
}
