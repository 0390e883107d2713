/*
 * Declares no members of its own; a concrete subclass must implement every method of
 * AbPullToRefreshView.b_2.
 */
package com.valnorix.cplusschool.sleeping;

import com.ab.view.pullview.AbPullToRefreshView;

abstract class PullRefreshCallback implements AbPullToRefreshView.b_2 {
}
