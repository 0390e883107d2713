/*
 * Orders Files with directories placed first or last, then orders entries of the same kind,
 * directories included, by lastModified.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.sort;

import android.annotation.TargetApi;

import java.io.File;
import java.util.Comparator;

public class TimeComparator implements Comparator<File> {
	boolean directoriesFirst;
	boolean ascending;
	
	public TimeComparator(boolean directoriesFirst, boolean ascending) {
		this.directoriesFirst = directoriesFirst;
		this.ascending = ascending;
	}
	
	@TargetApi(19)
	@Override
	public int compare(File file1, File file2) {
			
		if (directoriesFirst) {
			if (!file1.isFile() && file2.isFile()) {
				return -1;
			} else if (file1.isFile() && !file2.isFile()) {
				return 1;
			}
		} else {
			if (!file1.isFile() && file2.isFile()) {
				return 1;
			} else if (file1.isFile() && !file2.isFile()) {
				return -1;
			}
		}
		long time1;
		long time2;
	
		// "ascending" puts the most recently modified entries first
		if (ascending) {
			if (!(file1.isFile() ^ file2.isFile())) {
				time1 = file1.lastModified();
				time2 = file2.lastModified();
                // For example, with time1 = 2000 and time2 = 1000, the inner result is 1, so this
                // returns -1 and file1, the newer one, sorts first.
                return -(time1 < time2 ? -1 : (time1 == time2 ? 0 : 1));
			}
		} else {
			if (!(file1.isFile() ^ file2.isFile())) {
				time1 = file1.lastModified();
				time2 = file2.lastModified();
                return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
			}
		}
		return 0;
	}
}
