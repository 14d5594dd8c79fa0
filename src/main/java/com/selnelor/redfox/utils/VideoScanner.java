/*
 * Walks a directory tree once, at construction, and gathers every file with a listed video
 * extension into allVideoList with its thumbnail, name, path, extension and modified time.
 * getVideoFile calls listFiles with a filter only for its side effects: the filter recurses into
 * directories and adds matches, and the returned array is dropped. getVideoThumbnail prefers a
 * MediaStore thumbnail and falls back to one built from the file.
 */
package com.selnelor.redfox.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.selnelor.redfox.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoScanner {

	public List<QFileInfo> allVideoList=new ArrayList<>();

	private Context context1;
	private Bitmap decodeResource;

	public VideoScanner(Context context, File rootPath) {

		context1=context;

		decodeResource=BitmapFactory.decodeResource(context.getResources(), R.drawable.mp4);

		getVideoFile(rootPath);

		Log.e("path",Environment.getExternalStorageDirectory().toString());
	


}


	private void getVideoFile(final File file) {

		file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {

				try {
					String tmp = file.getName();
					// The extension starts at the first dot, so "clip.mp4" yields ".mp4" but
					// "clip.final.mp4" yields ".final.mp4", which matches no type. Names without a
					// dot are skipped.
					int dotIndex=tmp.indexOf('.');
					if(dotIndex!=-1 && !file.isDirectory()){

					String title =tmp.substring(dotIndex);


					QFileInfo fileInfo = null;

					if (
							title.equalsIgnoreCase(".mp4") || title.equalsIgnoreCase(".3gp")
									|| title.equalsIgnoreCase(".wmv") || title.equalsIgnoreCase(".rmvb")
									|| title.equalsIgnoreCase(".avi") ||title.equalsIgnoreCase(".3gpp")
									||title.equalsIgnoreCase(".mkv") ||title.equalsIgnoreCase(".rm")||title.equalsIgnoreCase(".mpg")
							) {
						fileInfo = new QFileInfo();
						int fileNameTemp = file.getName().indexOf('.');


						final Bitmap thumbnail=getVideoThumbnail(context1,context1.getContentResolver(),file.getAbsolutePath());

						fileInfo.set_fileIcon(thumbnail);
						fileInfo.set_fileName(file.getName());
						fileInfo.set_filePath(file.getAbsolutePath());
						fileInfo.set_fileExt(title);
						fileInfo.set_fileDesc(new Date(file.lastModified())
								.toString());




						fileInfo.setGTMtime(file.lastModified());
						allVideoList.add(fileInfo);
						return true;
					}


					} else if (file.isDirectory()) {
						getVideoFile(file);
					}
				} catch (Exception e) {
					Log.e("error",e.toString());
				}




				return false;
			}
		});

	}


	public List<QFileInfo> getfiellist() {

		return allVideoList;
	}


	public Bitmap getVideoThumbnail(Context context,ContentResolver cr, String path) {

		String[] projection = {
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns._ID
		};
		String whereClause = MediaStore.Images.ImageColumns.DATA + " = ?";
		// Looks up the video's MediaStore row by its exact path.
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[]{path}, null);

		// When no row matches, a small thumbnail is built straight from the file.
		if (cursor == null || cursor.getCount() == 0) {

			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
		}
		int i=0;
		if(cursor.moveToFirst()){
			int _idColumn = cursor.getColumnIndex(projection[1]);
			int _dataColumn = cursor.getColumnIndex(projection[0]);
			// If several rows match, the id of the last row is kept.
			do{
				i=cursor.getInt(_idColumn);
				cursor.getString(_dataColumn);
			}while(cursor.moveToNext());
		}
		cursor.close();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Asks MediaStore for the thumbnail of that id, decoded as RGB_565 without dithering.
		return MediaStore.Video.Thumbnails.getThumbnail(cr, i, MediaStore.Video.Thumbnails.MINI_KIND, options);
	}
}
