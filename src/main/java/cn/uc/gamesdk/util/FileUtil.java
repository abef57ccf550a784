package cn.uc.gamesdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 解压到 destDir，每解出一个文件交给 callback；返回是否成功
	 */
	public static boolean unzip(InputStream in, String destDir, Callback<File> callback) {
		ZipInputStream zin = new ZipInputStream(in);
		boolean any = false;
		try {
			File base = new File(destDir);
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				any = true;
				File out = new File(base, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int n;
					while ((n = zin.read(buf)) > 0) {
						fos.write(buf, 0, n);
					}
				} finally {
					fos.close();
				}
				if (callback != null) {
					callback.onResult(out);
				}
			}
			return any;
		} catch (IOException e) {
			return false;
		} finally {
			IoUtil.closeQuietly(zin);
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean delete(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	public static String readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return IoUtil.readString(in);
		} finally {
			IoUtil.closeQuietly(in);
		}
	}

	public static long getDirSize(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += getDirSize(child.getPath());
		}
		return size;
	}
}
