/*
 * Maps an integer code to one of three File comparators, one each for name, size and modification
 * time. Each comparator is set with a directories-first flag and an ascending flag.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.sort;

import java.io.File;
import java.util.Comparator;

public class FileComparatorFactory {

    // 1-4: by name, 5-8: by size, 9-12: by modification time; unknown types yield null
    public static Comparator<File> getComparator(int i) {
        Comparator<File> c = null;

        // Within each group of four, the flags run: directories first and ascending, directories
        // last and ascending, directories first and descending, directories last and descending.
        // For example, 7 gives SizeComparator(true, false).
        switch (i) {
            case 1:
                c = new NameComparator(true, true);
                break;
            case 2:
                c = new NameComparator(false, true);
                break;

            case 3:
                c = new NameComparator(true, false);
                break;
            case 4:
                c = new NameComparator(false, false);
                break;

            case 5:
                c = new SizeComparator(true, true);
                break;
            case 6:
                c = new SizeComparator(false, true);
                break;
            case 7:
                c = new SizeComparator(true, false);
                break;
            case 8:
                c = new SizeComparator(false, false);
                break;

            case 9:
                c = new TimeComparator(true, true);
                break;
            case 10:
                c = new TimeComparator(false, true);
                break;
            case 11:
                c = new TimeComparator(true, false);
                break;
            case 12:
                c = new TimeComparator(false, false);
                break;
        }

        return c;
    }
}
