/*
 * Lets the user browse readable directories on the device, step back up to the parent folder, and
 * create folders in the folder being shown. refleshFolderList lists a directory into
 * mDirectoryList and the list adapter, and records it in currentDirectory. onCreate, item clicks
 * and the back view all move through refleshFolderList, each passing a path that ends in "/". A
 * dialog built by newDirectory sends its button clicks to this activity's onClick.
 * getExtSDCardPath separately parses the output of the mount command for other writable storage
 * mount points.
 */
package com.selnelor.redfox.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.Adapters.FileDirectoryAdapter;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SavePathActivity extends BaseGimbalActivity implements View.OnClickListener {

	private ListView folders;
	private TextView path;

	private TextView newFolder;
	private TextView savePath;
	private TextView back;
	private String folderPath;
	/**
	 * The directory currently listed. Every path given to refleshFolderList in this class ends in
	 * "/", so child paths are built by plain concatenation and back can strip the trailing slash
	 * first.
	 */
	private String currentDirectory;

	private FileDirectoryAdapter mAdapter;
	private Dialog mDialog;
	private TextView mNegative;
	private TextView mPositive;
	private EditText mDirectoryName;

	/**
	 * Sorted names of the readable subdirectories of currentDirectory. The adapter is built from
	 * this same list, so a clicked row's position indexes it directly.
	 */
	private ArrayList<String> mDirectoryList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomView(R.layout.activity_save_path);
		setTitle(getString(R.string.title_save_path_Activity));
		initView();
		LogUtil.log(Environment.getExternalStorageDirectory().toString());
		File f = new File(Environment.getExternalStorageDirectory().toString());
		LogUtil.log("f.read " + f.canRead() + "f.write " + f.canWrite());
		// Listing starts at the primary external storage root, with a trailing slash added so that
		// later concatenation and the back step work.
		refleshFolderList(f.getAbsolutePath() + "/");
		getExtSDCardPath();
	}

	/**
	 * Collects writable directories mounted from lines of the mount command output that mention
	 * fat, fuse or storage. Lines containing any excluded word are skipped, and so is the primary
	 * external storage path. An exception ends the scan, and the paths found so far are returned.
	 */
	public List<String> getExtSDCardPath() {
		List<String> lResult = new ArrayList<String>();
		String sdcardState = Environment.getExternalStorageState();
		File sdcardFileList = Environment.getExternalStorageDirectory();
		LogUtil.log("getAbsolutePath() " + sdcardFileList.getAbsolutePath());
		try {
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			String line;
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				LogUtil.log("------------" + line);
				if ((line.contains("fat") || line.contains("fuse") || line.contains("storage"))) {
					if (line.contains("secure") || line.contains("asec") || line.contains("firmware")
							|| line.contains("shell") || line.contains("obb") || line.contains("legacy")
							|| line.contains("data")) {
						continue;
					}
					// The second space-separated token is taken as the mount point; for a line "a
					// b c" that is "b". Lines with fewer than two tokens are skipped, and a token
					// without "/" fails the next check.
					String[] lArray = line.split(" ");
					if (1 >= lArray.length) {
						continue;
					}
					String path = lArray[1];
					if (path.contains("/") && !path.contains("data") && !path.contains("Data")) {
						File f = new File(path);
						if (f.exists() && f.isDirectory() && f.canWrite()) {
							LogUtil.log("************************************" + path);
							// The primary external storage is left out by an exact string match
							// with its absolute path.
							if (path.equals(sdcardFileList.getAbsolutePath())) {
								continue;
							}
							LogUtil.log("************************************" + path);
							lResult.add(path);
						} else {
							LogUtil.log("************************************" + f.canWrite());
						}
					}
				}
			}
			for (String string : lResult) {
				back.setText(string);
				LogUtil.log("----------------------------" + string);
			}
			isr.close();
		} catch (Exception e) {
		}
		return lResult;
	}

	private void initView() {
		path = (TextView) findViewById(R.id.path);
		folders = (ListView) findViewById(R.id.folder_list);

		newFolder = (TextView) findViewById(R.id.new_folder);
		savePath = (TextView) findViewById(R.id.save_path);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		newFolder.setOnClickListener(this);
		savePath.setOnClickListener(this);
		folders.setDivider(null);
		folders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.logD("");
				// The child path is the current directory, which ends in "/", plus the row name
				// and a new trailing slash. For example, "/storage/emulated/0/" and "DCIM" give
				// "/storage/emulated/0/DCIM/".
				refleshFolderList(currentDirectory + mDirectoryList.get(position) + "/");
			}
		});
	}

	private void initParam() {
		folderPath = "/";
		currentDirectory = folderPath;
		refleshFolderList(folderPath);
	}

	/**
	 * Only readable directories are listed; files and unreadable folders are dropped. Each call
	 * replaces the old adapter with a new one, and currentDirectory and the path label change only
	 * after the listing is built.
	 */
	private void refleshFolderList(String dir) {
		LogUtil.logD("***************" + dir);
		File childrenFile[] = new File(dir).listFiles();
		// listFiles() returns null for directories that cannot be listed
		if (childrenFile == null) {
			childrenFile = new File[0];
		}
		mDirectoryList.clear();
		for (File file : childrenFile) {
			LogUtil.log("文件夹属性:" + file.getName() + "canWrite " + file.canWrite() + " canRead: " + file.canRead());
			if (file.isDirectory() && file.canRead()) {
				mDirectoryList.add(file.getName());
			}
		}
		// Uses natural String order, so uppercase names sort before lowercase ones.
		Collections.sort(mDirectoryList);
		mAdapter = new FileDirectoryAdapter(mDirectoryList, this);
		folders.setAdapter(mAdapter);
		currentDirectory = dir;
		path.setText(currentDirectory);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (!currentDirectory.equals("/")) {
				// Back drops the trailing slash, then everything after the last remaining slash.
				// "/storage/emulated/0/DCIM/" gives temp "/storage/emulated/0/DCIM", which the
				// toast shows, and the parent "/storage/emulated/0/". Starting from "/a/" gives
				// "/". At "/" nothing happens.
				String temp = currentDirectory.substring(0, currentDirectory.lastIndexOf("/"));
				CustomToast.showCustomToastCenter(this, temp, 1000);
				refleshFolderList(temp.substring(0, temp.lastIndexOf("/") + 1));
			}
			break;
		case R.id.new_folder:
			newDirectory();
			break;

		case R.id.positive:
			String name = mDirectoryName.getText().toString();
			// A directory is made only for a non-empty name that does not exist yet; otherwise the
			// dialog stays open. currentDirectory already ends in "/", so the joined path has a
			// doubled slash, which File normalizes.
			if (name != null && !name.equals("")) {
				File f = new File(currentDirectory + "/" + name);
				if (!f.exists()) {
					LogUtil.log(f.getAbsolutePath());
					f.mkdirs();
					mDialog.dismiss();
				}
			}
			break;

		case R.id.negative:
			mDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new dialog on each call and stores it in mDialog so the positive and negative
	 * handlers in onClick can dismiss it. Its width is 80% of the window width, so 1080 becomes
	 * 864, and touches outside it do not close it.
	 */
	public void newDirectory() {
		mDialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_new_directory, null);
		mDialog.setContentView(view);
		Window diaWindow = mDialog.getWindow();
		WindowManager.LayoutParams p = diaWindow.getAttributes(); // 获取对话框当前的参数值
		int windowWidth = ConfigUtil.getWindowWidth(this);
		p.width = (int) (windowWidth * 0.8); // 宽度设置为屏幕宽度的80%
		diaWindow.setAttributes(p);

		mNegative = (TextView) view.findViewById(R.id.negative);
		mPositive = (TextView) view.findViewById(R.id.positive);
		mNegative.setOnClickListener(this);
		mPositive.setOnClickListener(this);
		mDirectoryName = (EditText) view.findViewById(R.id.edit_directory);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();

	}

}
