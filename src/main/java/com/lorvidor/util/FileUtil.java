/*
 * Deletes, copies, sizes, reads and writes files, and guesses a file's type from its contents.
 * getFileType hex-encodes the first 20 bytes with EncodeUtil.toHex and matches them against a
 * prefix table, falling back to the name's extension. Path helpers resolve names under either the
 * app-specific external files directory or the shared external storage root, as
 * StaticVarUtil.scopedStorage selects. The asset and app-directory helpers need
 * StaticVarUtil.appContext to be set before they are called.
 */
package com.lorvidor.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * This is a flat array of pairs: an even index holds an upper-case hex prefix, which matches
	 * toHex output, and the next index holds the type to report. The first matching prefix wins,
	 * so order matters.
	 */
	private static final String[] FILE_SIGNATURES = new String[] {
			"FFD8FF",       "jpg",
			"89504E47",     "png",
			"47494638",     "gif",
			"49492A00",     "tif",
			"424D",         "bmp",
			"41433130",     "dwg",
			"38425053",     "psd",
			"7B5C727466",   "rtf",
			"3C3F786D6C",   "xml",
			"68746D6C3E",   "html",
			"44656C69766572792D646174653A",         "eml",
			"D0CF11E0",     "doc",
			"5374616E64617264204A",         "mdb",
			"252150532D41646F6265",         "ps",
			"255044462D312E",       "pdf",
			"504B0304",     "zip",
			"52617221",     "rar",
			"57415645",     "wav",
			"41564920",     "avi",
			"2E524D46",     "rm",
			"000001BA",     "mpg",
			"000001B3",     "mpg",
			"6D6F6F76",     "mov",
			"3026B2758E66CF11",     "asf",
			"4D546864",     "mid",
			"1F8B08", "gz"};
	/**
	 * Empties a directory but keeps it; a missing path or a plain file is left untouched.
	 */
	public static void clearDirectory(File dir) {
		if (!dir.exists()) {
			return;
		}
		if (!dir.isDirectory()) {
			return;
		}
		File[] subs = dir.listFiles();

		if (subs == null) {
			return;
		}

		for (File sub: subs) {
			deleteDir(sub);
		}
	}
	/**
	 * Copies in 1 MiB chunks and closes the caller's input stream as well as the file. Any
	 * exception returns false.
	 */
	public static boolean copyToFile(InputStream inputStream, File file) {
		try {
			FileOutputStream outputStream = new FileOutputStream(file);

			// 读取字节并将它们写入文件
			int bufferSize = 1024 * 1024;
			byte[] buffer = new byte[bufferSize];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}

			// 关闭输入流和文件输出流
			inputStream.close();
			outputStream.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Works depth-first: children go before their directory, because a non-empty directory cannot
	 * be deleted.
	 */
	public static void deleteDir(File dir) {
		if (!dir.exists()) {
			return;
		}

		if (dir.isDirectory() == false) {
			dir.delete();
			return;
		}

		File[] subs = dir.listFiles();

		if (subs != null) {
			for (File sub: subs) {
				deleteDir(sub);
			}
		}

		dir.delete();
	}
	public static String getFileType(File file) {
		if (file == null) {
			return null;
		}
		if (!file.exists()) {
			return null;
		}
		
		try {
			byte b[] = new byte[20];
			FileInputStream is = new FileInputStream(file);
			int len = is.read(b, 0, b.length);
			if (len == 0) return null;
			is.close();
			// 找到相匹配的文件类型
			String fileHead = EncodeUtil.toHex(b);
			int checkedLength = fileHead.length();
			for (int i = 0; i < FILE_SIGNATURES.length/2; i++) {
				String checkHex = FILE_SIGNATURES[i * 2];
				if (checkedLength < checkHex.length()) {
					continue;
				}
				if (fileHead.startsWith(checkHex)) {
					return FILE_SIGNATURES[i * 2 + 1];
				}
			}
		} catch (IOException e) {
			//不处理
		}
		// This is reached when no prefix matches or reading fails. "Photo.JPG" gives "jpg", while
		// "README" or "name." give null.
		String fileName = file.getName();
		if (StringUtil.isEmpty(fileName)) {
			return null;
		}
		int n = fileName.lastIndexOf(".");
		if (n < 0) {
			return null;
		}
		if (fileName.length() == n + 1) {
			return null;
		}
		return fileName.substring(n + 1).toLowerCase();
	}

	public static File getExternalFile(String pathname){
		// With scoped storage the app-specific directory is created if needed. Otherwise the name
		// resolves against the shared external storage root.
		if (StaticVarUtil.scopedStorage) {
			File dir = StaticVarUtil.appContext.getExternalFilesDir("");
			dir.mkdirs();

			return new File(dir,pathname);
		}
		return new File(Environment.getExternalStorageDirectory(), pathname);
	}

	public static File getFile(String pathname){
		return getExternalFile(pathname);
	}

	public static File getAppFile(String pathname){
		return getExternalFile(pathname);
	}

	public static File getDir(String pathname){
		return getExternalFile(pathname);
	}

	public static void delete(File f) {
		deleteDir(f);
	}

	/**
	 * A plain file gives its length and a directory sums its children recursively. A directory
	 * that cannot be listed counts as 0.
	 */
	public static long getSize(File f) {
		if (f.isFile()) {
			return f.length();
		}
		long size = 0;
		
		File[] children = f.listFiles();
		if (children == null) {
			return 0;
		}
		for (File child: children) {
			size += getSize(child);
		}
		return size;
	}

	/**
	 * Returns null when the asset cannot be opened or read; the stream is closed in finally either
	 * way.
	 */
	public static String readAssetText(String path) {
		InputStream inputStream = null;
		String ret = null;
		try {

			inputStream = StaticVarUtil.appContext.getAssets().open(path);
			ret = readStreamToString(inputStream);

		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.log(e.toString());
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Reads until read returns 0 or -1. An IOException part-way keeps what was read so far, and
	 * the bytes are decoded with the platform default charset.
	 */
	public static String readStreamToString(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] buf = new byte[1024];
		int len = 0;

		try {
			while (true) {
				len = inputStream.read(buf);

				if (len > 0) {
					baos.write(buf, 0, len);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toString();
	}
	/**
	 * When not appending, the file is deleted first so the write starts from empty; with append
	 * true the bytes follow the existing content.
	 */
	public static void writeBytesOptionalAppend(File f, byte[] bs, boolean append) {
		try {
			if (!append) {
				if (f.exists()) {
					f.delete();
				}
			}
			OutputStream fs = new FileOutputStream(f, append);
			fs.write(bs);
			fs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static File getExternalFilesDirectory(String pathname){
		return StaticVarUtil.appContext.getExternalFilesDir(pathname);
	}


	public static void writeBytes(File file, byte[] bytes) {
		writeBytesOptionalAppend(file,bytes,false);
	}
}
