/*
 * Changes only the state value inherited from the parent fragment, setting it in the constructor
 * before any lifecycle callback runs.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

/**
 * The settled (已销假) list of the report-absence screen: the same list as MyXJZMobileOfficeFragment
 * with t_state 1 (WXJ sends 0, XJZ 2).
 */
public class MyYXJMobileOfficeFragment extends MyXJZMobileOfficeFragment {
    public MyYXJMobileOfficeFragment() {
        tState = 1;
    }
}
