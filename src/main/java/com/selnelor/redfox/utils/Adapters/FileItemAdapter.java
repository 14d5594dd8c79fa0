/*
 * Shows a list of video files, each with a thumbnail and its play length, and tracks a
 * multi-selection over them. The selection is kept twice: flag marks each position 0 or 1 and sets
 * its background, while checkitem records selected positions in the order they were picked, with
 * checkeditemindex as their count. Both arrays are sized once from the starting list, so
 * selectitem, ifselected and deleteckeckeditem assume positions below that size. After
 * deleteckeckeditem removes the flagged files, the selection is reset.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.QFileInfo;

import java.util.List;

public class FileItemAdapter extends BaseAdapter {

	private Context context1;
	private List<QFileInfo> _files;
	private LayoutInflater _inflater;
	private int[] flag;
	private int[] checkitem;
	private int checkeditemindex;
	/**
	 * Number of files at construction. It is not updated when files are removed.
	 */
	private int MAX;


	public FileItemAdapter(Context context2, List<QFileInfo> files){
		_inflater = LayoutInflater.from(context2);
		context1=context2;
		_files = files;
		MAX=_files.size();
		iniflag();
		inicheckeditem();

	}


	/**
	 * Collects the file paths in list order, one per current file.
	 */
	public String[] getpaths() {

		int l=getCount();
		String[] paths=new String[l];
		for (int j=0;j<l;j++){

			paths[j]=_files.get(j).get_filePath();
		}


		return paths;
	}


	@Override
	public int getCount() {
		return _files.size();
	}

	@Override
	public QFileInfo getItem(int position) {
		return _files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	private class ViewHolder {
		ImageButton ibtn_fileOperate;
		ImageView iv_fileIcon;
		TextView tv_fileName, tv_fileMsg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.item_file, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.iv_fileIcon = (ImageView) convertView
					.findViewById(R.id.iv_file_icon);
			viewHolder.tv_fileMsg = (TextView) convertView
					.findViewById(R.id.durationtextview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		QFileInfo fileInfo = _files.get(position);
		viewHolder.iv_fileIcon.setImageBitmap(fileInfo.get_fileIcon());
		double durationMs = 0;

		// Reads the duration in milliseconds from the file. Any failure, including missing
		// duration metadata, is logged and leaves the duration at 0, and the retriever is released
		// either way.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(fileInfo.get_filePath());
			durationMs=Double.parseDouble(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			Log.e("error",e.toString());
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				Log.e("error",e.toString());
			}
		}

		// Splits milliseconds into minutes and leftover seconds, padding seconds below 10: 125000
		// ms gives m=2, s=5 and the text "2:05", while 0 gives "0:00".
		int m=(int)(durationMs/60000);
		int s=(int)(durationMs/1000-m*60);
		String str="0";
		if(s>=10){
			str=Integer.toString(m)+":"+Integer.toString(s);
		}else {
			str=Integer.toString(m)+":0"+Integer.toString(s);
		}

		viewHolder.tv_fileMsg.setText(str);

		if(flag[position]==1){
			convertView.setBackgroundColor(context1.getResources().getColor(R.color.pressRed));
		}else {
			convertView.setBackgroundColor(context1.getResources().getColor(R.color.white));


		}


		return convertView;
	}

	/**
	 * Toggles one position. Selecting 3 and then 1 gives checkitem [3,1,-1,...] with count 2.
	 * Unselecting 3 finds it at slot 0, shifts 1 down and writes -1 into the freed last slot,
	 * leaving [1,-1,...] with count 1.
	 */
	public void selectitem(int position){
		if(flag[position]==0){
			flag[position]=1;
			checkitem[checkeditemindex]=position;
			checkeditemindex=checkeditemindex+1;
		}else {
			Log.e("checked",Integer.toString(flag[position])+" "+Integer.toString(position)+" "+Integer.toString(checkeditemindex)+" "+Integer.toString(this.checkitem[0]));
			flag[position]=0;
			for(int j=0;j<checkeditemindex;j++){
				if(checkitem[j]==position){
					Log.e("checked4",Integer.toString(flag[position])+" "+Integer.toString(position)+" "+Integer.toString(checkeditemindex)+" "+Integer.toString(this.checkitem[0]));
					// shift the remaining checked entries one slot down
					for(int m=j;m<checkeditemindex-1;m++){
						checkitem[m]=checkitem[m+1];
					}
					Log.e("checked3",Integer.toString(flag[position])+" "+Integer.toString(position)+" "+Integer.toString(checkeditemindex)+" "+Integer.toString(this.checkitem[0]));
					checkitem[checkeditemindex-1]=-1;
					Log.e("checked5",Integer.toString(flag[position])+" "+Integer.toString(position)+" "+Integer.toString(checkeditemindex)+" "+Integer.toString(this.checkitem[0]));

					checkeditemindex=checkeditemindex-1;
					Log.e("checked2",Integer.toString(flag[position])+" "+Integer.toString(position));
					break;
				}

			}



		}

		notifyDataSetChanged();
	}

	public void inicheckeditem() {


		checkeditemindex=0;
		checkitem=new int[MAX];
		for (int j=0;j<MAX;j++){
			checkitem[j]=-1;
		}

	}

	public void iniflag() {


		// With no files, flag is an empty array.
		if(MAX>=0){
			flag = new int[MAX];
			for (int j=0;j<flag.length;j++){
				flag[j]=0;
			}
		}

	}

	/**
	 * Counts the set flags instead of reading checkeditemindex. Both agree as long as the
	 * selection changes only through selectitem and deleteckeckeditem.
	 */
	public int getcheckeditemcount() {

		int l=0;

		for(int j=0;j<flag.length;j++){
			if(flag[j]==1){
				l++;
			}
		}

		return l;
	}


	public int getCheckeditemindex() {


		return checkeditemindex;
	}



	public int ifselected(int position) {

		return flag[position];
	}

	/**
	 * Removes every flagged file and shifts the later flags one slot left so they stay matched to
	 * the shifted list. It then steps j back to recheck the same slot: flags [1,1,0] remove file 0
	 * and become [1,0,0], then the new file 0 is removed, ending at [0,0,0].
	 */
	public void deleteckeckeditem() {

		for(int j=0;j<MAX;j++){
			if(flag[j]==1){
				_files.remove(j);
				for(int k=j;k<MAX-1;k++){
					flag[k]=flag[k+1];
				}
				flag[MAX-1]=0;
                j=j-1;
			}
		}
		inicheckeditem();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live array, not a copy. Entries from getCheckeditemindex onward are -1.
	 */
	public int[] getCheckitem() {

		return checkitem;
	}


	public String getvideopath(int position) {

		String str=_files.get(position).get_filePath();

		return str;
	}

	public String getExt(int position) {

        String str=_files.get(position).get_fileExt();

        return str;
    }


}
