/*
 * Base class under a second name that adds only a context field, pointing at the activity itself,
 * for subclasses to use.
 */
package com.valnorix.cplusschool.activity;

/**
 * The base the activities extend by this name: the same template (init/getData/setListener,
 * status bar, preferences, page statistics) as {@link ImmersiveBaseActivity}.
 */
public abstract class BaseActivity extends ImmersiveBaseActivity {
    protected android.content.Context context = this;
}
