// Stand-in for iwgang CountdownView's DynamicConfig: which time parts (day, hour, millisecond) the countdown shows.
package cn.iwgang.countdownview;

/**
 * This stub keeps only whether the day, hour and millisecond parts are shown, unlike iwgang's
 * DynamicConfig, which also sets text sizes, colours and suffixes.
 */
public class DynamicConfig {
    Boolean showDay;
    Boolean showHour;
    Boolean showMillisecond;

    public static class Builder {
        final DynamicConfig config;

        public Builder() {
            this(new DynamicConfig());
        }

        Builder(DynamicConfig config) {
            this.config = config;
        }

        /** setShowDay */
        public Builder a(Boolean show) {
            config.showDay = show;
            return this;
        }

        /** setShowHour */
        public Builder b(Boolean show) {
            config.showHour = show;
            return this;
        }

        /** setShowMillisecond */
        public Builder c(Boolean show) {
            config.showMillisecond = show;
            return this;
        }

        public DynamicConfig build() {
            return config;
        }
    }
}
