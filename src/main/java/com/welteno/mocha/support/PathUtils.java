package com.welteno.mocha.support;

import java.io.File;

/**
 * PathUtils provides methods that can access file paths in a cross
 * platform manner using the platform's file separator.
 */
public class PathUtils {

	/**
	 * Null items are skipped, and if every item is null the result is null. A separator is added
	 * only when neither side already has one. With "/", ("a", null, "b") gives "a/b", but ("a/",
	 * "/b") keeps both and gives "a//b".
	 */
	public static String combine(String... items) {
		String result = null;
		
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				if (result == null) {
					result = items[i];
				} else {
					if (!result.endsWith(File.separator) && !items[i].startsWith(File.separator)) {
						result += File.separator;
					}
					
					result += items[i];
				}
			}
		}
		
		return result;
	}
	
	public static String getDirectoryName(String path) {
		// Returns null when the path has no parent part.
		return new File(path).getParent();
	}
	
	public static String getExtension(String path) {
		String filename = getFileName(path);
		int index = filename.lastIndexOf('.');
		// A file name with no dot gives "", whatever its directories. For "a.tar.gz" only "gz" is
		// returned.
		return (index != -1) ? filename.substring(index + 1) : "";
	}

	public static String getFileName(String path) {
		int index = path.lastIndexOf(File.separator);
		return (index != -1) ? path.substring(index + 1) : path;
	}

	public static String getFileNameWithoutExtension(String path) {
		String filename = getFileName(path);
		int index = filename.lastIndexOf('.');
		return (index != -1) ? filename.substring(0, index) : filename;
	}
}
