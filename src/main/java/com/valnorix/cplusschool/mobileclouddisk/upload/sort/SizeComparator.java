/*
 * Orders Files with directories placed first or last, then orders files by length.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.sort;

import android.annotation.TargetApi;

import java.io.File;
import java.util.Comparator;

public class SizeComparator implements Comparator<File> {
	boolean directoriesFirst;
	boolean ascending;
	
	public SizeComparator(boolean directoriesFirst, boolean ascending) {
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
		long size1;
		long size2;
		
		// Directories compared with each other return 0 and keep their relative order, because
		// Collections.sort is stable. For example, lengths 100 and 2048 compare as -1 when
		// ascending.
		if (ascending) {
			if (file1.isFile() && file2.isFile()) {
				size1 = file1.length();
				size2 = file2.length();
                return size1 < size2 ? -1 : (size1 == size2 ? 0 : 1);
			}
		} else {
			if (file1.isFile() && file2.isFile()) {
				size1 = file1.length();
				size2 = file2.length();
                return -(size1 < size2 ? -1 : (size1 == size2 ? 0 : 1));
			}
		}
		return 0;
	}
}
