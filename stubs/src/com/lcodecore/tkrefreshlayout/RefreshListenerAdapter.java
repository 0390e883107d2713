// Stand-in for TwinklingRefreshLayout: RefreshListenerAdapter (empty listener the app subclasses; see j).
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter extends j {
}
