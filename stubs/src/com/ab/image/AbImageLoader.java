// Stand-in for andbase's AbImageLoader (com.ab.image.AbImageLoader; andbase is not served).
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ab.http.a_2;
import com.ab.http.e;

/** Loads a picture from a URL into an ImageView (downloaded off the main thread, scaled to the asked size). */
public class AbImageLoader {
    private static AbImageLoader instance;
    private final Context context;

    private AbImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AbImageLoader a(Context context) {
        if (instance == null) {
            instance = new AbImageLoader(context);
        }
        return instance;
    }

    public void a(ImageView view, String url) {
        a(view, url, 0, 0);
    }

    public void a(final ImageView view, final String url, final int width, final int height) {
        if (view == null || url == null || url.length() == 0) {
            return;
        }
        e.a(context).a(url, new a_2() {
            @Override
            public void a(int statusCode, byte[] content) {
                Bitmap bitmap = decode(content, width, height);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
