// Stand-in for othershe CalendarView's DateBean under its obfuscated name (a.i.a.e.b_2): c() = the solar date {year, month, day}.
package a.i.a.e;

public class b_2 {
    private final int[] solar;

    public b_2(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    /** getSolar */
    public int[] c() {
        return solar.clone();
    }
}
