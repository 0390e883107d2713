/*
 * Hands out random colors: randomPaletteColor picks one from a fixed hex list, and randomColors
 * builds a list of distinct random RGB colors.
 */
package com.valnorix.cplusschool.Utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ColorUtils {
    private static String[] hexColors = {
            "#eb3027", "#22b6ff", "#51b20a", "#897be2",
            "#22b6ff", "#51b20a", "#897be2", "#fa4040",
            "#22b6ff", "#897be2", "#CC6600", "#69A5EC",
            "#FF7753", "#16B0F7", "#5A9F51", "#2362C0",
    };

    public static int randomPaletteColor() {
        List<Integer> colors = new ArrayList<>();
        for (String hexColor : hexColors) {
            colors.add(Color.parseColor(hexColor));
        }
        // Colors listed more than once are picked more often.
        return colors.get(new Random().nextInt(colors.size()));
    }

    public static List<Integer> randomColors(int count) {
        List<Integer> results = new ArrayList<>();
        Random random = new Random();
        while (results.size() < count) {
            // Each channel is nextInt(255) % 192 + 64, which lies in 64 to 255. For example, 200
            // gives 8, then 72.
            int color = Color.rgb(
                    random.nextInt(255) % 192 + 64,
                    random.nextInt(255) % 192 + 64,
                    random.nextInt(255) % 192 + 64
            );
            if (!results.contains(color)) {
                results.add(color);
            }
        }
        return results;
    }
}
