/*
 * Shows one image full screen with pinch and zoom, and closes the host activity when the image is
 * tapped. The caller sets the URL with setImageUrl. In onActivityCreated, a BackgroundTask with no
 * work of its own is run, and its onFinish calls loadImage with that URL. loadImage hands the URL
 * to GlideManager, or logs it when it is null or empty, and in both cases hides the progress bar
 * and shows the image view.
 */
package com.valnorix.cplusschool.IM.fragment;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.polites.android.GestureImageView;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;

import edu.cn.sdcetCSchool.R;

public class ImageViewFragment extends Fragment {
    private String imageUrl;
    private GestureImageView imageView;
    private ProgressBar loadingBar;
    private Bitmap bitmap;

    /**
     * Must be called before the task started in onActivityCreated finishes, because onFinish reads
     * this field.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task carries only a callback, and its finish is what triggers the image load.
        AsyncTask executor = TaskExecutor.newExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                loadImage(imageUrl);
            }
        });
        executor.execute(new BackgroundTask[]{backgroundTask});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated against the container without attaching it, so the host can attach
        // it.
        View view = inflater.inflate(R.layout.layout_images_view_item, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private void initViews(View view) {
        loadingBar = view.findViewById(R.id.imageView_loading_pb);
        imageView = view.findViewById(R.id.imageView_item_giv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    public void loadImage(String url) {
        // With a null or empty URL, the progress bar is hidden and the view is shown with no image
        // loaded.
        if (url == null || "".equals(url)) {
            LogUtils.logError("ImageViewFragment", "获取的图片角度----》" + url);
            loadingBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            GlideManager.getInstance().loadImageWithDefaults(getActivity(), url, imageView);
            // The progress bar is hidden right after the load is requested.
            loadingBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
