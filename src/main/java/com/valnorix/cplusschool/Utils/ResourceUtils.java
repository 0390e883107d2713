/*
 * Looks the name up with getIdentifier in the drawable type of the application's package, reaching
 * it through the application instance so that no context argument is needed.
 */
package com.valnorix.cplusschool.Utils;

/**
 * A drawable of the app looked up by its name; 0 when there is none.
 */
public class ResourceUtils {

    public static int getDrawableId(String name) {
        android.content.Context context = BaseApplication.getInstance();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
