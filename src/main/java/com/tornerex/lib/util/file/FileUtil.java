/*
 * Static helpers that find external storage, delete and copy files and directory trees, build file
 * paths, check image extensions, and read or write file bytes and serialized objects. delete first
 * tries a plain delete and falls back to deleteRecursively for non-empty folders. copy walks a
 * tree and hands each plain file to createFile(File, File). The path builders join a base folder
 * and a subfolder; only createARandomFileName, createFileName and createFile(File, String, String)
 * create folders. The only state shared between methods is the fixed list of media suffixes.
 */
package com.tornerex.lib.util.file;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 文件操作相关工具方法
 */
public class FileUtil {

	public static File getExternalStorageDirectory() {
		String sdState = Environment.getExternalStorageState();
		// Returns null unless storage is fully mounted, so a read-only or removed card also gives
		// null.
		if (!Environment.MEDIA_MOUNTED.equals(sdState))
			return null;
		else
			return Environment.getExternalStorageDirectory();
	}

	/**
	 * 删除文件夹，包括下面的子文件
	 * 
	 * @param dir
	 * @return true:删除成功
	 */
	public static boolean delete(File dir) {
		boolean ret = false;
		if (dir != null) {
			// A plain delete already succeeds for a file or an empty folder, so the recursive path
			// runs only for a folder that still has children.
			ret = dir.delete();
			if (!ret && dir.isDirectory()) {
				File[] childs = dir.listFiles();
				// A folder that failed to delete but lists no children is left in place, and false
				// is returned.
				if (childs.length > 0) {
					ret = deleteRecursively(dir);
					if (ret) {
						// ret holds the outcome of clearing the contents. Whether this last delete
						// of the folder itself succeeds does not change it.
						dir.delete();// 删除根目录
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 递归删除
	 * 
	 * @param dir
	 * @return true:删除成功
	 */
	public static boolean deleteRecursively(File dir) {
		boolean ret = false;
		if (dir != null) {
			File[] childFiles = dir.listFiles();
			int length = childFiles.length;
			for (int i = 0; i < length; i++) {
				// Each child is first deleted directly. Only when that fails, as for a non-empty
				// folder, is it emptied recursively and deleted again.
				ret = childFiles[i].delete();
				if (!ret) {
					ret = deleteRecursively(childFiles[i]) && childFiles[i].delete();
					if (!ret) {
						// Stops at the first child that cannot be removed, so children later in
						// the listing are left untouched.
						return false;
					}
				}
			}
			// Reached only when every child was removed, including when the folder was already
			// empty. The folder itself is kept.
			ret = true;
		}
		return ret;
	}

	/**
	 * 随机创建文件完整名称.
	 * 
	 * @param baseFolder
	 *            文件根目录
	 * @param folder
	 *            文件夹名称
	 * @param fileSuffix
	 *            文件后缀
	 * @return 文件完整路径
	 */
	public static final String createARandomFileName(File baseFolder, String folder, String fileSuffix) {
		String fileName = null;
		if (!TextUtils.isEmpty(folder)) {
			try {
				File imagefolder = new File(baseFolder, folder);
				if (!imagefolder.exists()) {
					imagefolder.mkdirs();
				}

				if (imagefolder != null && imagefolder.exists()) {
					String prifix = UUID.randomUUID().toString();
					// Hyphens are stripped from the UUID, leaving a 32-character hex name. For
					// example, base /a, folder img and suffix .jpg give /a/img/<32 hex>.jpg. The
					// suffix is appended as given, so it must carry its own dot. If the folder
					// cannot be created, null is returned.
					fileName = imagefolder.getAbsolutePath() + File.separator + prifix.replace("-", "") + fileSuffix;
				}
			} catch (Exception e) {
			}
		}
		return fileName;
	}

	/**
	 * 创建文件完整名称.
	 * 
	 * @param baseFolder
	 *            文件根目录
	 * @param folder
	 *            文件夹名称
	 * @param fileSuffix
	 *            文件后缀
	 * @param fileName
	 *            文件名称
	 * @return 文件完整路径
	 */
	public static final String createFileName(File baseFolder, String folder, String fileSuffix, String fileName) {

		String fName = null;
		if (!TextUtils.isEmpty(fileName)) {
			try {
				File imagefolder = new File(baseFolder, folder);
				if (!imagefolder.exists()) {
					imagefolder.mkdirs();
				}
				if (imagefolder != null && imagefolder.exists()) {
					// Hyphens are removed from the given name as well, so my-photo with .png
					// becomes myphoto.png.
					fName = imagefolder.getAbsolutePath() + File.separator + fileName.replace("-", "") + fileSuffix;
				}
			} catch (Exception e) {
			}
		}
		return fName;
	}

	/**
	 * 创建文件
	 * 
	 * @param baseDir
	 *            父目录
	 * @param customDir
	 *            目录
	 * @param fileName
	 *            文件名
	 */
	@NonNull
	public static File createFile(@NonNull File baseDir, String customDir, String fileName) {
		File file = null;
		if (baseDir == null) {
			// A null base directory gives null despite the annotation.
			return file;
		}
		if (!TextUtils.isEmpty(customDir)) {
			// customDir is appended to the path text with no separator, so it needs a leading one.
			// /sdcard plus /img gives /sdcard/img, while img would give /sdcardimg.
			baseDir = new File(baseDir.getPath() + customDir);
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}
		}
		// Only the folders are created; the returned File itself is not created on disk.
		file = new File(baseDir, fileName);
		return file;
	}

	/**
	 * 获取完整路径
	 * 
	 * @param baseDir
	 * @param customDir
	 * @param fileName
	 * @return 没有文件名则取最后一个文件夹的路径
	 */
	public static File getFullFile(@NonNull File baseDir, String customDir, String fileName) {
		File file = getFullDir(baseDir, customDir);
		// Nothing is created here. With an empty fileName, the folder path itself is returned.
		if (!TextUtils.isEmpty(fileName)) {
			file = new File(file, fileName);
		}
		return file;
	}

	/**
	 * 获取完整路径文件夹<br>
	 * 父目录+子目录
	 */
	public static File getFullDir(@NonNull File baseDir, String customDir) {
		if (!TextUtils.isEmpty(customDir)) {
			// Uses the same plain concatenation as createFile, so customDir needs a leading
			// separator; no folder is made.
			baseDir = new File(baseDir.getPath() + customDir);
		}
		return baseDir;
	}

	/** 判断是否是Media文件 */
	public static final boolean isMediaFile(String fileName) {
		boolean ret = false;
		if (!TextUtils.isEmpty(fileName)) {
			try {
				// The extension is the text after the last dot, lowercased before lookup.
				// photo.PNG matches, while photo and photo. do not.
				int p = fileName.lastIndexOf(".");
				if (p != -1) {
					String type = fileName.substring(p + 1);
					String typelow = type.toLowerCase();
					if (mediaFileSuffix.contains(typelow)) {
						ret = true;
					}
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/** 媒体文件后缀 */
	private static final String[] mediaFiles = {"jpg", "jpeg", "png", "bmp", "gif",};
	/** 媒体文件后缀列表 */
	private static List<String> mediaFileSuffix = new ArrayList<String>(Arrays.asList(mediaFiles));

	public static void copyFile(FileInputStream in, FileOutputStream out) throws IOException {
		if (in == null || out == null) {
			return;
		}
		FileChannel inC = null;
		FileChannel outC = null;
		try {
			inC = in.getChannel();
			outC = out.getChannel();
			// Copies from position 0 whatever the input stream's current position, sending the
			// whole file length to the output channel.
			inC.transferTo(0, inC.size(), outC);
		} finally {
			// The nested finally closes the output channel even if closing the input channel
			// throws.
			if (inC != null) {
				try {
					inC.close();
				} finally {
					if (outC != null) {
						outC.close();
					}
				}
			}
		}
	}

	public static void copyFile(File in, File out) throws IOException {
		if (in == null || out == null) {
			return;
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(in);
			// Opening the output creates the target or truncates an existing one. Errors while
			// closing below are ignored, so only failures from opening or copying reach the
			// caller.
			fos = new FileOutputStream(out);
			copyFile(fis, fos);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * 拷贝文件或文件夹
	 * 
	 * @param src
	 *            原始路径
	 * @param dest
	 *            目的路径
	 * @return true:拷贝成功 false：拷贝失败
	 */
	public static boolean copy(File src, File dest) throws Exception {
		boolean ret = false;
		if (src != null && dest != null) {
			// listFiles returns null for anything that is not a readable directory, so that case
			// is copied as a single file into dest.
			File[] files = src.listFiles();
			if (files == null) {
				ret = createFile(src, dest);
			} else {
				// The folder is recreated under dest with its own name, so src /a/photos with dest
				// /b gives /b/photos. Its children are then copied into that new folder.
				File _dest = new File(dest.getPath() + File.separator + src.getName());
				if (!_dest.exists()) {
					_dest.mkdirs();
				}
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						File d = new File(_dest.getPath() + File.separator + files[i].getName());
						if (!d.exists()) {
							d.mkdirs();
						}
						// The recursive call builds dest/child itself. Any failed child aborts the
						// whole copy with false and leaves whatever was already copied.
						ret = copy(files[i], _dest);
						if (!ret) {
							return false;
						}
					} else {
						ret = createFile(files[i], _dest);
						if (!ret) {
							return false;
						}
					}
				}
				// Also reached for an empty folder, which is copied as an empty folder.
				ret = true;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * 拷贝文件（效率偏低）
	 * 
	 * @param src
	 *            原文件
	 * @param dest
	 *            目标文件夹
	 * @return true:拷贝成功
	 * @throws Exception
	 */
	public static boolean createFile(File src, File dest) throws Exception {
		boolean ret = false;
		if (src != null && dest != null) {
			// dest is the target folder. The copy keeps the source name and overwrites any file of
			// that name there.
			File file = new File(dest, src.getName());
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			FileInputStream fis = new FileInputStream(src);
			// available() sets the buffer size. The loop below fills the buffer until it is full
			// or the stream ends, and only the bytes actually read are written.
			byte[] body = new byte[fis.available()];
			if (body != null) {
				// 读取源文件内容
				int offset = 0;
				while (offset < body.length) {
					int count = fis.read(body, offset, body.length - offset);
					if (count == -1) {
						break;
					}
					offset += count;
				}
				fos.write(body, 0, offset);
				fos.close();
				fis.close();
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 拷贝文件流
	 */
	public static void copyStream(InputStream input, OutputStream output) throws Exception {
		// Copies in 1024-byte chunks until end of stream and does nothing if either stream is
		// null. Neither stream is flushed or closed; that is left to the caller.
		if (input != null && output != null) {
			byte[] buf = new byte[1024];
			while (true) {
				int count = input.read(buf, 0, 1024);
				if (count == -1) {
					break;
				} else {
					output.write(buf, 0, count);
				}
			}
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param file
	 *            目标文件
	 * @param content
	 *            文件内容
	 * @throws Exception
	 */
	public static void saveFile(File file, byte[] content, boolean append) throws Exception {
		if (file != null && content != null) {
			if (!file.exists()) {
				file.createNewFile();
			}
			// With append false the existing content is replaced; with true the bytes go after it.
			FileOutputStream fos = new FileOutputStream(file, append);
			fos.write(content);
			fos.close();
		}
	}

	/**
	 * 保存对象文件
	 * 
	 * @param file
	 *            目标文件
	 * @param obj
	 *            写入的对象
	 * @throws Exception
	 */
	public static void saveFile(File file, Serializable obj, boolean append) throws Exception {
		if (file != null && obj != null) {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Appending onto objects already written writes no second stream header, only a reset,
			// so one ObjectInputStream reads all of them in turn.
			final boolean header = !append || file.length() == 0;
			// The header flag is taken before the stream opens. A file that is still empty in
			// append mode gets the full header, so its first object is readable.
			FileOutputStream fos = new FileOutputStream(file, append);
			ObjectOutputStream out = new ObjectOutputStream(fos) {// 输出流写入文件
				@Override
				protected void writeStreamHeader() throws IOException {
					if (header) super.writeStreamHeader();
					else reset();
				}
			};
			out.writeObject(obj);// 写入对象
			out.flush();
			out.close();
			fos.close();
		}
	}

	/**
	 * 随机写文件（可以指定跳过多少字节,可以覆盖原来的字节）
	 * 
	 * @param file
	 *            目标文件
	 * @param content
	 *            写入内容
	 * @param skip
	 *            跳过字节数
	 * @throws Exception
	 */
	public static void saveFileRandom(File file, byte[] content, long skip) throws Exception {
		if (file != null && content != null) {
			if (!file.exists()) {
				// A new file is always written from offset 0, whatever skip was passed.
				skip = 0;
				file.createNewFile();
			}
			RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
			// Bytes at this position are overwritten, and the file grows only if the write runs
			// past the end. For example, a 10-byte file with skip 4 and 3 bytes of content changes
			// bytes 4 to 6 and stays 10 bytes long.
			randomFile.seek(skip);
			randomFile.write(content);
			randomFile.close();
		}
	}

	/**
	 * 指定跳过多少字节，读取指定长度文件
	 * 
	 * @param file
	 *            目标文件
	 * @param skip
	 *            跳过字节数
	 * @param size
	 *            读取长度
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] readFileRandom(File file, long skip, int size) throws Exception {
		byte[] ret = null;
		if (file != null && size > 0 && skip >= 0) {
			RandomAccessFile randomFile = new RandomAccessFile(file, "r");
			randomFile.seek(skip);
			ret = new byte[size];
			// A single read may fill fewer than size bytes near the end of the file, and the rest
			// of the array stays zero. For example, a 10-byte file with skip 8 and size 5 gives 2
			// data bytes followed by 3 zeros. A size of 0 or less, or a negative skip, returns
			// null.
			randomFile.read(ret);
			randomFile.close();
		}
		return ret;
	}
}
