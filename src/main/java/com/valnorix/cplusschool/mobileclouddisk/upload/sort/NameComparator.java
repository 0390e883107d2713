/*
 * Orders Files so that directories (anything where isFile is false) come before or after files,
 * then orders entries of the same kind by name, ascending or descending.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.sort;

import java.io.File;
import java.util.Comparator;

public class NameComparator implements Comparator<File> {
	boolean directoriesFirst;
	boolean ascending;
	
	public NameComparator(boolean directoriesFirst, boolean ascending) {
		this.directoriesFirst = directoriesFirst;
		this.ascending = ascending;
	}
	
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
	
		if (ascending) {
			// This point is reached only when both entries are the same kind. String.compareTo is
			// case-sensitive, so "B" sorts before "a".
			if (!(file1.isFile() ^ file2.isFile())) {
				return file1.getName().compareTo(file2.getName());
			}
		} else {
			if (!(file1.isFile() ^ file2.isFile())) {
				return -(file1.getName().compareTo(file2.getName()));
			}
		}
		return 0;
	}
}
