// Stand-in for andbase's task item (AbTaskListener) under its obfuscated name a.a.d.d (andbase is not served).
package a.a.d;

/** One background job: a() does the work off the main thread, b() shows its result on the main thread. */
public abstract class d {

    public void a() {
    }

    public void b() {
    }
}
