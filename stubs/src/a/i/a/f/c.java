// Stand-in for othershe CalendarView's OnPagerChangeListener (obfuscated a.i.a.f.c): a({year, month}) when the shown month changes.
package a.i.a.f;

public interface c {
    void a(int[] date);
}
