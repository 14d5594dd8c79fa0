/*
 * Shows one file of the application's shared file list in a zoomable PhotoView, as one of several
 * pages told apart by the id in their arguments. The list, the current index and the current page
 * come from RFApplication (getFileBeanArrayList, curPosition, fragmentId). A visible page loads
 * the file at curPosition and reports its bitmap size through ImageListener. A hidden page works
 * out a neighbouring index from its id and loads that file's thumbnail. The same loading runs in
 * onCreateView and in setUserVisibleHint, because the visibility hint can change before or after
 * the view exists.
 */
package com.selnelor.redfox.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.utils.LogUtil;

/**
 * preview fragment for display images and videos(without play ability)
 */
public class PreviewFragment extends Fragment {
    /**
     * Null until onCreateView runs, which is why every load checks it first.
     */
    private PhotoView photoView;

    /**
     * Page id read from the arguments and compared with rfApplication.fragmentId to decide which
     * file this page shows; it stays 0 until onCreateView reads it, unless setFragmentId sets it
     * earlier.
     */
    private int id;

    private RFApplication rfApplication;

    /**
     * Receives the loaded bitmap's width and height, only from loads made while this page is
     * visible.
     */
    private ImageListener imageListener;

    private ImageView fileTypeImg;

    private int color;

    public interface ImageListener {
        void onImageListener(int width, int height);
    }
    public void setImageListener(ImageListener listener) {
        this.imageListener = listener;
    }

    /**
     * Putting color and id into the arguments keeps them when the fragment is recreated;
     * onCreateView reads them back.
     */
    public static PreviewFragment newInstance(int color, int id) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("color", color);
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        LogUtil.log("fragment:111 " + isVisibleToUser + " " + id);
        // A visible page shows the file at curPosition. When getType is true it loads the
        // thumbnail and shows the file-type image; otherwise it loads the absolute path and hides
        // that image. curPosition must be a valid index into the list.
        if (isVisibleToUser) {
            if (photoView != null) {
                String url;
                if (rfApplication.getFileBeanArrayList().get(rfApplication.curPosition).getType()) {
                    url = rfApplication.getFileBeanArrayList().get(rfApplication.curPosition).getFileThumbnail();
                    fileTypeImg.setVisibility(View.VISIBLE);
                } else {
                    url = rfApplication.getFileBeanArrayList().get(rfApplication.curPosition).getAbsolutePath();
                    fileTypeImg.setVisibility(View.GONE);
                }
                Glide.with(getActivity())
                        .load(url)
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide still put the bitmap into photoView
                                // after the size has been reported.
                                if (imageListener != null) {
                                    imageListener.onImageListener(resource.getWidth(), resource.getHeight());
                                }
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(photoView);
            }
        } else {
            // update fragment value
            if (photoView != null) {
                // Picks the neighbour this hidden page should hold. At fragmentId 0, page 1 takes
                // the next file and any other page the previous one. At fragmentId 3, page 0 takes
                // the next and any other page the previous. Otherwise the offset is the id
                // difference: with fragmentId 2 and curPosition 5, page 3 gets file 6 and page 1
                // gets file 4.
                int curPosition = rfApplication.curPosition;
                int p;
                if (rfApplication.fragmentId == 0) {
                    if (id == 1) {
                        p = curPosition + 1;
                    } else {
                        p = curPosition - 1;
                    }
                } else if (rfApplication.fragmentId == 3) {
                    if (id == 0) {
                        p = curPosition + 1;
                    } else {
                        p = curPosition - 1;
                    }
                } else {
                    p = curPosition + (id - rfApplication.fragmentId);
                }
                // Outside the list nothing is loaded, and photoView keeps whatever it last showed.
                if (p < 0 || p >= rfApplication.getFileBeanArrayList().size()) {
                    // not load image
                } else {
                    if (rfApplication.getFileBeanArrayList().get(p).getType()) {
                        fileTypeImg.setVisibility(View.VISIBLE);
                    } else {
                        fileTypeImg.setVisibility(View.GONE);
                    }
                    // Hidden pages always load the thumbnail, whatever the file type, and report
                    // no size.
                    Glide.with(getActivity())
                            .load(rfApplication.getFileBeanArrayList().get(p).getFileThumbnail())
                            .asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_placeholder)
                            .into(photoView);
                }
                LogUtil.log("fragment:111 " + isVisibleToUser + " fragmentId " + rfApplication.fragmentId + "  curPosition" + rfApplication.curPosition + " p  " + p + " id " + id);
            }
        }
        // The base flag is updated only after loading; onCreateView reads it back through
        // getUserVisibleHint to pick the same branch.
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
        // The application object and the arguments are read here, so the page id is only reliable
        // from this point on.
        rfApplication = (RFApplication) getActivity().getApplication();
        Bundle bundle = getArguments();
        if (bundle != null) {
            color = bundle.getInt("color");
            id = bundle.getInt("id");
        }
        View view = inflater.inflate(R.layout.fragment_preview, null);
        photoView = (PhotoView) view.findViewById(R.id.number);
        fileTypeImg = (ImageView) view.findViewById(R.id.file_type);
        // Repeats the setUserVisibleHint logic for a view created after the hint was set, since
        // that earlier call found photoView null and loaded nothing.
        if (getUserVisibleHint()) {
            if (photoView != null) {
                String url;
                if (rfApplication.getFileBeanArrayList().get(rfApplication.curPosition).getType()) {
                    url = rfApplication.getFileBeanArrayList().get(rfApplication.curPosition).getFileThumbnail();
                    fileTypeImg.setVisibility(View.VISIBLE);
                } else {
                    url = rfApplication.getFileBeanArrayList().get(rfApplication.curPosition).getAbsolutePath();
                    fileTypeImg.setVisibility(View.GONE);
                }
                Glide.with(getActivity())
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_placeholder)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (imageListener != null) {
                                    imageListener.onImageListener(resource.getWidth(), resource.getHeight());
                                }
                                return false;
                            }
                        })
                        .into(photoView);
            }
        } else {
            // update fragment value
            if (photoView != null) {
                // Uses the same neighbour-index rule as setUserVisibleHint.
                int curPosition = rfApplication.curPosition;
                int p;
                if (rfApplication.fragmentId == 0) {
                    if (id == 1) {
                        p = curPosition + 1;
                    } else {
                        p = curPosition - 1;
                    }
                } else if (rfApplication.fragmentId == 3) {
                    if (id == 0) {
                        p = curPosition + 1;
                    } else {
                        p = curPosition - 1;
                    }
                } else {
                    p = curPosition + (id - rfApplication.fragmentId);
                }
                if (p < 0 || p >= rfApplication.getFileBeanArrayList().size()) {
                    // not load image
                } else {
                    if (rfApplication.getFileBeanArrayList().get(p).getType()) {
                        fileTypeImg.setVisibility(View.VISIBLE);
                    } else {
                        fileTypeImg.setVisibility(View.GONE);
                    }
                    Glide.with(getActivity())
                            .load(rfApplication.getFileBeanArrayList().get(p).getFileThumbnail())
                            .asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_placeholder)
                            .into(photoView);
                }
            }
        }
        return view;
    }

    public void log() {
        LogUtil.log("fragment:+++ " + id + "  " + System.currentTimeMillis() + " " + getUserVisibleHint());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("fragment onResume " + id + "  " + getUserVisibleHint());
    }

    public int getFragmentId() {
        return id;
    }

    /**
     * Changes only the field; onCreateView overwrites it from the arguments whenever they exist.
     */
    public void setFragmentId(int id) {
        this.id = id;
    }
}
