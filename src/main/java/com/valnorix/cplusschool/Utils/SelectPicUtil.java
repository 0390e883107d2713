/*
 * Static fields carry state from the launching call to the matching result. takePhoto records the
 * photo file and whether to crop, cropIntent records the crop output file, and getResultUri and
 * handleActivityResult read them back. A typical round is takePhoto(activity, true), then the
 * activity's onActivityResult passes 803 to handleActivityResult, which starts the crop. Its next
 * result passes 805, which returns the cropped file's URI. The state is static and single, so only
 * one round can be in flight at a time, and each new launch overwrites the paths of the one
 * before.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Photo taking, picking and cropping through the system apps. The camera writes its picture
 * (request 803) and the crop app its result (request 805) into files of the app's cache; the
 * result URIs handed back are file URIs of those files. Picking from the gallery is request 804.
 */
public class SelectPicUtil {
    public static final int REQUEST_TAKE_PHOTO = 803;
    public static final int REQUEST_PICK_IMAGE = 804;
    public static final int REQUEST_CROP = 805;

    /**
     * Absolute paths of the newest photo and crop output. They stay set after use, so a later
     * matching result returns the same file again.
     */
    private static String photoPath;
    private static String cropPath;
    /** Whether a photo taken by takePhoto goes on to the crop app (see handleActivityResult). */
    private static boolean cropAfterPhoto;

    /** Opens the camera; the picture lands in a fresh cache file. */
    public static void takePhoto(Activity activity, boolean crop) {
        cropAfterPhoto = crop;
        // A new file for each shot, so earlier photos are not overwritten.
        File file = newImageFile(activity, "photo_");
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a FileProvider URI on Android 7 and later and a plain file URI
        // before that; the grant flags let it write there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** Opens the gallery to choose one picture. */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /** The file the camera (803) or the crop app (805) wrote, or null when cancelled or not ours. */
    public static Uri getResultUri(int requestCode, int resultCode) {
        // A cancelled or failed activity gives null whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_TAKE_PHOTO && photoPath != null) {
            return Uri.fromFile(new File(photoPath));
        }
        if (requestCode == REQUEST_CROP && cropPath != null) {
            return Uri.fromFile(new File(cropPath));
        }
        return null;
    }

    /** A crop of the given picture in the aspect aspectX:aspectY, written to a fresh cache file. */
    public static Intent getAspectCropIntent(Uri source, int aspectX, int aspectY) {
        // Besides building the intent, cropIntent sets cropPath, so a later getResultUri(805,
        // RESULT_OK) returns this crop's file.
        Intent intent = cropIntent(source, aspectX, aspectY);
        return intent;
    }

    /**
     * Carries the photo/pick/crop round: a taken photo (when takePhoto asked for it) and a picked
     * picture are sent to the crop app at outputX by outputY in the aspect aspectX:aspectY and null
     * is returned; an uncropped photo or a finished crop returns its file URI; anything else null.
     */
    public static Uri handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                           int outputX, int outputY, int aspectX, int aspectY) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // When no crop was requested, the photo's file URI is returned as it is.
                if (!cropAfterPhoto) {
                    return getResultUri(requestCode, resultCode);
                }
                if (photoPath != null) {
                    startCrop(activity, shareUri(activity, new File(photoPath)), outputX, outputY, aspectX, aspectY);
                }
                return null;
            case REQUEST_PICK_IMAGE:
                // The gallery's content URI goes straight to the crop app; a result without data
                // is ignored.
                if (data != null && data.getData() != null) {
                    startCrop(activity, data.getData(), outputX, outputY, aspectX, aspectY);
                }
                return null;
            case REQUEST_CROP:
                return getResultUri(requestCode, resultCode);
            default:
                return null;
        }
    }

    private static void startCrop(Activity activity, Uri source, int outputX, int outputY, int aspectX, int aspectY) {
        Intent intent = cropIntent(source, aspectX, aspectY);
        // Pixel size of the cropped picture, for example 300 by 300 with aspect 1:1.
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private static Intent cropIntent(Uri source, int aspectX, int aspectY) {
        File out = newImageFile(BaseApplication.getInstance(), "crop_");
        cropPath = out.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data set to false, the crop app writes the picture to EXTRA_OUTPUT instead
        // of returning it in the result intent, which is why the result is read from cropPath.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    private static File newImageFile(Context context, String prefix) {
        // Uses the external cache when there is one and the internal cache otherwise, with an
        // "images" folder inside. Files are named prefix, current milliseconds, then ".jpg".
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "images");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private static Uri shareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".FileProvider"; it must match the provider
            // the app declares, or getUriForFile cannot resolve the file.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
