/*
 * Shows a grid of photos or videos and lets the user open them in viewer activities or select and
 * delete them. Photos come from a CursorLoader over external MediaStore images, sorted by
 * descending id. Videos come from a background thread that scans two roots with VideoScanner and
 * hands results to the UI thread through mHandler. The integer fields albumorvideo, ifedit,
 * ifsearching and filesize are shared by the click, menu, delete and result handlers and decide
 * which adapter and branch each one uses. Delete requests come from the delete dialog or as index
 * arrays returned by the viewer activities.
 */
package com.selnelor.redfox.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.Adapters.FileItemAdapter;
import com.selnelor.redfox.utils.Adapters.GalleryAdapter;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.QFileInfo;
import com.selnelor.redfox.utils.VideoScanner;
import com.selnelor.redfox.view.customview.MyProgressBar;

import java.io.File;
import java.util.List;

/**
 * 相册页面，用于查看、删除相册中的图片和视频<br>
 * 图片通过MediaStore加载，视频通过VideoScanner在后台线程中搜索<br>
 */
public class GalleryPickerActivity extends BaseGimbalActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, AbsListView.MultiChoiceModeListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Spinner for the video search; it is hidden by the handler once results are ready or the scan
     * has finished.
     */
    private MyProgressBar progressBar;

    /**
     * Codes sent by the search thread: PARTIAL after the app's save directory is scanned, COMPLETE
     * after the whole external storage scan.
     */
    private final int UPDATEVIDEOCOMPLETE = 1;
    private final int UPDATEVIDEOPARTIAL = 2;

    private GridView mGridView;
    private Button albumbutton;
    private Button videobutton;
    private RelativeLayout operatinglayout;
    private ImageButton delbutton;
    private Button finishButton;

    /**
     * mAdapter is the cursor-backed photo adapter; adapter holds videos, stays null until a scan
     * succeeds, and is replaced on the search thread by each scan.
     */
    private GalleryAdapter mAdapter;
    private FileItemAdapter adapter;
    private static final int LOADER_ID = 0;

    /**
     * Created on the UI thread with the activity, so messages from the search thread are handled
     * here on the UI thread. PARTIAL shows the early results only if videos are on screen and at
     * least one was found; COMPLETE always swaps them in when videos are on screen.
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATEVIDEOPARTIAL:
                    if(albumorvideo == 1) {
                        if (filesize > 0) {
                            progressBar.setVisibility(View.GONE);
                            mGridView.setAdapter(adapter);
                           }
                    }
                    ifpartialsearching = 0;
                    break;

                case UPDATEVIDEOCOMPLETE:
                    if(albumorvideo == 1) {
                        progressBar.setVisibility(View.GONE);
                        mGridView.setAdapter(adapter);
                        // filesize is still -1 if no scan succeeded, so that case also gets the
                        // "no video" toast.
                        if(filesize <= 0)
                            Toast.makeText(getApplicationContext(),getString(R.string.no_video_found),Toast.LENGTH_SHORT).show();
                    }
                    // Clearing ifsearching lets submit() reset the video adapter and changes the
                    // menu's progress and toast logic.
                    ifsearching = 0;
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /** colums get from mediastore
     * 记录数据名的只读数组 */
    static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID
    };

    /** Sort order , the lastest show first
     * 最后拍下来的照片排在最上面*/
    static final String SORTORDER = MediaStore.Images.Media._ID + " DESC";

    /**
     * data index ,from 0 ,first column
     * 数据索引，第一列从0起始
     */
    public static final int DATA_INDEX = 0;

    /**
     * id index, from 0
     * id 索引第二列
     */
    public static final int ID_INDEX = 1;

    /**
     * Images to get
     * 需要查询的图片
     */
    static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * 当前时刻识别是相册还是视频
     */
    private int albumorvideo = 0;

    /**
     * 用于防止快速双击重复打开Activity
     */
    private int flag = 1;

    /**
     * Set to 1 when the first cursor arrives; photo taps are ignored before that, so the path
     * array is not built from an empty adapter.
     */
    private int loadingflag = 0;

    /**
     * 表示当前模式，1表示编辑模式，0表示查看模式
     */
    private int ifedit = 0;
    /**
     * ifsearching stays 1 until COMPLETE is handled; filesize is -1 until a scan succeeds, then
     * the size of the latest scan's result.
     */
    private int ifsearching = 1;
    private int filesize = -1;

    private int ifpartialsearching = 0;

    /**
     * 短按点击识别
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {  //点击
        // In edit mode a tap toggles the item's selection; otherwise it opens the matching viewer
        // at the tapped position.
        if (ifedit == 1) {
            // The photo selection state lives in the GridView's checked positions, which the
            // GridView has already flipped; the adapter's mark follows it. The video selection
            // lives in FileItemAdapter, whose mark is read and flipped here.
            if ((albumorvideo == 0 && mGridView.isItemChecked(position)) || (albumorvideo == 1 && adapter.ifselected(position) == 0)) {
                if (albumorvideo == 0) {
                    mAdapter.selectitem(position);
                    mAdapter.notifyDataSetChanged();
                    mGridView.setItemChecked(position, true);
                }


                else {
                    adapter.selectitem(position);
                    adapter.notifyDataSetChanged();
                }
            }


            else {
                if (albumorvideo == 0) {
                    mAdapter.selectitem(position);
                    mAdapter.notifyDataSetChanged();
                    mGridView.setItemChecked(position, false);
                }


                else {
                    adapter.selectitem(position);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (albumorvideo == 0) {

            // Photo viewing waits for the cursor, because the paths array below is filled from the
            // adapter's rows.
            if (flag == 1 && loadingflag == 1) {
                flag = 0;

                Intent intent = new Intent(GalleryPickerActivity.this, ShowPicActivity.class);
                //将所有的图像缩略图路径放置进数组，一起发送到ShowPicActivity
                String[] paths = new String[mAdapter.getCount()];
                Cursor tmpCursor;
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    // Each row is read as a Cursor, and column 0 (DATA) gives the file path, so
                    // paths[i] lines up with grid position i.
                    tmpCursor = (Cursor) mAdapter.getItem(i);
                    paths[i] = tmpCursor.getString(0);
                }
                // A tap implies at least one row, so paths[0] exists here.
                LogUtil.log("路径：" + paths[0]);
                intent.putExtra("path", paths);
                // The viewer gets every path plus the tapped index, so it can page through the
                // whole gallery; it returns deletions through onActivityResult with result code 1.
                intent.putExtra("index", position);

                flag = 1;

                startActivityForResult(intent, 1);

                overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
            }
        } else {
            // Videos follow the same pattern with the video adapter's paths; VisitingActivity
            // answers with result code 2.
            String[] paths = adapter.getpaths();
            Intent intent = new Intent(GalleryPickerActivity.this, VisitingActivity.class);
            intent.putExtra("path", paths);
            intent.putExtra("index", position);
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);

        }
        // Keeps the delete icon in step with the selection count after every tap.
        refreshdelbutton();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // Switching to photos resets the photo marks and grid choices, so a selection does not
        // carry over between modes.
        if (id == R.id.pic) {
            mAdapter.iniflag();
            mGridView.clearChoices();
            mGridView.setAdapter(mAdapter);
            albumbutton.setBackgroundResource(R.color.backgroundGrey);
            videobutton.setBackgroundResource(R.drawable.greybuttonselector);
            albumorvideo = 0;
            progressBar.setVisibility(View.GONE);
            setTitle(getString(R.string.menu_pic));
        } else if (id == R.id.video) {
            setTitle(getString(R.string.menu_video));
            mGridView.setAdapter(adapter);
            // While the search runs, the spinner appears only if the latest finished scan found
            // zero videos; filesize of -1 counts as non-zero and hides it.
            if (ifsearching == 1){
                if (filesize != 0)
                    progressBar.setVisibility(View.GONE);
                else
                    progressBar.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),getString(R.string.searching),Toast.LENGTH_SHORT).show();
            }
            else {
                // After the search has ended, an empty result hides the spinner and tells the user
                // no video was found.
                if (filesize == 0){
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),getString(R.string.no_video_found),Toast.LENGTH_SHORT).show();
                }
            }
            albumorvideo = 1;
            videobutton.setBackgroundResource(R.color.backgroundGrey);
            albumbutton.setBackgroundResource(R.drawable.greybuttonselector);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomView(R.layout.activity_gallery_picker);

        setTitle(getString(R.string.main_photos));

        findViews();

        // Starts or reattaches the image query; onCreateLoader and onLoadFinished below supply and
        // receive the cursor.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);  //加载器使所有主机活动和片段建立自己的数据状态。
        // Runs before the search thread starts, so ifsearching is still 1 and filesize -1 here:
        // video mode then shows the spinner and the "searching" toast until the handler hides it.
        setAlbumorvideo();

        // Single choice outside edit mode; submit() switches to multiple choice when editing
        // starts.
        mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        // 先搜索本应用的保存目录，再搜索整个外部存储
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The app's save directory is scanned first so its videos can appear early. The
                // full scan then replaces adapter and filesize. Each message is sent even if its
                // scan failed, since searchvideo catches its own exceptions.
                ifpartialsearching = 1;
                searchvideo(new File(FileUtil.S2_SAVE_PIC_PATH));
                Message msg = new Message();
                msg.what = UPDATEVIDEOPARTIAL;
                mHandler.sendMessage(msg);
                searchvideo(Environment.getExternalStorageDirectory());
                msg = new Message();
                msg.what = UPDATEVIDEOCOMPLETE;
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * 寻找配对的控件关系，有些需要绑定监听，有些需要绑定适配器<br>
     */
    private void findViews() {

        albumbutton = (Button) findViewById(R.id.albumbutton);
        videobutton = (Button) findViewById(R.id.videobutton);
        operatinglayout = (RelativeLayout)findViewById(R.id.operatinglayout3);
        delbutton = (ImageButton)findViewById(R.id.delbutton3);
        progressBar = (MyProgressBar) findViewById(R.id.loadingview);

        mGridView = (GridView) findViewById(R.id.grid);

        // These buttons share onClick, which acts only on the delete button's id.
        albumbutton.setOnClickListener(this);
        videobutton.setOnClickListener(this);

        mAdapter = new GalleryAdapter(GalleryPickerActivity.this);
        mGridView.setAdapter(mAdapter);

        delbutton.setOnClickListener(this);

        mGridView.setOnItemClickListener(this);
        mGridView.setMultiChoiceModeListener(this);
        mGridView.setOnItemLongClickListener(this);

        className = this.getClass().getName();

        finishButton = (Button) findViewById(R.id.finish_button);
        // This button toggles edit mode through submit().
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submit();
            }
        });


    }

    private void setAlbumorvideo()
    {
        Intent getintent = getIntent();
        int tmp = 0;
        // The "album_or_video" extra picks the start mode: 1 opens videos, any other value or a
        // missing extra opens photos.
        tmp = getintent.getIntExtra("album_or_video",tmp);
        if (tmp == 1) {
            mGridView.setAdapter(adapter);
            if (ifsearching == 1){
                if (filesize != 0)
                    progressBar.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),getString(R.string.searching),Toast.LENGTH_SHORT).show();
            }
            else {
                if (filesize == 0){
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),getString(R.string.no_video_found),Toast.LENGTH_SHORT).show();
                }
            }
            albumorvideo = 1;
            videobutton.setBackgroundResource(R.color.backgroundGrey);
            albumbutton.setBackgroundResource(R.drawable.greybuttonselector);
        }
        else
        {
            mAdapter.iniflag();
            mGridView.clearChoices();
            mGridView.setAdapter(mAdapter);
            albumbutton.setBackgroundResource(R.color.backgroundGrey);
            videobutton.setBackgroundResource(R.drawable.greybuttonselector);
            albumorvideo = 0;
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // Detaches the cursor so the adapter holds no reference once the loader discards it.
        mAdapter.swapCursor(null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Queries all external images, with the PROJECTION columns only and no selection, newest
        // id first.
        return new CursorLoader(this, URI, PROJECTION, null, null, SORTORDER);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // Marks the photo grid as ready for tap-to-open before handing the cursor to the adapter.
        loadingflag = 1;
        mAdapter.swapCursor(data);

    }

    /**
     * 对于目前用户界面上所显示的按键进行刷新<br>
     */
    public void refreshdelbutton()
    {
        // The icon is highlighted only in edit mode with at least one item marked, counted by the
        // adapter of the current mode rather than by the grid.
        if(ifedit == 1) {
            if(albumorvideo == 0) {
                Log.e("目前count", Integer.toString(mAdapter.getcheckedcount()));
                if (mAdapter.getcheckedcount() >= 1) {
                    delbutton.setBackgroundResource(R.drawable.deletingbutton);
                } else
                    delbutton.setBackgroundResource(R.drawable.deletegrey);
            }
            else
            {
                Log.e("目前count", Integer.toString(adapter.getcheckeditemcount()));
                if (adapter.getcheckeditemcount() >= 1) {
                    delbutton.setBackgroundResource(R.drawable.deletingbutton);
                } else
                    delbutton.setBackgroundResource(R.drawable.deletegrey);
            }
        }
        else
            delbutton.setBackgroundResource(R.drawable.deletegrey);
    }

    @Override
    public void onItemCheckedStateChanged(final ActionMode mode,
                                          final int position, final long id, final boolean checked) {
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

        return false;
    }

    /**
     * Returning false cancels any contextual action mode, so selection is handled only by the
     * click and long-click handlers.
     */
    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {

        return false;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {

    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, so the closing animation plays once; repeated key
        // events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            dismiss();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void dismiss() {

        // The finish transition is set right after finish() so it replaces the default exit
        // animation.
        finish();

        overridePendingTransition(R.anim.anim_finish_trans_in,
                R.anim.anim_finish_trans_out);
    }

    /**
     * Toggles edit mode: entering it shows the delete layout and allows several checked grid
     * items; leaving it resets both adapters' marks and hides the layout.
     */
    protected void submit() {

        // 显隐删除模式
        if (ifedit == 0) {
            mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
            operatinglayout.setVisibility(View.VISIBLE);
            ifedit = 1;
            finishButton.setVisibility(View.VISIBLE);

        } else {
            mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            mAdapter.iniflag();
            mAdapter.notifyDataSetChanged();
            // The video adapter is reset only after the full search has finished, since before
            // that it can be null or about to be replaced.
            if (ifsearching == 0) {
                adapter.iniflag();
                adapter.inicheckeditem();
                adapter.notifyDataSetChanged();
            }
            operatinglayout.setVisibility(View.GONE);
            delbutton.setBackgroundResource(R.drawable.deletegrey);
            ifedit = 0;
            finishButton.setVisibility(View.GONE);
        }

    }

    /**
     * 删除当前选中的图片或视频
     */
    public void deleteImageorvideo() {

        //获得所选择图片的位置信息
        SparseBooleanArray checked = mGridView.getCheckedItemPositions();

        //获得该项的大小
        final int count = mGridView.getCheckedItemCount();
        Log.e("flag", Integer.toString(count));

        if (albumorvideo == 0) {

        //对所选中的图片进行循环删除
        int deleted = 0;
        // Checked keys come in ascending order, and deleteitem receives each key minus the number
        // already removed. For example, checked positions 2 and 5 give calls with 2 and 4.
        for (int j = 0; j < checked.size(); j++) {
            if (checked.valueAt(j)) {

                //获得缩略图路径
                String data = ((Cursor) mAdapter.getItem(checked.keyAt(j))).getString(DATA_INDEX);
                //打开缩略图文件并获取对应图片路径
                File file = new File(data);
                // The "photoreflect" preferences map the grid file's absolute path to a second
                // file path; that file is removed along with the grid file.
                SharedPreferences settings = getSharedPreferences("photoreflect", MODE_PRIVATE);
                String result = settings.getString(file.getAbsolutePath(), "");
                File photo = new File(result);
                if (photo.exists()) {
                    photo.delete();
                }
                //删除该缩略图
                file.delete();
                //删除媒体库记录
                String[] imageIDs = {data};

                // Removing the MediaStore row by its DATA path keeps the image out of the loader's
                // results after deletion.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", imageIDs);
                mAdapter.deleteitem(checked.keyAt(j) - deleted);
                deleted++;
                mAdapter.notifyDataSetChanged();
            }
        }
        }
        else
        {
            int [] checkitem;
            int checkeditemindex;
            checkitem = adapter.getCheckitem();
            checkeditemindex = adapter.getCheckeditemindex();

            // Only the first checkeditemindex entries of checkitem are selected positions; each
            // file is deleted, then the adapter drops all marked items in one call.
            for(int i = 0;i < checkeditemindex;i++)
            {
                String temp = adapter.getItem(checkitem[i]).get_filePath();
                File file = new File(temp);
                file.delete();

            }
            adapter.deleteckeckeditem();
            refreshdelbutton();
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.delbutton3:
                // This local variable shadows the field flag and counts the grid's checked
                // positions, which only matter in photo mode.
                final int flag = mGridView.getCheckedItemCount();
                if ((albumorvideo == 0 && flag > 0) || (albumorvideo == 1 && adapter.getCheckeditemindex() > 0)) {
                    final AlertDialog dialog = new AlertDialog.Builder(GalleryPickerActivity.this).create();
                    // The dialog is shown before its window content is replaced, since AlertDialog
                    // builds its own layout when first shown.
                    dialog.show();
                    final Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER_HORIZONTAL);
                    // This second call replaces the first gravity, so the dialog sits at the
                    // bottom.
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.mystyle); // 添加动画
                    window.setContentView(R.layout.layout_warming);

                    Button button = (Button) window.findViewById(R.id.ensuretodelete);
                    if (albumorvideo == 0)
                        button.setText(getString(R.string.delete) + "  " + flag + "  " + getString(R.string.photos));
                    else
                        button.setText(getString(R.string.delete) + "  " + adapter.getCheckeditemindex() + "  " + getString(R.string.videos));

                    button = (Button) window.findViewById(R.id.cancel);
                    button.setText(getString(R.string.cancel_camera));
                    // 设置窗口的大小
                    final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    int width = windowManager.getDefaultDisplay().getWidth();
                    int height = windowManager.getDefaultDisplay().getHeight();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = width;
                    // The height is at least a third of the screen: on a 1920-pixel display a
                    // wrap-content height of -2 becomes 640.
                    lp.height = height / 3 > lp.height ? height / 3 : lp.height;
                    window.setAttributes(lp);

                    window.findViewById(R.id.ensuretodelete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After deleting, submit() toggles edit mode off, which clears the
                            // marks and hides the delete layout.
                            deleteImageorvideo();

                            submit();
                            dialog.dismiss();
                        }

                    });

                    window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }

                    });
                }
                // Refreshes the delete icon whether or not the dialog was opened.
                refreshdelbutton();
                break;
            default:
                break;
        }
    }

    /**
     * 接收返回的result代码
     * 如果resultcode为1的话代表有删除操作
     * 将返回的数组进行析构，根据析构的点按位置信息将所选择的图片删除
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // "delete_index" holds one entry per item the viewer showed, where 1 means delete; result
        // code 1 applies it to photos and 2 to videos.
        if(data != null)
        {
            int[] deletearray = data.getIntArrayExtra("delete_index");
            if(resultCode == 1)		//如果resultcode为1的话代表有删除操作
            {
                for(int i = 0; i < deletearray.length; i++)
                {
                    if(deletearray[i] == 1)       //1代表删除，0代表不删除
                    {
                        // Returned deletions are turned into marks and grid checks, so the same
                        // position list drives the removal below.
                        mAdapter.selectitem(i);
                        mGridView.setItemChecked(i, true);
                    }
                }

                //获得checked items
                int [] checkedid = mAdapter.getcheckedpositions();
                //数组大小
                int deletingsize = 0;
                // getcheckedpositions is read up to its first -1, so {3, 7, -1, ...} gives
                // deletingsize 2.
                for(int i = 0; i < checkedid.length; i++)
                {
                    if(checkedid[i] != -1)
                        deletingsize++;
                    if(checkedid[i] == -1)
                        break;
                }
                for(int i = 0;i < deletingsize;i++)
                {

                    Cursor cursor = (Cursor)mAdapter.getItem(checkedid[i]);
                    long id = cursor.getLong(ID_INDEX);
                    String data_temp = cursor.getString(DATA_INDEX);
                    SharedPreferences settings = getSharedPreferences("photoreflect", MODE_PRIVATE);
                    String result = settings.getString(data_temp, "");
                    // This path deletes the mapped file and the MediaStore row; the lookup key is
                    // the raw DATA string.
                    File one = new File(result);
                    if (one.exists()) {
                        one.delete();
                    }
                    //删除媒体库记录
                    String[] imageIDs={data_temp};

                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA+"=?", imageIDs);
                    //更新adapter缩略图
                    mAdapter.deleteitem(checkedid[i] - i);
                    mAdapter.notifyDataSetChanged();
                }

            }
            if(resultCode == 2)
            {
                for(int i = 0; i < deletearray.length; i++)
                {
                    if(deletearray[i] == 1)       //1代表删除，0代表不删除
                    {
                        // Each flagged video is marked, and deleteckeckeditem then removes all
                        // marked entries; only the list is updated here.
                        adapter.selectitem(i);
                    }
                }
                adapter.deleteckeckeditem();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on the search thread. Each call replaces adapter and filesize, so the second, full scan
     * overrides the first, partial one.
     */
    public void searchvideo(File rootpath)
    {
        try {
            VideoScanner scanner = new VideoScanner(this,rootpath);

            List<QFileInfo> videoitems = scanner.getfiellist();
            // 按时间从新到旧排序
            for(int i = 0;i < videoitems.size()-1;i++) {
                for (int j = 0; j < videoitems.size()-1-i; j++) {
                    QFileInfo item1 = videoitems.get(j);
                    QFileInfo item2 = videoitems.get(j+1);
                    if (item1.getGTMtime() < item2.getGTMtime()) {
                        videoitems.set(j,item2);
                        videoitems.set(j+1,item1);
                    }
                }
            }

            adapter = new FileItemAdapter(this,videoitems);
            filesize = videoitems.size();
        }catch (final Exception e)
        {
            // On failure, adapter and filesize keep their earlier values, which may still be null
            // and -1.
            e.printStackTrace();
            // The toast is posted to the UI thread here. Only the catch path reaches it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GalleryPickerActivity.this,e.toString(),Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 长按触发多选
     * 传进三个参数，parent为适配器参数，view为适配器中当前元素所绑定的视图，position为item位置，
     * 一般为收到点击的坐标序号，id为item对应的容器标识
     * */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // submit() always toggles edit mode, so a long press outside edit mode enters it with this
        // item, and a long press in edit mode leaves it. The photo check is read before any change
        // here, hence !isItemChecked, whereas a tap has already flipped it.
        submit();
        if((albumorvideo == 0 && !mGridView.isItemChecked(position)) || (albumorvideo == 1 && adapter.ifselected(position) == 0))
        {
            if(albumorvideo == 0) {
                mAdapter.selectitem(position);
                mAdapter.notifyDataSetChanged();
                mGridView.setItemChecked(position, true);
            }

            else {
                adapter.selectitem(position);
                adapter.notifyDataSetChanged();
            }
        }


        else {
            if(albumorvideo == 0) {
                mAdapter.selectitem(position);
                mAdapter.notifyDataSetChanged();
                mGridView.setItemChecked(position, false);
            }
            else
            {
                adapter.selectitem(position);
                adapter.notifyDataSetChanged();
            }
        }
        refreshdelbutton();
        // Returning true consumes the long press so onItemClick does not also run for it.
        return true;
    }

}
