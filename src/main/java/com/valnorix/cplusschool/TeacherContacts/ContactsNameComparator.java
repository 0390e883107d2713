/*
 * Sorts contacts for the letter-indexed teacher list. A null first letter counts as "#", and "#"
 * goes after every real letter even though plain compareTo would put it first. Within one letter a
 * null pinyin sorts as the empty string, so it comes ahead of the others.
 */
package com.valnorix.cplusschool.TeacherContacts;

import com.valnorix.cplusschool.bean.ContactsBean;

import java.util.Comparator;

/**
 * Orders contacts by the side bar letter (A to Z, "#" last), then by the pinyin of the name.
 */
public class ContactsNameComparator implements Comparator<ContactsBean> {

    @Override
    public int compare(ContactsBean o1, ContactsBean o2) {
        String l1 = o1.getFirstPinYin() == null ? "#" : o1.getFirstPinYin();
        String l2 = o2.getFirstPinYin() == null ? "#" : o2.getFirstPinYin();
        if (!l1.equals(l2)) {
            // Example: l1 "#" and l2 "B" returns 1, so the "#" group follows "B".
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        String p1 = o1.getPinYin() == null ? "" : o1.getPinYin();
        String p2 = o2.getPinYin() == null ? "" : o2.getPinYin();
        return p1.compareTo(p2);
    }
}
