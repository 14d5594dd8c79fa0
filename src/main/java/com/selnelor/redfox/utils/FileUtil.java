/*
 * Collects file helpers for the camera app: fixed path constants under external storage,
 * capture-type codes and their display groups, recursive file listing, raw file read and write,
 * saving a captured JPEG, MediaStore video insertion and MD5 checksums. getGroupTypeIndex maps a
 * file name containing a type code to the position its label holds in getGroupStrings(context), so
 * the two must keep the same order. Both getFile overloads append into the shared static mFileList
 * and never clear it, so repeated calls accumulate entries. insertVideoToMediaStore builds its row
 * by calling checkFile, getTimeWrap, initCommonContentValues and getVideoMimeType in that order.
 */
package com.selnelor.redfox.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.selnelor.redfox.R;
import com.selnelor.redfox.camera.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileUtil {

	// 文件类型
	public static final String FILE_TYPE_BURST = "B00", // 突发拍照
			FILE_TYPE_SINGLE = "SING", // 单拍
			FILE_TYPE_NORMAL = "NORM", // 录像
			FILE_TYPE_SLOW = "SLOW", // 慢动作录像
			FILE_TYPE_TIMER = "DLAY", // 定时拍照
			FILE_TYPE_TIMELAPSE = "LPSE", // 延时摄影
			FILE_TYPE_CONTINUE = "C00", // 多张连拍
			FILE_TYPE_INTERVAL = "L00";// 间隔拍摄
	/**
	 * Folder names per capture type; the continue, timer, timelapse, slow and normal names equal
	 * their type codes, while interval, burst and single use different words.
	 */
	public static final String FILE_TYPE_CONTINUE_PATH = "C00",
			FILE_TYPE_INTERVAL_PATH = "Interval", FILE_TYPE_BURST_PATH = "Burst",
			FILE_TYPE_SINGLE_PATH = "Single", FILE_TYPE_TIMER_PATH = "DLAY"
			, FILE_TYPE_TIMELAPSE_PATH = "LPSE",
			FILE_TYPE_SLOW_PATH = "SLOW", FILE_TYPE_NORMAL_PATH = "NORM";


	/**
	 * Resolved once when the class loads, so every path built from it below stays fixed for the
	 * life of the process.
	 */
	public static final String ABSOLUTE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String APP_DIR = "/RedFox";
	public static final String DOWNLOAD_FILE_DIR_PATH = ABSOLUTE_PATH + APP_DIR;                                //应用程序根目录完整路径
	/**
	 * Relative to the storage root, unlike the absolute variant below; isFileExist prepends the
	 * root itself.
	 */
	public static final String DOWNLOAD_FIRMWARE_DIR_PATH = APP_DIR + "/Firmware/";                    //固件在ＳＤ卡上的目录路径
	public static final String DOWNLOAD_FIRMWARE_DIR_ABSOLUTE_PATH =
			DOWNLOAD_FILE_DIR_PATH + "/Firmware/";                    //下载固件在ＳＤ卡上的目录完整路径
	public static final String DOWNLOAD_APP_ABSOLUTE_PATH = DOWNLOAD_FILE_DIR_PATH + "/App/";
	public static final String DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH = DOWNLOAD_FILE_DIR_PATH + "/Instruction/";
	public static final String DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH_S2 = DOWNLOAD_FILE_DIR_PATH + "/Instruction/S2";


	public static final String S2_SAVE_PIC_PATH = ABSOLUTE_PATH + "/RedFox/RedFox_S2/";
	public static final String O2_SAVE_PIC_PATH = ABSOLUTE_PATH + "/RedFox/RedFox_O2/";
	/**
	 * Shared accumulator for both getFile overloads, which add to it and return it without
	 * clearing it.
	 */
	public static ArrayList<File> mFileList = new ArrayList<>();

	/**
	 * 获取分组的集合
	 *
	 * @param type
	 * @return
	 */
	public static ArrayList<String> getGroupStrings(Context context, int type) {
		// Labels are in the same order as the indices returned by getGroupTypeIndex.
		String[] array = new String[]{context.getString(R.string.photo_capture), context.getString(R.string.photo_multi_burst),
				context.getString(R.string.photo_burst), context.getString(R.string.photo_timelapse), context
				.getString(R.string.photo_timer), context.getString(R.string.video_recorder), context
				.getString(R.string.video_slow), context.getString(R.string.video_timelapse)};
		ArrayList<String> arrayList = new ArrayList<>();
		// Rotates the list so it starts at index type and wraps around, e.g. type 2 gives
		// photo_burst, photo_timelapse, and so on, ending with photo_capture, photo_multi_burst; a
		// negative type would make i % 8 negative, so type must be 0 or more.
		for (int i = 0 + type; i < array.length + type; i++) {
			arrayList.add(array[i % array.length]);
		}
		return arrayList;
	}

	/**
	 * 获取分组类型的索引
	 *
	 * @param type
	 * @return
	 */
	public static int getGroupTypeIndex(String type) {
		LogUtil.log(type);
		// The first matching code wins, so a name that contains both "SING" and "NORM" returns 0;
		// an unknown name returns -1.
		if (type.contains(FILE_TYPE_SINGLE)) {
			return 0;
		} else if (type.contains(FILE_TYPE_CONTINUE)) {
			return 1;
		} else if (type.contains(FILE_TYPE_BURST)) {
			return 2;
		} else if (type.contains(FILE_TYPE_INTERVAL)) {
			return 3;
		} else if (type.contains(FILE_TYPE_TIMER)) {
			return 4;
		} else if (type.contains(FILE_TYPE_NORMAL)) {
			return 5;
		} else if (type.contains(FILE_TYPE_SLOW)) {
			return 6;
		} else if (type.contains(FILE_TYPE_TIMELAPSE)) {
			return 7;
		} else {
			return -1;
		}
	}


	/**
	 * 获取分组的集合
	 *
	 * @return
	 */
	public static ArrayList<String> getGroupStrings(Context context) {
		String[] array = new String[]{context.getString(R.string.photo_capture), context.getString(R.string.photo_multi_burst),
				context.getString(R.string.photo_burst), context.getString(R.string.photo_timelapse), context
				.getString(R.string.photo_timer), context.getString(R.string.video_recorder), context
				.getString(R.string.video_slow), context.getString(R.string.video_timelapse)};
		ArrayList<String> arrayList = new ArrayList<>();
		for (int i = 0; i < array.length; i++) {
			arrayList.add(array[i]);
		}
		return arrayList;
	}

	/**
	 * 获取指定文件夹内所有文件
	 */
	public static ArrayList<File> getFile(String path) {
		// Recurses depth first; each regular file is appended to mFileList, and each subfolder is
		// passed to a recursive call that adds to the same list.
		File file = new File(path);
		// 如果这个路径不存在
		if (!file.exists())
			return mFileList;

		File[] files = file.listFiles();
		// listFiles returns null for a path that exists but is not a readable directory; this loop
		// needs a real directory.
		for (File file2 : files) {
			if (file2.isFile()) {
				mFileList.add(file2);
				continue;
			} else {
				getFile(file2.getAbsolutePath());
			}
		}
		return mFileList;
	}

	/**
	 * 根据后缀名获得指定文件夹下
	 *
	 * @param path
	 * @param endWithStr 后缀名 .apk
	 * @return
	 */
	public static ArrayList<File> getFile(String path, String endWithStr) {
		File file = new File(path);
		if (!file.exists()) {
			return mFileList;
		}
		File[] files = file.listFiles();
		for (File file2 : files) {
			if (file2.isFile()) {
				// The suffix test is a plain endsWith on the full path, so ".apk" must include the
				// dot to avoid matching names like "xapk".
				if (file2.getAbsolutePath().endsWith(endWithStr)) {
					mFileList.add(file2);
				}
			} else {
				getFile(file2.getAbsolutePath(), endWithStr);
			}
		}
		return mFileList;
	}

	/**
	 * 判断文件名为`fileName`的文件是否存在（升级固件时使用）
	 *
	 * @param fileName 要判断的文件名称
	 * @return 文件存在true,否则false
	 */
	public static boolean isFileExist(String fileName) {
		// Builds root + "/RedFox/Firmware/" + fileName, the same path as
		// DOWNLOAD_FIRMWARE_DIR_ABSOLUTE_PATH + fileName.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + DOWNLOAD_FIRMWARE_DIR_PATH + fileName);
		return file.exists();
	}

	/**
	 * 将字节数组写入文件中
	 *
	 * @param filePath 要创建的文件路径,如/sdcard/test.dat
	 * @param b        要写入的字节数组
	 * @return 写入成功true,文件已存在或写入失败false
	 */
	public static boolean saveFile(byte[] b, String filePath) {
		File file = new File(filePath);
		// Writes only when the file does not exist yet, so an existing file is left untouched and
		// false is returned; a missing parent folder makes createNewFile throw, which also yields
		// false.
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				out.write(b);
				if (out != null)
					out.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 图片存储到SD卡中
	 */
	public static void savePictureToSDCard(final byte[] data, final Context context, final int cameraPosition, final
	Handler handler) {

		// Runs on a new thread; the only result sent back is the scaled preview, posted to the
		// handler as what = 4 before the file is written.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtils.byte2Bitmap(data);
				if (bitmap != null) {
					bitmap = BitmapUtils.scaleBitmap(bitmap, 40, context);

					Message message = handler.obtainMessage();
					message.what = 4;
					message.obj = bitmap;
					handler.sendMessage(message);
				}

				// 以时间戳作为文件名
				Date date = new Date();
				// The name has second resolution, so two captures within the same second get the
				// same name and the later write replaces the earlier file.
				String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
				File jpgFile = new File(S2_SAVE_PIC_PATH, fileName + ".jpg");

				File folderFile = new File(S2_SAVE_PIC_PATH);

				if (!folderFile.exists()) {
					LogUtil.logD(folderFile.getAbsolutePath() + "++++++++++++++");
					folderFile.mkdirs();
				}
				LogUtil.logD("jpgFile  " + jpgFile.getAbsolutePath());
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(jpgFile);

					fileOutputStream.write(data);
					fileOutputStream.close();


					// The media scan broadcast lets the gallery index the new file.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(jpgFile);
					mediaScanIntent.setData(contentUri);
					context.sendBroadcast(mediaScanIntent);

					LogUtil.logD("jpgFile  " + jpgFile.getAbsolutePath());
					// Records every saved path as both key and value in the "photoreflect"
					// preferences.
					SharedPreferences sharedPreferences = context.getSharedPreferences("photoreflect",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString(jpgFile.getAbsolutePath(), jpgFile.getAbsolutePath());
					editor.commit();

					SharedPreferences shared = context.getSharedPreferences("backorfront",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2 = shared.edit();
					//区分前后置摄像头,把key值存到文件中
					if (cameraPosition == 0) {
						editor2.putString(jpgFile.getAbsolutePath(), "front");
						Log.e("front", "");
					} else {
						editor2.putString(jpgFile.getAbsolutePath(), "back");
					}
					editor2.commit();


					new ExifInterface(jpgFile.getPath());


				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}


	/**
	 * 把文件转换成byte[]数组
	 */
	public static byte[] File2byte(String filePath) {
		// Returns null when the file is missing or a read fails, because buffer is only set after
		// the whole stream is copied; the exists check above it only logs.
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				LogUtil.log("文件存在");
			}
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			// Copies 1024 bytes at a time into the in-memory stream until read returns -1 at end
			// of file.
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}


	//通过uri转换成path路径
	public static String getRealPathFromURI(Uri contentUri, Context context) {
		String[] proj = {MediaStore.Images.Media.DATA};
		// The context must be an Activity because of this cast; the path comes from the DATA
		// column of the first row.
		Cursor cursor = ((Activity) context).managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}


	/**
	 * 插入视频到MediaStore当中去
	 *
	 * @param context
	 * @param path
	 * @param dateTaken
	 * @param width
	 * @param height
	 * @param duration
	 */
	public static void insertVideoToMediaStore(Context context, String path, long dateTaken, int
			width, int height, long duration) {
		// Silently skips files that do not exist.
		if (checkFile(path) == false) {
			return;
		}
		// A dateTaken of 0 or less is replaced by the current time; DATE_TAKEN is in milliseconds,
		// while initCommonContentValues stores seconds, e.g. 1500 ms becomes 1.
		long dateMillis = getTimeWrap(dateTaken);
		ContentValues values = initCommonContentValues(path, dateMillis);
		values.put(MediaStore.Video.Media.DATE_TAKEN, dateMillis);
		if (duration > 0) {
			values.put(MediaStore.Video.Media.DURATION, duration);
		}
		// Width and height are only written above API 16 and only when positive; duration is also
		// written only when positive.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			if (width > 0) {
				values.put(MediaStore.Video.Media.WIDTH, width);
			}
			if (height > 0) {
				values.put(MediaStore.Video.Media.HEIGHT, height);
			}
		}
		String type = getVideoMimeType(path);
		values.put(MediaStore.Video.Media.MIME_TYPE, type);
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 获得当前视频的mime type
	 *
	 * @param path
	 * @return
	 */
	private static String getVideoMimeType(String path) {
		String lowerPath = path.toLowerCase();
		// Matches the suffix without a dot; any other ending, such as "mkv", falls back to
		// "video/mp4".
		if (lowerPath.endsWith("mp4") || lowerPath.endsWith("mpeg4")) {
			return "video/mp4";
		} else if (lowerPath.endsWith("3gp")) {
			return "video/3gp";
		}
		return "video/mp4";
	}

	/**
	 * 检查文件是否存在
	 *
	 * @param path
	 * @return
	 */
	private static boolean checkFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * ContentValues有一部分属性是共用的 初始化ContentValues的共用属性值
	 *
	 * @param path
	 * @param dateTaken
	 */
	private static ContentValues initCommonContentValues(String path, long dateTaken) {
		ContentValues values = new ContentValues();
		File file = new File(path);
		// MediaStore date-added and date-modified columns take seconds, so milliseconds are
		// divided by 1000.
		long dateSeconds = getTimeWrap(dateTaken) / 1000;
		values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		return values;
	}

	/**
	 * 时间无效时使用当前时间
	 *
	 * @param dateTaken
	 */
	private static long getTimeWrap(long dateTaken) {
		if (dateTaken <= 0) {
			return System.currentTimeMillis();
		}
		return dateTaken;
	}


	/**
	 * @param filepath
	 * @return
	 * @throws Exception
	 *             MD5校验码
	 */
	public static byte[] createChecksum(String filepath) throws Exception {
		InputStream fis = new FileInputStream(filepath);
		byte[] buffer = new byte[1024];
		MessageDigest complete = MessageDigest.getInstance("MD5");
		int numRead;
		// Reads until -1 and feeds only reads that returned bytes into the MD5 digest.
		do {
			numRead = fis.read(buffer);
			if (numRead > 0) {
				complete.update(buffer, 0, numRead);
			}
		} while (numRead != -1);
		fis.close();
		return complete.digest();
	}

	/**
	 * 获取MD5字符串代码
	 *
	 * @param filepath 文件路径
	 * @return
	 */
	public static String getMD5Checksum(String filepath) {
		byte[] b = new byte[0];
		try {
			// If the checksum fails, b stays a zero-length array, so the loop below adds nothing.
			b = createChecksum(filepath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to keep a
			// zero-padded pair, e.g. byte 0x0A gives 266, which is "10a" and becomes "0a".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

}
