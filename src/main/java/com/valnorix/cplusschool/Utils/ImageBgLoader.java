/*
 * Downloads an image by URL through the library loader and sets it as a view's background.
 * getInstance keeps the first instance it creates, so its context is the one passed on the first
 * call and later contexts are ignored.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.ab.http.a_2;
import com.ab.http.e;

import com.valnorix.cplusschool.Utils.BitmapUtils;

/**
 * 加载网络图片作为背景
 */
public class ImageBgLoader {

    public static ImageBgLoader instance = null;

    private Context context;

    public ImageBgLoader(Context context){
        this.context = context;
    }

    public static ImageBgLoader getInstance(Context context){
        if (instance==null){
            instance = new ImageBgLoader(context);
        }
        return instance;
    }

    public void setBackgroundFromUrl(final View view, String url){
        // The byte-array overload decodes the body with BitmapUtils and sets it as the view's
        // background; the overload with a Throwable only logs the content text.
        e.a(context).a(url, new a_2() {
            @Override
            public void a() {

            }

            @Override
            public void c() {

            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                LogUtils.logError("TAG",content);
            }

            @Override
            public void a(int statusCode, byte[] content) {
                Bitmap bitmap= BitmapUtils.bytesToBitmap(content);
                view.setBackground(BitmapUtils.bitmapToDrawable(bitmap));
            }
        });
    }
}
