/*
 * Shows instruction documents and lets the user download and open them. Three fixed PDFs (quick
 * guide, app guide, disclaimer) each have a hint, a progress bar and read and download buttons.
 * initView picks Chinese or English names and URLs for them and marks each one as downloaded if
 * the file is already under parentPath. It then applies stored update flags and asks the server
 * for current versions. A second list of instruction entries comes from JSON cached in
 * preferences, which is fetched again on pull-to-refresh or a tap on the oxygen row, parsed by
 * readInstruction and shown by InstructionAdapter, whose rows download missing files through
 * DownloadThread before opening them.
 */
package com.selnelor.redfox.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileSimple;
import com.selnelor.redfox.bean.HttpResultOffice;
import com.selnelor.redfox.bean.InstructionBean;
import com.selnelor.redfox.bean.InstructionFile;
import com.selnelor.redfox.http.HttpClient;
import com.selnelor.redfox.http.HttpDownloadListener;
import com.selnelor.redfox.http.HttpUtils;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.thread.DownloadThread;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 说明书
 */
public class InstructionActivity extends BaseGimbalActivity implements
		View.OnClickListener {
	/**
	 * 标题显示
	 */
	private int[] strings = {R.string.instruction_O2,
			R.string.instruction_O2_quick_guide, R.string.instruction_guide_test,
			R.string.instruction_s2_test};
	/**
	 * 说明书列表
	 */
	private ListView listView;
	/**
	 * 氧气说明书
	 */
	public static final String OXYGEN_INSTRUCTION = "oxygen.instruction.list";

	/**
	 * 文件存放的父目录
	 */
	private String parentPath = Environment.getExternalStorageDirectory() + "/RedFox/";
	/**
	 * pdf文件名
	 */
	private String quickGuide = "手持云台快速入门指南.pdf";
	/**
	 * Each document has a Chinese and an English file name; initView copies the one for the
	 * current locale into guideName, appName or disclaimerName, and the read and download clicks
	 * build their paths from those fields.
	 */
	private String quickGuide_en = "Quick guide to handheld gimbals.pdf";
	private String appInstruction = "App使用说明.pdf";
	private String appInstruction_en = "Instructions for App.pdf";
	private String disclaimerBook = "手持云台详细使用说明和免责声明.pdf";
	private String disclaimerBook_en = "User manual and disclaimer for handheld gimbals.pdf";
	/**
	 * Version records for the three fixed documents; initView sets their Chinese names, and
	 * compareVersion overwrites them from the server list by index.
	 */
	private InstructionFile guideFile = new InstructionFile();
	private InstructionFile appFile = new InstructionFile();
	private InstructionFile disclaimerFile = new InstructionFile();
	/**
	 * Index order matters: compareVersion fills files[i] from the i-th server entry and then
	 * treats index 0 as the guide, 1 as the app guide and 2 as the disclaimer.
	 */
	private InstructionFile[] files = {guideFile, appFile, disclaimerFile};


	/**
	 * 快速入门指南
	 */
	private TextView mGuideDownload, mGuideHint, mGuideProgress, mGuideRead;
	/**
	 * app说明书
	 */
	private TextView mAppRead, mAppDownload, mAppHint, mAppProgress;
	/**
	 * 免责声明
	 */
	private TextView mDisclaimerHint, mDisclaimerDownload, mDisclaimerRead, mDisclaimerProgress;
	/**
	 * 下载进度条
	 */
	private ProgressBar guideBar, appBar, disclaimerBar;

	/**
	 * HTTP框架
	 */
	private HttpUtils mHttp;
	/**
	 * Holds the cached instruction-list JSON and the per-document version and update flags read by
	 * checkUpdate, compareVersion and downloadFile.
	 */
	private SharedPreferenceUtils sp;
	/**
	 * Set once in initView from the locale check, then read by onClick when a download or read
	 * button is pressed.
	 */
	private String app_url, guide_url, disclaimer_url, appName, guideName, disclaimerName;
	private File file;

	/**
	 * 下拉刷新控件
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * 氧气说明书控件
	 */
	private RelativeLayout oxygenInstruction;
	/**
	 * 氧气说明书适配器
	 */
	private InstructionAdapter instructionAdapter;
	/**
	 * 氧气说明书的进度条
	 */
	private ProgressBar oxygenProgress;
	/**
	 * 说明书集合
	 */
	private ArrayList<InstructionBean> instructionBeans;
	/**
	 * Assigned only in compareVersion, which runs at the end of initView, so pull-to-refresh and
	 * the oxygen row click rely on initView having finished.
	 */
	private HttpClient httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomView(R.layout.activity_instruction);
		setTitle(getString(R.string.title_instruction));
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The adapter is attached before instructionBeans is loaded; getView copes with a null
		// list until readInstruction fills it.
		listView = findViewById(R.id.instruction_list);
		instructionAdapter = new InstructionAdapter();
		listView.setAdapter(instructionAdapter);

		mGuideDownload = findViewById(R.id.instruction_download);
		mGuideHint = findViewById(R.id.instruction_hint);
		mGuideProgress = findViewById(R.id.guide_progress);
		mGuideRead = findViewById(R.id.instruction_read);
		guideBar = findViewById(R.id.guide_bar);

		mAppProgress = findViewById(R.id.app_progress);
		mAppHint = findViewById(R.id.instruction_app);
		mAppDownload = findViewById(R.id.instruction_app_download);
		mAppRead = findViewById(R.id.instruction_app_read);
		appBar = findViewById(R.id.app_bar);

		disclaimerBar = findViewById(R.id.disclaimer_bar);
		mDisclaimerHint = findViewById(R.id.instruction_disclaimer_hint);
		mDisclaimerDownload = findViewById(R.id.instruction_disclaimer_download);
		mDisclaimerRead = findViewById(R.id.instruction_disclaimer_read);
		mDisclaimerProgress = findViewById(R.id.disclaimer_progress);

		swipeRefreshLayout = findViewById(R.id.swipeLayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Online, the list is fetched again, stored in preferences and then reparsed;
				// offline, the last cached copy is shown instead.
				if (ConfigUtil.isNetworkAvailable(InstructionActivity.this)) {
					LogUtil.log("网络可用");
					httpClient.get(HttpClient.HttpMethod.GET, "http://www.gimbalvendor.example/api/instruction_list.php?type=0", null,
							new RequestCallBack<String>() {
								@Override
								public void onResponse(String response) {
									LogUtil.log("我的天 " + response);

									sp.saveOxygenInstruction(response);
									readInstruction();
								}

								@Override
								public void onError(Call call, Exception e) {
									LogUtil.log("detail " + e.toString());
								}
							});
					// The spinner stops as soon as the request is issued; the list itself changes
					// later, when onResponse saves and parses the reply.
					swipeRefreshLayout.setRefreshing(false);

				} else {
					LogUtil.log("网络不可用");
					readInstruction();
					swipeRefreshLayout.setRefreshing(false);

				}


			}
		});

		oxygenInstruction = findViewById(R.id.o2_instruction);
		oxygenInstruction.setOnClickListener(this);
		oxygenProgress = findViewById(R.id.O2_bar);
		oxygenProgress.setMax(100);
		setOnClickListener(mGuideDownload, mGuideRead);
		setOnClickListener(mAppDownload, mAppRead);
		setOnClickListener(mDisclaimerDownload, mDisclaimerRead);
		mHttp = HttpUtils.getInstance(this);
		sp = new SharedPreferenceUtils(this);
		// On API level 19 and below, each of the three download bars is forced to 2dp high.
		if (Build.VERSION.SDK_INT <= 19) {
			setViewHeight(guideBar);
			setViewHeight(appBar);
			setViewHeight(disclaimerBar);
		}
		// Only the Chinese names are set here, in either locale, so the isUpdate checks in
		// checkUpdate see objects that carry just these names until compareVersion fills in the
		// rest.
		guideFile.setZh(quickGuide);
		appFile.setZh(appInstruction);
		disclaimerFile.setZh(disclaimerBook);

		// The locale decides three things together: which local file name marks a document as
		// downloaded, which URL set is fetched, and which name the read button opens.
		if (ConfigUtil.isChinese()) {
			isExist(quickGuide, mGuideHint, guideBar);
			isExist(appInstruction, mAppHint, appBar);
			isExist(disclaimerBook, mDisclaimerHint, disclaimerBar);
			guide_url = "http://storage.gimbalvendor.example/S2_Quick_Start_Guide_CN.pdf";
			app_url = "http://storage.gimbalvendor.example/App_Guide_CN.pdf";
			disclaimer_url = "http://storage.gimbalvendor.example/S2_Notice_Disclaimer_CN.pdf";
			guideName = quickGuide;
			appName = appInstruction;
			disclaimerName = disclaimerBook;
			LogUtil.log("当前的系统是：中文");
		} else {
			isExist(quickGuide_en, mGuideHint, guideBar);
			isExist(appInstruction_en, mAppHint, appBar);
			isExist(disclaimerBook_en, mDisclaimerHint, disclaimerBar);
			guide_url = "http://storage.gimbalvendor.example/S2_Quick_Start_Guide_EN.pdf";
			app_url = "http://storage.gimbalvendor.example/App_Guide_EN.pdf";
			disclaimer_url = "http://storage.gimbalvendor.example/S2_Notice_Disclaimer_EN.pdf";
			guideName = quickGuide_en;
			appName = appInstruction_en;
			disclaimerName = disclaimerBook_en;
		}
		// Order: the cached list is shown first, stored update flags are applied next, and the
		// network version query runs last, so its hint text can replace the one checkUpdate set.
		readInstruction();
		checkUpdate();
		compareVersion();
	}

	/**
	 * 联网查询版本
	 */
	private void compareVersion() {
		httpClient = HttpClient.getInstence();
		httpClient.get(HttpClient.HttpMethod.GET, "http://www.gimbalvendor.example/api/instructions.php", null,
				new RequestCallBack<HttpResultOffice<ArrayList<InstructionFile>>>() {
					@Override
					public void onResponse(HttpResultOffice<ArrayList<InstructionFile>> office) {
						LogUtil.log(office.toString());
						ArrayList<InstructionFile> result = office.getResult();
						// Each server entry is copied field by field into the matching local
						// record instead of replacing it, so guideFile, appFile and disclaimerFile
						// stay the same objects used by downloadFile.
						for (int i = 0; i < office.getResult().size(); i++) {
							InstructionFile file = result.get(i);
							files[i].setZh(file.getZh());
							files[i].setEn(file.getEn());
							files[i].setDateTime(file.getDateTime());
							files[i].setVersionCode(file.getVersionCode());
							LogUtil.logD("fileName: " + files[i].getZh());
							LogUtil.logD("fileNameEN: " + files[i].getEn());
							LogUtil.logD("time: " + files[i].getDateTime());
							LogUtil.logD("fileVersion: " + files[i].getVersionCode());
							LogUtil.logD("是否需要升级+" + sp.checkVersion(files[i]));

						}
						// When sp.checkVersion reports a newer version, the hint switches to the
						// new-version text in the theme color and an update flag is stored;
						// downloadFile clears that flag with false once a download succeeds.
						if (sp.checkVersion(files[0])) {
							mGuideHint.setText(getString(R.string.instruction_new_version));
							mGuideHint.setTextColor(getResources().getColor(R.color.theme_bg));
							sp.setUpdateVersion(files[0], true);
						}
						if (sp.checkVersion(files[1])) {
							mAppHint.setText(getString(R.string.instruction_new_version));
							mAppHint.setTextColor(getResources().getColor(R.color.theme_bg));
							sp.setUpdateVersion(files[1], true);
						}
						if (sp.checkVersion(files[2])) {
							mDisclaimerHint.setText(getString(R.string.instruction_new_version));
							mDisclaimerHint.setTextColor(getResources().getColor(R.color.theme_bg));
							sp.setUpdateVersion(files[2], true);
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						// A failed version query only shows a toast; the hints keep whatever
						// isExist and checkUpdate set.
						CustomToast.showCustomToastCenter(InstructionActivity.this, getString(R.string.hint_network_error), 1);

					}
				});
	}

	/**
	 * android 5.0以下设置进度条高度
	 *
	 * @param guideBar
	 */
	public void setViewHeight(ProgressBar guideBar) {
		// The cast requires each bar to sit inside a RelativeLayout; any other parent would throw
		// ClassCastException here.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideBar.getLayoutParams();
		layoutParams.height = ConfigUtil.dip2px(this, 2);
		guideBar.setLayoutParams(layoutParams);
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param fileName
	 * @param hit
	 */
	public void isExist(String fileName, TextView hit, ProgressBar bar) {
		/**
		 * 判断文件夹是否存在，不存在则创建一个
		 */
		File file = new File(parentPath);
		// Creates the storage folder on first use, so later downloads into parentPath have a
		// folder to write into.
		if (!file.exists()) {
			file.mkdirs();
		}
		// Existence alone decides the state: an existing file sets the bar to 100 and the
		// downloaded hint, and a missing one sets 0 and the not-downloaded hint.
		if (new File(parentPath + fileName).exists()) {
			bar.setProgress(100);
			hit.setText(getString(R.string.instruction_has_download));
		} else {
			bar.setProgress(0);
			hit.setText(getString(R.string.instruction_has_not_download));
		}
	}

	/**
	 * 检测新版本
	 */
	public void checkUpdate() {
		LogUtil.log("检测新的版本" + sp.isUpdate(guideFile));
		LogUtil.log("检测新的版本" + sp.isUpdate(appFile));
		LogUtil.log("检测新的版本" + sp.isUpdate(disclaimerFile));
		// Shows stored update flags from an earlier launch in blue; setting the flag to true again
		// keeps it in place until a successful download clears it.
		if (sp.isUpdate(guideFile)) {
			mGuideHint.setText(getString(R.string.instruction_new_version));
			mGuideHint.setTextColor(Color.BLUE);
			sp.setUpdateVersion(guideFile, true);
		}
		if (sp.isUpdate(appFile)) {
			mAppHint.setText(getString(R.string.instruction_new_version));
			mAppHint.setTextColor(Color.BLUE);
			sp.setUpdateVersion(appFile, true);
		}
		if (sp.isUpdate(disclaimerFile)) {
			mDisclaimerHint.setText(getString(R.string.instruction_new_version));
			mDisclaimerHint.setTextColor(Color.BLUE);
			sp.setUpdateVersion(disclaimerFile, true);
		}
	}

	/**
	 * 设置点击事件
	 *
	 * @param read
	 * @param download
	 */
	private void setOnClickListener(TextView download, TextView read) {
		// Both buttons share this activity's onClick, which tells them apart by view id.
		download.setOnClickListener(this);
		read.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/**
			 * 氧气说明书
			 */
			case R.id.o2_instruction:
				// Same fetch, save and parse path as pull-to-refresh, but with no spinner to stop.
				if (ConfigUtil.isNetworkAvailable(this)) {
					LogUtil.log("网络可用");
					httpClient.get(HttpClient.HttpMethod.GET, "http://www.gimbalvendor.example/api/instruction_list.php?type=0", null,
							new RequestCallBack<String>() {
								@Override
								public void onResponse(String response) {
									LogUtil.log("我的天 " + response);

									sp.saveOxygenInstruction(response);
									readInstruction();
								}

								@Override
								public void onError(Call call, Exception e) {
									LogUtil.log("detail " + e.toString());
								}
							});
				} else {
					LogUtil.log("网络不可用");
					readInstruction();
				}
				break;

			/**
			 * 快速入门指南
			 */
			case R.id.instruction_read:
				// The read buttons open the locale-specific file without checking that it exists.
				String guideFileName = parentPath + File.separator + guideName;
				readPDF(guideFileName);
				break;
			case R.id.instruction_download:
				// ConfigUtil.checkNetwork gates each download; when it returns false the click
				// does nothing here.
				if (ConfigUtil.checkNetwork(this))
					downloadFile(guide_url, guideFile, guideBar, mGuideProgress, mGuideDownload,
						mGuideRead, mGuideHint, guideName);
				break;

			/**
			 * App说明书
			 */
			case R.id.instruction_app_read:
				String appFileName = parentPath + File.separator + appName;
				readPDF(appFileName);
				break;
			case R.id.instruction_app_download:
				if (ConfigUtil.checkNetwork(this))
					downloadFile(app_url, appFile, appBar, mAppProgress, mAppDownload,
						mAppRead, mAppHint, appName);
				break;

			/**
			 * 免责声明
			 */
			case R.id.instruction_disclaimer_read:
				String disclaimerFileName = parentPath + File.separator + disclaimerName;
				readPDF(disclaimerFileName);
				break;
			case R.id.instruction_disclaimer_download:
				if (ConfigUtil.checkNetwork(this))
					downloadFile(disclaimer_url, disclaimerFile, disclaimerBar,
						mDisclaimerProgress, mDisclaimerDownload,
						mDisclaimerRead, mDisclaimerHint, disclaimerName);
				break;
			default:
				break;
		}
	}

	/**
	 * 读取PDF
	 *
	 * @param fileName
	 */
	private void readPDF(String fileName) {
		// Hands the file to any app that handles application/pdf through a file Uri;
		// FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/pdf");
		startActivity(intent);
	}

	/**
	 * 用于显示氧气说明书列表
	 */
	private void readInstruction() {
		// An empty or absent cache shows a check-network toast and leaves instructionBeans as it
		// was.
		String instruction = sp.getOxygenInstruction();
		if (instruction != null && !instruction.equals("")) {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds
			// InstructionBean objects inside the result list rather than plain maps.
			Type type = new TypeToken<HttpResultOffice<ArrayList<InstructionBean>>>() {

			}.getType();
			HttpResultOffice<ArrayList<InstructionBean>> httpResultOffice = gson.fromJson(instruction, type);
			instructionBeans = httpResultOffice.getResult();
			instructionAdapter.notifyDataSetChanged();
			LogUtil.log("我的天" + instructionBeans.size());
		} else {
			CustomToast.showCustomToastCenter(this, getString(R.string.instruction_check_network), 1000);

		}
	}

	/**
	 * 下载氧气说明书
	 *
	 * @param fileSimples
	 */
	private void downloadOxygenInstruction(final ArrayList<FileSimple> fileSimples, final InstructionBean instructionBean, final TextView textView) {


		ArrayList<String> fileUrls = new ArrayList<>();
		ArrayList<String> filePaths = new ArrayList<>();
		for (FileSimple fileSimple : fileSimples) {
			// A name is kept only if, once resolved, it stays under the download directory; a name
			// such as one containing "../" resolves outside it and is skipped, so it is neither
			// downloaded nor counted as missing.
			if (!isInsideDirectory(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH,
					FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH + fileSimple.getName())) {
				LogUtil.log("skip " + fileSimple.getName());
				continue;
			}
			// Only files not already on disk are queued, and fileUrls and filePaths are filled in
			// the same order so index i of one matches index i of the other.
			if (!new File(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH + fileSimple.getName()).exists()) {
				filePaths.add(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH + fileSimple.getName());
				fileUrls.add(fileSimple.getUrl());
				LogUtil.log(fileSimple.toString());
			}
		}


		// If nothing is missing, the preview opens at once with the full list; otherwise the
		// preview or viewer opens from onFinish after the download.
		if (fileUrls.size() != 0) {
			if (ConfigUtil.isNetworkAvailable(this)) {
				final DownloadThread downloadThread = new DownloadThread(fileUrls, filePaths);
				downloadThread.setDownloadCallback(new DownloadThread.DownloadCallback() {
					@Override
					public void onDownload(int progress) {
						oxygenProgress.setProgress(progress);
						textView.setText(progress + "%");
						LogUtil.log("我的天" + progress + " ");
					}

					@Override
					public void onFinish() {
						oxygenProgress.setVisibility(View.GONE);
						if (null != instructionAdapter) {
							instructionAdapter.notifyDataSetChanged();
						}
						// File type 1 opens the first file of the list directly as a PDF; any
						// other type passes the whole list to InstructionPreviewActivity under
						// OXYGEN_INSTRUCTION.
						if (instructionBean.getFileType() == 1) {
							readPDF(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH + fileSimples.get(0).getName());
						} else {
							Intent intent = new Intent(InstructionActivity.this, InstructionPreviewActivity.class);
							intent.putExtra(OXYGEN_INSTRUCTION, fileSimples);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure() {
						oxygenProgress.setVisibility(View.GONE);
					}

					@Override
					public void onPreview() {
						// onPreview resets and shows the shared oxygen bar at the start of a
						// download; onFinish and onFailure both hide it.
						oxygenProgress.setProgress(0);
						oxygenProgress.setVisibility(View.VISIBLE);
					}

				});
				downloadThread.start();
			} else {
				CustomToast.showCustomToastCenter(this, getString(R.string.instruction_check_network), 1000);
			}

		} else {
			Intent intent = new Intent(InstructionActivity.this, InstructionPreviewActivity.class);
			intent.putExtra(OXYGEN_INSTRUCTION, fileSimples);
			startActivity(intent);

		}

	}

	/**
	 * 下载文件
	 *
	 * @param url
	 * @param bar
	 * @param progress
	 * @param download
	 * @param read
	 * @param hit
	 * @param fileName
	 */
	private void downloadFile(String url, final InstructionFile file, final ProgressBar bar,
	                          final TextView progress, final TextView download,
	                          final TextView read, final TextView hit, String fileName) {
		// The target path is built from the locale-specific name chosen in initView, matching the
		// path the read button opens.
		final String filePath = parentPath + File.separator + fileName;
		mHttp.downLoadFile(url, new HttpDownloadListener() {

			@Override
			public void success(byte[] bytes) {
				// A null or empty payload is ignored, so the row keeps its downloading state and
				// nothing is written.
				if (bytes != null && bytes.length > 0) {
					LogUtil.logD("cheng gong" + bytes.length);
					hit.setText(getString(R.string.instruction_last_version));
					progress.setText("");
					LogUtil.log(file.getZh());
					// The update flag is cleared and the server version saved before the bytes are
					// written, so a later isUpdate or checkVersion call sees this document as
					// current.
					sp.setUpdateVersion(file, false);
					LogUtil.logD("" + sp.isUpdate(file));
					sp.saveFileVersion(file);
					FileUtil.saveFile(bytes,filePath);
					complete(download, read);
				}
			}

			@Override
			public void error(String s) {
				hit.setText(getString(R.string.instruction_download_error));
				// On error the download button is enabled again and turned black, so the user can
				// retry.
				download.setClickable(true);
				download.setTextColor(Color.BLACK);
				LogUtil.logD(s);
			}

			@Override
			public void progressUpdate(int i) {
				bar.setProgress(i);
				progress.setText(i + "%");

			}

			@Override
			public void begin() {
				hit.setText(getString(R.string.instruction_downloading));
				// The button is disabled while a download runs, so a second tap cannot start
				// another transfer of the same file.
				download.setClickable(false);
				download.setTextColor(Color.GRAY);
			}
		},false);
	}

	private boolean isInsideDirectory(String baseDir, String path) {
		try {
			// Canonical paths resolve "." and ".." segments and symbolic links before the prefix
			// test. For example, base "/a/b" becomes "/a/b/", so "/a/b/c.pdf" passes while
			// "/a/bc.pdf" fails. An IOException while resolving counts as outside.
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 下载完成
	 *
	 * @param downLoad
	 * @param readpdf
	 */
	public void complete(TextView downLoad, TextView readpdf) {
		// Greys out and disables the download button after success; the read button keeps its
		// state.
		downLoad.setClickable(false);
		downLoad.setTextColor(Color.GRAY);
	}


	/**
	 * 判断文件是否存在
	 *
	 * @param fileSimples
	 * @return
	 */
	public boolean isFileExist(ArrayList<FileSimple> fileSimples) {
		// An empty list returns true, so a row with no files, including every row while
		// instructionBeans is still null, hides its download button.
		for (FileSimple fileSimple : fileSimples) {
			if (!new File(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH + fileSimple.getName()).exists()) {
				return false;
			}
		}
		return true;
	}

	class InstructionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from the four title ids in strings, so getView reads
			// instructionBeans at positions 0 to 3 whenever the list is loaded.
			return strings.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so the files
			// list and listeners captured below belong to this row alone.
			convertView = LayoutInflater.from(InstructionActivity.this).inflate(R.layout.item_instruction, null);
			TextView instructionName = convertView.findViewById(R.id.instruction_name);
			final TextView check = convertView.findViewById(R.id.btn_upgrade);
			final TextView read = convertView.findViewById(R.id.read);
			final ArrayList<FileSimple> files = new ArrayList<>();
			if (null != instructionBeans) {
				InstructionBean instructionBean = instructionBeans.get(position);

				if (ConfigUtil.isChinese()) {
					files.addAll(instructionBeans.get(position).getUrlCN());
				} else {
					// Outside a Chinese locale, flag 0 still selects the Chinese file list; any
					// other flag selects the English one.
					if (instructionBean.getFlag() == 0) {
						files.addAll(instructionBeans.get(position).getUrlCN());
					} else {
						files.addAll(instructionBeans.get(position).getUrlEN());
					}

				}
			}
			// The download button appears in red only while at least one file of the row is
			// missing from the download directory.
			if (isFileExist(files)) {
				check.setVisibility(View.GONE);
			} else {
				check.setVisibility(View.VISIBLE);
				// Resources.getColor(int) is used so this line also works on the older devices
				// handled in initView.
				check.setTextColor(getResources().getColor(R.color.red));
			}
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != instructionBeans) {
						downloadOxygenInstruction(files, instructionBeans.get(position), check);
					}
				}
			});
			read.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != instructionBeans) {
						InstructionBean instructionBean = instructionBeans.get(position);

						if (ConfigUtil.isChinese()) {
							// File type 1 opens the first file of the list directly, whether or
							// not it has been downloaded; other types go through
							// downloadOxygenInstruction, which fetches any missing files before
							// previewing.
							if (instructionBeans.get(position).getFileType() == 1) {
								readPDF(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH + instructionBeans.get(position).getUrlCN().get(0).getName());
							} else {
								downloadOxygenInstruction(instructionBeans.get(position).getUrlCN(), instructionBeans.get(position), check);
							}
						} else {
							if (instructionBean.getFlag() == 0) {
								if (instructionBeans.get(position).getFileType() == 1) {
									readPDF(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH + instructionBeans.get(position).getUrlCN().get(0).getName());
								} else {
									downloadOxygenInstruction(instructionBeans.get(position).getUrlCN(), instructionBeans.get(position), check);
								}
							} else {
								if (instructionBeans.get(position).getFileType() == 1) {
									readPDF(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH + instructionBeans.get(position).getUrlEN().get(0).getName());
								} else {
									downloadOxygenInstruction(instructionBeans.get(position).getUrlEN(), instructionBeans.get(position), check);

								}
							}
						}
					}
				}
			});

			TextView date = (TextView) convertView.findViewById(R.id.date);
			// The title comes from the fixed strings array by position, not from the parsed entry.
			instructionName.setText(getString(strings[position]));
			if (null != instructionBeans) {
				// The date field shows the entry's version code, and it is filled only once the
				// list has been parsed.
				date.setText(instructionBeans.get(position).getVersionCode() + "");
			}

			return convertView;
		}
	}
}
