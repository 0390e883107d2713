// Stand-in for othershe CalendarView's OnSingleChooseListener (obfuscated a.i.a.f.d): a(view, date) when a day is picked.
package a.i.a.f;

import android.view.View;

import a.i.a.e.b_2;

public interface d {
    void a(View view, b_2 date);
}
