// Stand-in for iwgang CountdownView's DynamicConfig under its obfuscated name d, with its Builder c (a() = build()).
package cn.iwgang.countdownview;

public class d extends DynamicConfig {

    public static class c extends DynamicConfig.Builder {
        public c() {
            super(new d());
        }

        /** build */
        public d a() {
            return (d) config;
        }
    }
}
