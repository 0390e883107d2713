/*
 * Decodes, shrinks, rotates, recompresses and converts images for upload, display and preview. The
 * file pipelines first read the EXIF rotation from the source path. They then decode with an
 * inSampleSize taken from the long side divided by 1680 (landscape) or 1920 (portrait), lower the
 * JPEG quality in steps of 20 until a kilobyte limit is met, rotate the image upright and write
 * the bytes to the cache through FileUtils. Several helpers recycle the bitmap they are given, so
 * callers must switch to the returned one. The remaining methods convert between bytes, bitmaps
 * and drawables, look up resources, load images over the network and cut round avatars.
 */
package com.valnorix.cplusschool.Utils;

import java.net.URL;
import java.net.HttpURLConnection;
import android.graphics.PorterDuffXfermode;
import android.graphics.PorterDuff;
import app.resources.DrawableIds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;

import edu.cn.sdcetCSchool.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BitmapUtils {

    /**
     * Limit in kilobytes for compressBitmap. The encoded byte count is divided by 1024 with
     * integer division before the comparison, so anything up to 600 KB plus 1023 bytes passes.
     */
    private static final int MAX_IMG_SIZE = 600;

    /**
     * Full-size decode with no sampling; returns null when the file is missing or is not an image.
     */
    public static Bitmap decodeFile(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * 压缩到600右
     *
     * @param bitmap bitmap
     * @return Bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Encodes at quality 60 first and, while the result is over MAX_IMG_SIZE, re-encodes at 20
        // less: a photo that is 900 KB at quality 60 is tried again at 40, then at 20. The
        // returned bitmap is decoded back from the last JPEG, so it carries that quality's
        // artifacts. The input bitmap is not recycled.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while ((baos.toByteArray().length / 1024) > MAX_IMG_SIZE) {
            // reset empties the stream so that each pass measures only the new encoding, not the
            // sum of all passes.
            baos.reset();
            options -= 20;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            LogUtils.logError("baos.toByteArray()", baos.toByteArray().length + "");
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        bitmap = BitmapFactory.decodeStream(bais, null, null);
        return bitmap;
    }

    /**
     * Decodes a file at reduced resolution and passes it through compressBitmap; returns null when
     * the file cannot be decoded.
     */
    public static Bitmap decodeAndCompress(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels. The flag
        // is then cleared so that the second decode returns a bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        int inSampleSize = 1;
        // Only the long side is checked. A 4000x3000 photo gives 4000/1680 = 2.38, cast to 2; a
        // 3000x4000 photo gives 4000/1920 = 2.08, also 2. A square image, or one within the
        // limits, stays at 1.
        if (outWidth > outHeight && outWidth > 1680) {
            //以宽度为基准
            inSampleSize = (int) (outWidth / 1680f);
        } else if (outWidth < outHeight && outHeight > 1920) {
            inSampleSize = (int) (opts.outHeight / 1920f);
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        // The decoder rounds this down to a power of two, so a ratio of 3 decodes as 2 and the
        // long side can stay above the limit.
        opts.inSampleSize = inSampleSize;
        Bitmap src = BitmapFactory.decodeFile(filePath, opts);
        if (src != null) {
            return compressBitmap(src);
        } else {
            return null;
        }
    }

    /**
     * True when filename ends with one of the strings in the fileEndingImage array resource, as
     * judged by FileUtils.endsWithAny.
     */
    public static boolean isImageFile(String filename) {
        final String[] image_extensions = BaseApplication.getInstance().getResources().getStringArray(R.array.fileEndingImage);
        if (FileUtils.endsWithAny(filename, image_extensions)) {
            return true;
        }
        return false;
    }

    /**
     * 从byte数组获取图片
     */
    public static Bitmap byteArrayToBitmap(byte[] byteArray) {
        // An empty array returns null without decoding, and bytes that are not an image also give
        // null from decodeByteArray.
        Bitmap bitmap = null;
        if (byteArray.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        return bitmap;
    }

    /**
     * 把图片变成byte数组
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        byte[] bitmapByte = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always encodes as JPEG at full quality. Any alpha channel is dropped, and the output can
        // be larger than the JPEG the bitmap was first decoded from.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bitmapByte = baos.toByteArray();

        return bitmapByte;
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap decodeRawResource(Context context, int resId) {
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent areas of
        // the resource lose their transparency.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * Looks up a public field of DrawableIds by name through reflection and reads it as an int.
     * Any failure, such as no field of that name or a field that is not an int, returns 0.
     */
    public static int getFieldValue(String fieldName) {
        try {
            Class<?> cls = DrawableIds.class;
            Field f = cls.getField(fieldName);
            DrawableIds t = new DrawableIds();
            return f.getInt(t);
        } catch (Exception ex) {
            return 0;
        }
    }

    //根据上下文对象和资源名字获取图片资源id
    public static int getMipmapResourceId(String resName) {
        Context ct = BaseApplication.getInstance().getBaseContext();
        Resources rs = ct.getResources();
        String pkgName = ct.getPackageName();
        // getIdentifier returns 0 when no mipmap of that name exists in the app's package, so
        // callers should treat 0 as missing.
        int resId = rs.getIdentifier(resName, "mipmap", pkgName);
        return resId;
    }

    /**
     * 压缩图片
     *
     * @param filePath filePath
     * @return 路径
     */
    public static String compressImageFile(String filePath) {
        // The rotation is read from the original path because re-encoded JPEG bytes carry no EXIF
        // data. decodeAndCompress, rotateBitmap and bitmapToByteArray follow, and
        // FileUtils.saveToCacheDir writes the result under the source file name. Returns that
        // method's path, or null when decoding fails.
        File srcFile = new File(filePath);
        int orientation = readExifRotation(filePath);
        Bitmap bitmap = decodeAndCompress(srcFile.getPath());
        bitmap = rotateBitmap(bitmap, orientation);
        if (bitmap != null) {
            // The size check in compressBitmap applied to its own JPEG at quality 60 or lower.
            // These bytes come from a new encode at quality 100, so the saved file can be larger.
            byte[] imgByte = bitmapToByteArray(bitmap);
            String newFile = FileUtils.saveToCacheDir(imgByte, srcFile.getName());
            return newFile;
        }
        return null;
    }

    /**
     * 返回切图片头像
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 填充的控件
     * @param dst_w width
     * @param dst_h height
     */
    public static void displayAvatar(Context context, String url, ImageView imageView, int dst_w, int dst_h){
        // Delegates to GlideManager.loadTransformedImage with R.mipmap.rentou as placeholder; an
        // empty url leaves imageView untouched.
        GlideManager.getInstance().loadTransformedImage(context,url,imageView,dst_w,dst_h, R.mipmap.rentou);
    }


    /**
     * Same pipeline as compressImageFile with the sampling written inline. It also checks that the
     * file exists and returns the File from FileUtils.saveToCacheFile. Returns null when the file
     * is missing or either decode fails.
     */
    public static File compressImageToFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            int orientation = readExifRotation(filePath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            opts.inJustDecodeBounds = false;
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;
            int inSampleSize = 1;

            // Same thresholds as decodeAndCompress and decodeSampledBitmap; change all three
            // together.
            if (outWidth > outHeight && outWidth > 1680) {
                //以宽度为基准
                inSampleSize = (int) (outWidth / 1680f);
            } else if (outWidth < outHeight && outHeight > 1920) {
                inSampleSize = (int) (opts.outHeight / 1920f);
            }
            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }
            opts.inSampleSize = inSampleSize;
            Bitmap src = BitmapFactory.decodeFile(file.getPath(), opts);
            if (src != null) {
                Bitmap bitmap = compressBitmap(src);
                bitmap = rotateBitmap(bitmap, orientation);
                if (bitmap != null) {
                    byte[] imgByte = bitmapToByteArray(bitmap);
                    return FileUtils.saveToCacheFile(imgByte, file.getName());
                }
            }
        }
        return null;
    }

    /**
     * 压缩到指定值（kb）
     *
     * @param bitmap bitmap对象
     * @param size   要压缩到的kb
     * @return Bitmap对象
     */
    public static Bitmap compressBitmapToSize(Bitmap bitmap, int size) {
        // size is in kilobytes. compressToSizeBytes stops at quality 0, so these bytes can still
        // be over size. The bitmap is decoded back from them, and the input is not recycled.
        byte[] compressed = compressToSizeBytes(bitmap, size);
        LogUtils.logError("baos.toByteArray()", compressed.length + "");
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        //把ByteArrayInputStream数据生成图片
        bitmap = BitmapFactory.decodeStream(bais, null, null);
        return bitmap;
    }

    /**
     * Samples like decodeAndCompress, but compresses to the caller's kilobyte limit instead of
     * MAX_IMG_SIZE; returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        //inJustDecodeBounds=true  不分配空间
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        int inSampleSize = 1;
        if (outWidth > outHeight && outWidth > 1680) {
            //以宽度为基准
            inSampleSize = (int) (outWidth / 1680f);
        } else if (outWidth < outHeight && outHeight > 1920) {
            inSampleSize = (int) (opts.outHeight / 1920f);
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        opts.inSampleSize = inSampleSize;

        Bitmap src = BitmapFactory.decodeFile(path, opts);
        if (src != null) {
            Bitmap bitmap = compressBitmapToSize(src, size);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 旋转位图
     *
     * @param bitmap      原始位图
     * @param orientation 角度
     * @return 旋转后的位图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        // A null bitmap passes through as null, so the file pipelines can call this straight after
        // a decode that may have failed.
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        // orientation is in degrees, as returned by readExifRotation. Positive values turn the
        // image clockwise on screen, so 90 swaps width and height.
        matrix.postRotate(orientation);

        // 创建新的图片
        Bitmap rotatedBitmap = null;
        try {
            // An OutOfMemoryError here is swallowed and the unrotated bitmap is returned instead,
            // so the caller still gets an image, just in its original orientation.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
        }
        if (rotatedBitmap == null) {
            // 如果没有创建成功，使用原来的图片
            rotatedBitmap = bitmap;
        }

        // createBitmap can return the source object itself, for example for a 0-degree identity
        // matrix on an immutable bitmap; recycling only when the objects differ keeps the returned
        // bitmap usable. When they do differ, the caller's bitmap is recycled and must not be used
        // again.
        if (bitmap != rotatedBitmap) {
            // 释放原始图片占用的内存，防止out of memory异常发生
            bitmap.recycle();
        }

        return rotatedBitmap;
    }

    /**
     * 压缩图片到指定到文件中
     *
     * @param filePath 路径
     */
    public static File compressImageToFileWithSize(String filePath, int size) {
        // Returns the cached File, or null when decoding fails.
        File file = new File(filePath);
        int orientation = readExifRotation(filePath);
        Bitmap bitmap = decodeSampledBitmap(file.getPath(), size);
        bitmap = rotateBitmap(bitmap, orientation);
        if (bitmap != null) {
            // The image is compressed toward size twice. decodeSampledBitmap has already
            // round-tripped it through a JPEG under size, and this call encodes it again from
            // quality 60 to produce the bytes that are saved.
            byte[] imgByte = compressToSizeBytes(bitmap, size);
            return FileUtils.saveToCacheFile(imgByte, file.getName());
        }
        return null;
    }

    /**
     * 压缩图片到指定（KB）
     *
     * @param filePath 本地图片路径
     * @param size     压缩到的大小
     */
    public static String compressImageFileToSize(String filePath, int size) {
        // Like compressImageToFileWithSize, but saved through saveToCacheDir, so a path string
        // comes back instead of a File; null when decoding fails.
        File srcFile = new File(filePath);
        int orientation = readExifRotation(filePath);
        Bitmap bitmap = decodeSampledBitmap(srcFile.getPath(), size);

        bitmap = rotateBitmap(bitmap, orientation);
        if (bitmap != null) {
            byte[] imgByte = compressToSizeBytes(bitmap, size);
            String newFile = FileUtils.saveToCacheDir(imgByte, srcFile.getName());
            return newFile;
        }
        return null;
    }



    /**
     * Tries quality 60, 40, 20 and 0 in turn and stops at the first encoding whose byte count
     * divided by 1024 is not above size. After quality 0 the options > 0 test ends the loop, so
     * the last bytes are returned even when they are still too large. Example: with size 100, an
     * image that is 180 KB at 60 and 90 KB at 40 returns the quality-40 bytes.
     */
    private static byte[] compressToSizeBytes(Bitmap bitmap, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while ((baos.toByteArray().length / 1024) > size && options > 0) {
            baos.reset();
            options -= 20;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return baos.toByteArray();
    }

    /**
     * 获取图片方向
     */
    public static int readExifRotation(String path) {
        // Only the three pure rotations map to degrees. ORIENTATION_NORMAL, undefined and the flip
        // and transpose values all give 0. An unreadable file also gives 0, and its IOException is
        // printed and otherwise ignored.
        int exifRotation = 0;
        try {
            android.media.ExifInterface exifInterface = new android.media.ExifInterface(path);
            int rotation = exifInterface.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media
                    .ExifInterface.ORIENTATION_NORMAL);
            switch (rotation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    exifRotation = 90;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    exifRotation = 180;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    exifRotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifRotation;
    }

    /**
     * 同步获取应用启动图标的方法。
     *
     * @param ctx 上下文
     * @return 返回当前App的图标；
     */
    public static synchronized Bitmap getAppIcon(Context ctx) {
        // Synchronized on the BitmapUtils class, so concurrent callers run one at a time. The cast
        // requires the app icon to be a BitmapDrawable.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ctx.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable d = packageManager.getApplicationIcon(applicationInfo);
        return ((BitmapDrawable) d).getBitmap();
    }


    /**
     * 裁剪图片
     *
     * @param rect 图片裁剪坐标点
     * @param src  原始图片
     * @return 裁剪后的图片
     */
    public static Bitmap cropBitmapRect(Rect rect, Bitmap src, Point p) {
        // src is first stretched to p.x by p.y (and recycled inside scaleBitmap), then rect is cut
        // from that scaled image, so rect is in the coordinates of p, not of src. Example: src
        // 1000x800, p (500,400) and rect (50,50,250,150) give a 200x100 piece of the half-size
        // image. rect must fit inside p.x by p.y, or createBitmap throws IllegalArgumentException.
        int WH = (rect.right - rect.left);
        int HH = (rect.bottom - rect.top);

        /*先放大将要截取位图再截取*/
        Bitmap mutableBitmap = scaleBitmap(src, p.x, p.y);
        LogUtils.logInfo("getRectBmp", HH + "@" + WH + "@" + mutableBitmap.getHeight() + "@" + mutableBitmap.getWidth());
        return Bitmap.createBitmap(mutableBitmap, rect.left, rect.top, WH, HH);
    }

    /**
     * 图片放大
     *
     * @param bitmap     source bitmap
     * @param dstWidth   destination bitmap width
     * @param dstHeight  destination bitmap height
     * @return 放大后的图像，宽度和高度
     */
    public static Bitmap scaleBitmap(Bitmap bitmap,int dstWidth, int dstHeight){
        // The scale factor for each axis is target size over source size, so the aspect ratio is
        // not kept: 1000x800 to 500x500 gives 0.5 and 0.625. The bitmap passed in is recycled, so
        // only the returned one may be used afterwards.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) dstWidth) / width;
        float scaleHeight = ((float) dstHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap,0, 0, width, height,matrix, true);
        bitmap.recycle();
        return scaledBitmap;
    }


    /**
     * 调整色调、饱和度、亮度
     *
     * @param bmp          调整的图片
     * @param rotateRGB    角度
     * @param lightnessRGB 亮度
     */
    public static Bitmap toGrayscale(Bitmap bmp, float rotateRGB, float lightnessRGB) {
        // Draws onto bmp itself and returns the same object, so bmp must be mutable or new Canvas
        // throws. The matrices are concatenated in order: hue, then saturation 0, then lightness.
        // The picture turns gray, then each of R, G and B is multiplied by lightnessRGB; for
        // example, 1.2 brightens by a fifth with values clamped at 255. Alpha is left as it is.
        Bitmap bitmap = bmp;
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // 用于调整HUE色调  
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, rotateRGB);
        hueMatrix.setRotate(1, rotateRGB);
        hueMatrix.setRotate(2, rotateRGB);

        // 用于对图片的饱和度进行处理  
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0);

        // 用于调整图片的亮度的矩阵  
        ColorMatrix lightnessMatrix = new ColorMatrix();
        lightnessMatrix.setScale(lightnessRGB, lightnessRGB, lightnessRGB,
                1);

        ColorMatrix imageMatrix = new ColorMatrix();
        imageMatrix.postConcat(hueMatrix);
        imageMatrix.postConcat(saturationMatrix);
        imageMatrix.postConcat(lightnessMatrix);

        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return bitmap;
    }

    /**
     * 启动图片预览
     *
     * @param context    context
     * @param imgIndex   imgIndex
     * @param showImgUrl showImgUrl
     */
    public static void openImagePager(Context context, int imgIndex, ArrayList<String> showImgUrl) {
        // The image_urls and image_index extras carry the list and the start position. context
        // should be an Activity: no FLAG_ACTIVITY_NEW_TASK is set, and starting an activity from
        // another kind of context without it throws.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", showImgUrl);
        intent.putExtra("image_index", imgIndex);
        context.startActivity(intent);
    }

    /**
     * Same result as byteArrayToBitmap, including null for an empty array.
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        return byteArrayToBitmap(bytes);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        // The application's Resources set the density the drawable uses to report its size.
        return new BitmapDrawable(BaseApplication.getInstance().getResources(), bitmap);
    }

    /**
     * Draws any drawable into a bitmap of its own size (1x1 when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back the bitmap it draws, so recycling the result also affects
        // the drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, as a ColorDrawable does; taking the max
        // with 1 keeps createBitmap from getting a zero or negative size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Downloads and decodes an image; null when it cannot be had. Blocks: call it off the main
     * thread.
     */
    public static Bitmap loadBitmap(String url) {
        InputStream in = null;
        try {
            // Both timeouts are 10 seconds, so a dead server can hold the caller for about 10 s to
            // connect plus 10 s for each stalled read. An HTTP error status makes getInputStream
            // throw; like a bad URL or an I/O error, this is printed and turned into null. Data
            // that is not an image also gives null, from decodeStream.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally on both paths. A failure while closing is ignored,
            // since the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Same as loadBitmap, including blocking the calling thread.
     */
    public static Bitmap loadFromUrl(String url) {
        return loadBitmap(url);
    }

    /**
     * The picture cut to a circle (the middle square of it), as the round head pictures are shown.
     */
    public static Bitmap toAvatarBitmap(Bitmap source) {
        // size is the shorter side. The circle is drawn first, and SRC_IN keeps source pixels only
        // where the circle is opaque. The source is offset by half the size difference: a 400x300
        // picture gives size 300 and an x offset of (300-400)/2 = -50, so its middle 300 columns
        // fill the circle. source is not recycled.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
        return output;
    }
}
