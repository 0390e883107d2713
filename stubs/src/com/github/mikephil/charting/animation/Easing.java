// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): animation.Easing (easing curves of chart animations).
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        /**
         * Only seven curves; the library also has quart, quint, sine, expo, circ, elastic, back
         * and bounce.
         */
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad, EaseInCubic, EaseOutCubic, EaseInOutCubic;

        /** Eased progress for linear progress t in [0,1]. */
        public float getInterpolation(float t) {
            switch (this) {
                case EaseInQuad:
                    return t * t;
                case EaseOutQuad:
                    return -t * (t - 2);
                case EaseInOutQuad:
                    return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
                case EaseInCubic:
                    return t * t * t;
                case EaseOutCubic:
                    float u = t - 1;
                    return u * u * u + 1;
                case EaseInOutCubic:
                    return t < 0.5f ? 4 * t * t * t : (t - 1) * (2 * t - 2) * (2 * t - 2) + 1;
                default:
                    return t;
            }
        }
    }
}
