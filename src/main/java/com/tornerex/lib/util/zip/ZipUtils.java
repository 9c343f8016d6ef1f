/*
 * Extracts a zip archive with java.util.zip.ZipFile, streaming each file entry to disk through an
 * 8 KB buffer. Entry paths are compared in canonical form against the target folder, so entry
 * names cannot place files outside it. Every IOException ends the run with a logged message and a
 * false result.
 */
package com.tornerex.lib.util.zip;

import com.tornerex.lib.util.debug.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip helpers.
 */
public class ZipUtils {

	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * Extracts every entry of the zip into targetDir (created when missing), keeping the entries'
	 * folders and overwriting files already there. An entry whose path would leave targetDir is
	 * skipped.
	 *
	 * @return true when the whole zip was extracted, false when it could not be read or written
	 */
	public static boolean unZip(String zipFilePath, String targetDir) {
		File target = new File(targetDir);
		// Proceeds when the folder exists or can be created; a path that names a plain file fails
		// here.
		if (!target.isDirectory() && !target.mkdirs()) {
			return false;
		}
		ZipFile zipFile = null;
		try {
			// The trailing separator stops a sibling such as "/data/out2" from passing the prefix
			// test for "/data/out".
			String targetPath = target.getCanonicalPath() + File.separator;
			zipFile = new ZipFile(zipFilePath);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(target, entry.getName());
				// getCanonicalPath resolves ".." segments, so an entry named "../x" lands outside
				// targetPath and is skipped.
				if (!out.getCanonicalPath().startsWith(targetPath)) {
					Logger.log(Logger.SCOPE.EXCEPTION, "ZipUtils skips entry outside target: " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				// A zip may list a file before its folder entry, or with no folder entry at all,
				// so parent folders are created here as well.
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = null;
				OutputStream os = null;
				// The inner finally closes both streams before the next entry. An exception from
				// this block reaches the outer catch, so extraction stops and the files written so
				// far stay in place.
				try {
					in = zipFile.getInputStream(entry);
					os = new BufferedOutputStream(new FileOutputStream(out), BUFFER_SIZE);
					byte[] buffer = new byte[BUFFER_SIZE];
					int n;
					while ((n = in.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					if (in != null) in.close();
					if (os != null) os.close();
				}
			}
			return true;
		} catch (IOException e) {
			Logger.log(Logger.SCOPE.EXCEPTION, "ZipUtils unZip " + zipFilePath + ": " + e.getMessage());
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
