/*
 * Shows one local photo or video from the application's shared file list in a zoomable view, with
 * a video badge and a tap handler that opens the player for MP4 paths. Which file to show comes
 * from shared state on RFApplication (fileArrayList, currentItem and localFragmentId) plus this
 * page's own slot id. When the page is visible it loads currentItem; otherwise it works out a
 * neighbouring index from its slot and loads that file. setUserVisibleHint does nothing of its own
 * until onCreateView has bound photoView, so onCreateView repeats the same load for hints that
 * arrived earlier.
 */
package com.selnelor.redfox.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.VideoPlayerActivity;

public class PreviewLocalFragment extends Fragment {
    private int color;

    private ImageView fileTypeImg;

    /**
     * Assigned in onCreateView; it supplies the shared file list, the current index and the slot
     * of the visible page.
     */
    private RFApplication rfApplication;

    /**
     * Null until onCreateView runs, which is what the null checks in setUserVisibleHint rely on.
     */
    private PhotoView photoView;
    /**
     * Page slot of this fragment, read from the "id" argument or set by setlocalFragmentId; it is
     * compared with rfApplication.localFragmentId to choose the neighbouring file.
     */
    private int id;

    public interface ImageListener {
        void onImageListener(int curItem, int presentId);

    }

    private ImageListener imageListener;

    public void setImageListener(ImageListener listener) {
        imageListener = listener;
    }

    /**
     * Stores the colour and slot under "color" and "id"; they are read back only in onCreateView,
     * so id stays 0 before that unless setlocalFragmentId is called.
     */
    public static PreviewLocalFragment newInstance(int color, int tabId) {
        PreviewLocalFragment fragment = new PreviewLocalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("color", color);
        bundle.putInt("id", tabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.log("fragment:111 " + isVisibleToUser + " " + id);
        if (isVisibleToUser) {
            if (photoView != null) {
                // Final so the anonymous click listener can capture it; the player receives the
                // path that was current when the page became visible. An empty list or an
                // out-of-range currentItem makes this get throw.
                final String url = rfApplication.fileArrayList.get(rfApplication.currentItem).getAbsolutePath();
                // A path counts as video when it contains "mp4" or "MP4" anywhere; only then is
                // the badge shown.
                if (url.contains("MP4") || url.contains("mp4")) {
                    fileTypeImg.setVisibility(View.VISIBLE);
                } else {
                    fileTypeImg.setVisibility(View.GONE);
                }
                if (url.contains("MP4") || url.contains("mp4")) {
                    LogUtil.log("本地路径： **************" + url);
                    // The click listener is set for videos and cleared when the page shows a photo.
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                            LogUtil.log("本地路径： --------------------" + url);
                            mIntent.putExtra("videoFile", url);
                            startActivity(mIntent);

                        }
                    });
                } else {
                    photoView.setOnClickListener(null);
                }
                // Glide loads the file asynchronously into photoView and shows ic_placeholder
                // until the image is ready.
                Glide.with(getActivity()).load(Uri.fromFile(rfApplication.fileArrayList.get(rfApplication.currentItem))).
                        placeholder(R.drawable.ic_placeholder).into(photoView);
            }
        } else {
            if (photoView != null) {
                // Index of the file shown by this neighbouring page
                int presetnId = rfApplication.currentItem;
                int p=0;
                // Slots 0 and 3 wrap around: with slot 0 visible, slot 1 shows the next file and
                // any other slot the previous one; with slot 3 visible, slot 0 shows the next
                // file. Otherwise the offset is the slot difference, e.g. currentItem 5, visible
                // slot 2 and id 3 give p = 6, while id 1 gives p = 4.
                if (rfApplication.localFragmentId == 0) {
                    if (id == 1) {
                        p=presetnId + 1;
                    } else {
                         p=presetnId - 1;
                    }
                } else if (rfApplication.localFragmentId == 3) {
                    if (id == 0) {
                        p=presetnId + 1;
                    } else {
                        p=presetnId - 1;
                    }
                } else {
                    p=presetnId + (id - rfApplication.localFragmentId);
                }
                // An out-of-range neighbour index leaves the page showing what it had before.
                if(p>=0&&p<rfApplication.fileArrayList.size()){
                    String url = rfApplication.fileArrayList.get(p).getAbsolutePath();
                    if (url.contains("MP4") || url.contains("mp4")) {
                        fileTypeImg.setVisibility(View.VISIBLE);
                    } else {
                        fileTypeImg.setVisibility(View.GONE);
                    }
                    Glide.with(getActivity()).load(Uri.fromFile(rfApplication.fileArrayList.get(p))).
                            placeholder(R.drawable.ic_placeholder).into(photoView);
                }
                LogUtil.log("fragment:111 " + isVisibleToUser + " localFragmentId " + rfApplication.localFragmentId + "  currentItem" + rfApplication.currentItem + " p  " + p + " id " + id);
            }
        }
        // super is called last, so getUserVisibleHint still returns the old flag while the body
        // runs.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean getUserVisibleHint() {
        LogUtil.log("fragment:*** getUserVisibleHint " + id + "  ");
        return super.getUserVisibleHint();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.log("fragment: onCreateView " + id + "  " + System.currentTimeMillis() + " " + getUserVisibleHint());
        rfApplication = (RFApplication) getActivity().getApplication();
        View v = inflater.inflate(R.layout.fragment_preview_local, null);
        photoView = (PhotoView) v.findViewById(R.id.number);
        fileTypeImg = (ImageView) v.findViewById(R.id.file_type);
        Bundle bundle = getArguments();
        if (bundle != null) {
            color = bundle.getInt("color");
            id = bundle.getInt("id");
        }
        // The video click handler is attached from currentItem whatever this page's slot is;
        // setUserVisibleHint replaces or clears it when the page becomes visible.
        final String url = rfApplication.fileArrayList.get(rfApplication.currentItem).getAbsolutePath();
        if (url.contains("MP4") || url.contains("mp4")) {
            LogUtil.log("本地路径： **************" + url);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                    LogUtil.log("本地路径： --------------------" + url);
                    mIntent.putExtra("videoFile", url);
                    startActivity(mIntent);

                }
            });
        }
        // The support Fragment's hint defaults to true, so a page that was never given a hint
        // loads the current item.
        if (getUserVisibleHint()) {
            if (photoView != null) {
                String url1 = rfApplication.fileArrayList.get(rfApplication.currentItem).getAbsolutePath();
                if (url1.contains("MP4") || url1.contains("mp4")) {
                    fileTypeImg.setVisibility(View.VISIBLE);
                } else {
                    fileTypeImg.setVisibility(View.GONE);
                }
                Glide.with(getActivity()).load(Uri.fromFile(rfApplication.fileArrayList.get(rfApplication.currentItem))).
                        placeholder(R.drawable.ic_placeholder).into(photoView);

            }

        } else {
            if (photoView != null) {
                // Index of the file shown by this neighbouring page
                int presetnId = rfApplication.currentItem;
                int p=0;
                if (rfApplication.localFragmentId == 0) {
                    if (id == 1) {
                        p=presetnId + 1;
                    } else {
                         p=presetnId - 1;
                    }
                } else if (rfApplication.localFragmentId == 3) {
                    if (id == 0) {
                        p=presetnId + 1;
                    } else {
                        p=presetnId - 1;
                    }
                } else {
                    p=presetnId + (id - rfApplication.localFragmentId);
                }
                if (p >= 0 && p < rfApplication.fileArrayList.size()) {
                    String url1 = rfApplication.fileArrayList.get(p).getAbsolutePath();
                    if (url1.contains("MP4") || url1.contains("mp4")) {
                        fileTypeImg.setVisibility(View.VISIBLE);
                    } else {
                        fileTypeImg.setVisibility(View.GONE);
                    }
                    Glide.with(getActivity()).load(Uri.fromFile(rfApplication.fileArrayList.get(p))).
                            placeholder(R.drawable.ic_placeholder).into(photoView);
                }
            }
        }
        return v;
    }

    /**
     * Logs the slot id, the current time and the visibility hint.
     */
    public void log() {
        LogUtil.log("fragment:+++ " + id + "  " + System.currentTimeMillis() + " " + getUserVisibleHint());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("fragment onResume " + id + "  " + getUserVisibleHint());
    }

    public int getlocalFragmentId() {
        return id;
    }

    /**
     * Changes the slot used to compute the neighbour index; onCreateView overwrites it from the
     * arguments when a bundle is present.
     */
    public void setlocalFragmentId(int id) {
        this.id = id;
    }
}
