/*
 * Writes byte arrays to files under app or external storage directories, deletes files and
 * directory trees, and opens local files with a viewer chosen by file extension. All six write
 * helpers replace any existing file and first pass the target through isInsideDir, which rejects
 * names whose canonical path falls outside the target directory. Extension tests go through
 * endsWithAny against string arrays from resources, and the matching FileIntents builder produces
 * the view Intent, using a FileProvider content URI on Android N and later. downloadAndOpen ties
 * these together: its callback saves the returned bytes to the external storage root through
 * saveDownloadedFile and then opens them by name with openDownloadedFile, which looks in that same
 * root.
 */
package com.valnorix.cplusschool.Utils;

import app.common.util.DateUtil;
import app.base.util.LoadingDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ab.http.a_2;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdcetCSchool.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils
{
    public static class FileIntents
    {
        /**
         * The audio and video builders add CLEAR_TOP and set the "oneshot" and "configchange"
         * extras to 0. They add NEW_TASK only below Android N, so on N and later their intent
         * carries no NEW_TASK flag.
         */
        static public Intent audioIntent(File file)
        {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus ".FileProvider". getUriForFile throws
                // IllegalArgumentException when the file lies outside the paths configured for
                // that provider. Calls from openFile and openDownloadedFile sit inside a catch-all
                // that turns this into a toast.
                uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".FileProvider", file);
            } else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, "audio/*");
            return intent;
        }

        /**
         * This builder and the other document builders add CATEGORY_DEFAULT and NEW_TASK up front.
         * The second NEW_TASK below N changes nothing, since flags are OR-ed together.
         */
        static public Intent excelIntent(File file)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".FileProvider", file);
            } else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, "application/vnd.ms-excel");
            return intent;
        }

        static public Intent htmlIntent(File file)
        {
            Uri uri = Uri.parse(file.toString()).buildUpon()
                    .encodedAuthority("com.android.htmlfileprovider")
                    .scheme("content").encodedPath(file.toString()).build();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "text/html");
            return intent;
        }

        static public Intent imageIntent(File file)
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".FileProvider", file);
            } else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "image/*");
            return intent;
        }

        static public Intent anyIntent(File file)
        {
            Intent intent = new Intent("android.intent.action.VIEW");

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".FileProvider", file);
            } else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/*");
            return intent;

        }

        /**
         * Same shape as wordIntent, differing only in the MIME type set at the end.
         */
        static public Intent pptIntent(File file)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".FileProvider", file);
            } else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            return intent;
        }

        /**
         * Used directly by both open methods without a handler check; a missing viewer surfaces as
         * an exception caught by the caller.
         */
        static public Intent pdfIntent(File file)
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".FileProvider", file);
            } else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/pdf");
            return intent;
        }

        static public Intent textIntent(File file)
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".FileProvider", file);
            } else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "text/plain");
            return intent;
        }

        static public Intent videoIntent(File file)
        {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".FileProvider", file);
            } else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, "video/*");
            return intent;
        }

        static public Intent wordIntent(File file)
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".FileProvider", file);
            } else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/msword");
            return intent;
        }
    }

    /**
     * Reads the file line by line and joins the lines with no separator, so "a\nb" yields "ab". A
     * directory or missing file gives "". On a read error the error is logged and whatever was
     * read so far is returned. Bytes are decoded with the platform default charset.
     */
    public static String readTextFile(File file)
    {
        StringBuffer sb = new StringBuffer();
        if (file.isDirectory() || !file.exists())
        {
            return sb.toString();
        }
        try
        {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String str;
            while ((str = br.readLine()) != null)
            {
                sb.append(str);
            }
            // Closing the underlying FileInputStream releases the descriptor that the reader chain
            // wraps. This runs only when reading finishes without an exception.
            fis.close();
        } catch (FileNotFoundException e)
        {
            LogUtils.logDebug("TestFile", "The File doesn't not exist.");
        } catch (IOException e)
        {
            LogUtils.logDebug("TestFile", e.getMessage());
        }
        return sb.toString();
    }

    /**
     * Computed once, when the class loads, from the external storage directory. It ends with a
     * slash so that names can be appended directly.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().toString() + "/MAXI/";
    public static final String voiceDataDir = rootDir + "/voice_data/";

    /**
     * Writes content to fileName inside the application's paper path, replacing any existing file.
     * It returns the path string even when the write failed, so callers cannot tell success from
     * the return value. A rejected name throws an IOException that is caught below, and nothing is
     * written.
     */
    public static String saveToPaperDir(byte[] content, String fileName)
    {
        File file = new File(BaseApplication.getInstance().getPaperPath(), fileName);
        OutputStream output = null;
        BufferedOutputStream bufferedOutput = null;
        try
        {
            // "dir/." canonicalizes to the directory itself. A name such as "../x" canonicalizes
            // outside it and fails the prefix test in isInsideDir.
            if (!isInsideDir(new File(BaseApplication.getInstance().getPaperPath(), "."), file))
                throw new IOException("Invalid file name: " + fileName);
            if (file.exists())
                file.delete();
            file.createNewFile();
            output = new FileOutputStream(file);
            bufferedOutput = new BufferedOutputStream(output);
            bufferedOutput.write(content);
            bufferedOutput.flush();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Both streams are closed in finally whether or not the write succeeded. Each close
            // has its own catch, so a failure closing one still lets the other run.
            if (output != null)
                try
                {
                    output.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            if (bufferedOutput != null)
                try
                {
                    bufferedOutput.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
        }
        return file.getPath();
    }

    /**
     * Clears the default download path, then writes content into the external cache directory. It
     * returns the written path, or "" on any failure. A null fileName gets a generated name: the
     * 14-digit timestamp plus ".jpeg". An empty name is kept and then rejected, because File(dirs,
     * "") resolves to dirs itself, whose canonical path lacks the trailing separator that
     * isInsideDir requires.
     */
    public static String saveToCacheDir(byte[] content, String fileName)
    {
        File file;
        FileOutputStream output = null;
        BufferedOutputStream bufferedOutput = null;
        try
        {
            /*删除默认下载文件*/
            FileUtils.deleteTree(SystemUtils.downloadPath, true);
            // getExternalCacheDir can return null when external storage is unavailable. The
            // resulting exception is caught below and the method returns "". The result of mkdirs
            // is only logged.
            File dirs = new File(BaseApplication.getInstance().getExternalCacheDir().getAbsolutePath());
            if (!dirs.exists())
                LogUtils.logError("createDirs", dirs.mkdirs() + "");
            String fname = fileName != null ? fileName : (generateFileName() + ".jpeg");
            file = new File(dirs, fname);
            if (!isInsideDir(dirs, file))
                throw new IOException("Invalid file name: " + fname);
            if (file.exists())
                file.delete();
            file.createNewFile();
            // The file was just recreated empty, so opening it in append mode still writes content
            // from offset zero.
            output = new FileOutputStream(file, true);
            bufferedOutput = new BufferedOutputStream(output);
            bufferedOutput.write(content);
            bufferedOutput.flush();
            // Returning inside try still runs finally, so the streams are closed before the caller
            // sees the path.
            return file.getPath();
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.logError("fileToSave", "保存文件异常。。。。。。");
        } finally
        {
            if (output != null)
                try
                {
                    output.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            if (bufferedOutput != null)
                try
                {
                    bufferedOutput.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
        return "";
    }

    /**
     * Follows the same flow as saveToCacheDir, with three differences: it also deletes the
     * pictures directory from SystemUtils first, it treats an empty name like null, and it returns
     * a File. A failure before the name check passes returns null. A failure after that returns
     * the File object for a target that may be missing or incomplete.
     */
    public static File saveToCacheFile(byte[] content, String fileName)
    {
        File file = null;
        FileOutputStream output = null;
        BufferedOutputStream bufferedOutput = null;
        try
        {
            /*删除默认下载文件*/
            FileUtils.deleteTree(SystemUtils.downloadPath, true);
            // deleteRecursively returns false when the directory does not exist. The result is
            // ignored here, so a missing pictures directory does not stop the save.
            deleteRecursively(new File(SystemUtils.getPicsDir()));
            File dirs = new File(BaseApplication.getInstance().getExternalCacheDir().getAbsolutePath());
            if (!dirs.exists())
                LogUtils.logError("createDirs", dirs.mkdirs() + "");
            String fname = TextUtils.isEmpty(fileName) ? (generateFileName() + ".jpeg") : fileName;
            File target = new File(dirs, fname);
            if (!isInsideDir(dirs, target))
                throw new IOException("Invalid file name: " + fname);
            file = target;
            if (file.exists())
                file.delete();
            file.createNewFile();
            output = new FileOutputStream(file, true);
            bufferedOutput = new BufferedOutputStream(output);
            bufferedOutput.write(content);
            bufferedOutput.flush();
            return file;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.logError("fileToSave", "保存文件异常。。。。。。");
        } finally
        {
            if (output != null)
                try
                {
                    output.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            if (bufferedOutput != null)
                try
                {
                    bufferedOutput.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
        return file;
    }

    /**
     * Asks the media scanner to index one path, with no MIME type hint. The scan completes
     * asynchronously after this method returns, and the callback only logs the scanned path and
     * the resulting URI.
     */
    public static void scanMediaFile(String path)
    {
        try
        {
            MediaScannerConnection.scanFile(BaseApplication.getInstance(),
                    new String[]{path},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener()
                    {
                        @Override
                        public void onScanCompleted(String path, Uri uri)
                        {
                            LogUtils.logError("*******", "Scanned " + path + ":");
                            LogUtils.logError("*******", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(File file)
    {
        if (!file.exists())
            return false;
        return true;
    }

    /**
     * fileName is resolved against the external storage root, the same directory downloadAndOpen
     * saves into. Extension groups are tested in a fixed order and the first match wins, so a
     * suffix listed in two arrays goes to the earlier branch. Image, html, audio, video, text and
     * pdf intents are started without checking for a handler. If none exists, the exception lands
     * in the catch below and shows the same toast as the checked branches.
     */
    public static void openDownloadedFile(Context context, String fileName)
    {
        String dirPath = Environment.getExternalStorageDirectory() + "/";

        File file = new File(dirPath + fileName);
        if (file.isFile())
        {
            String pathString = file.toString();
            try
            {
                if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingImage)))
                {
                    context.startActivity(FileIntents.imageIntent(file));
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingWebText)))
                {
                    context.startActivity(FileIntents.htmlIntent(file));

                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingPackage)))
                {
                    // Package-type files are not opened at all; the toast only tells the user the
                    // directory where the file was saved.
                    MessageUtils.getInstance().showToastWithContext(context, "无法打开,文件已经下载至" + dirPath);
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingAudio)))
                {
                    context.startActivity(FileIntents.audioIntent(file));

                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingVideo)))
                {
                    context.startActivity(FileIntents.videoIntent(file));
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingText)))
                {
                    context.startActivity(FileIntents.textIntent(file));
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingPdf)))
                {
                    context.startActivity(FileIntents.pdfIntent(file));
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingWord)))
                {
                    Intent intent = FileIntents.wordIntent(file);
                    // The handler is checked before starting, so a missing Word viewer gives this
                    // toast rather than the generic one from the catch.
                    if (canHandleIntent(context, intent))
                    {
                        context.startActivity(intent);
                    } else
                    {
                        MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件,文件已经下载至" + dirPath);

                    }
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingExcel)))
                {
                    Intent intent = FileIntents.excelIntent(file);
                    if (canHandleIntent(context, intent))
                    {
                        context.startActivity(intent);
                    } else
                    {
                        MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件,文件已经下载至" + dirPath);

                    }
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingPPT)))
                {
                    Intent intent = FileIntents.pptIntent(file);
                    if (canHandleIntent(context, intent))
                    {
                        context.startActivity(intent);
                    } else
                    {
                        MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件,文件已经下载至" + dirPath);
                    }
                } else
                {
                    Intent intent = FileIntents.anyIntent(file);
                    if (canHandleIntent(context, intent))
                    {
                        context.startActivity(intent);
                    } else
                    {
                        MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件,文件已经下载至" + dirPath);

                    }
                }
            } catch (Exception e)
            {
                // Catches both ActivityNotFoundException from the unchecked branches and
                // IllegalArgumentException from FileProvider, turning either into the same toast.
                MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件,文件已经下载至" + dirPath);

            }

        } else
        {
            // Reached when the path is missing or is a directory, for instance when
            // saveDownloadedFile could not write the file.
            MessageUtils.getInstance().showToastWithContext(context, "文件下载失败!");
        }
    }

    /**
     * Returns true when the package manager lists at least one activity for the intent. The query
     * flag is passed as a raw int, which is why the lint warning is suppressed.
     */
    @SuppressLint("WrongConstant")
    private static boolean canHandleIntent(Context context, Intent intent)
    {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 1);
        if (list.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Takes a full path rather than a name under the storage root. It differs from
     * openDownloadedFile in two branches. Images open in the app's own pager via BitmapUtils, with
     * a one-item list shown at index 0. Names matching no array show a toast instead of trying a
     * generic intent.
     */
    public static void openFile(Context context, String path)
    {
        File file = new File(path);
        if (file.isFile())
        {
            String pathString = file.toString();
            try
            {
                if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingImage)))
                {
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.add(path);
                    BitmapUtils.openImagePager(context, 0, imgList);
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingWebText)))
                {
                    context.startActivity(FileIntents.htmlIntent(file));

                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingPackage)))
                {
                    MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件!");
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingAudio)))
                {
                    context.startActivity(FileIntents.audioIntent(file));

                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingVideo)))
                {
                    context.startActivity(FileIntents.videoIntent(file));
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingText)))
                {
                    context.startActivity(FileIntents.textIntent(file));
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingPdf)))
                {
                    context.startActivity(FileIntents.pdfIntent(file));
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingWord)))
                {
                    Intent intent = FileIntents.wordIntent(file);
                    if (canHandleIntent(context, intent))
                    {
                        context.startActivity(intent);
                    } else
                    {
                        MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件!");

                    }
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingExcel)))
                {
                    Intent intent = FileIntents.excelIntent(file);
                    if (canHandleIntent(context, intent))
                    {
                        context.startActivity(intent);
                    } else
                    {
                        MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件!");

                    }
                } else if (endsWithAny(pathString, context.getResources().getStringArray(R.array.fileEndingPPT)))
                {
                    Intent intent = FileIntents.pptIntent(file);
                    if (canHandleIntent(context, intent))
                    {
                        context.startActivity(intent);
                    } else
                    {
                        MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件!");
                    }
                } else
                {

                    MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件!");

                }
            } catch (Exception e)
            {
                MessageUtils.getInstance().showToastWithContext(context, "无法打开，请安装相应的软件!");

            }

        } else
        {
            MessageUtils.getInstance().showToastWithContext(context, "文件下载失败!");
        }
    }

    /**
     * Checks the pdf, word, excel, ppt, text and package arrays in that order and returns the
     * mipmap id for the first match. Any name matching none of them, such as one listed only among
     * image, audio or video endings, gets the default icon. Uses the application context, so it
     * can be called without an Activity.
     */
    public static int getFileIconRes(String fileName)
    {
        Context context = BaseApplication.getInstance();
        int imageRes = 0;
        if (endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingPdf)))
        {
            imageRes = R.mipmap.pdf;
        } else if (endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingWord)))
        {
            imageRes = R.mipmap.doc;
        } else if (endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingExcel)))
        {
            imageRes = R.mipmap.xls;
        } else if (endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingPPT)))
        {
            imageRes = R.mipmap.ppt;
        } else if (endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingText)))
        {
            imageRes = R.mipmap.txt;
        } else if (endsWithAny(fileName, context.getResources().getStringArray(R.array.fileEndingPackage)))
        {
            imageRes = R.mipmap.yasuo;
        } else
        {
            imageRes = R.mipmap.weizhi;
        }
        return imageRes;
    }

    /**
     * Only the input is lower-cased, so entries in the resource arrays must be lowercase to match.
     * For example, "Report.PDF" matches ".pdf" but never ".PDF". An empty array returns false, and
     * a null inString throws NullPointerException.
     */
    public static boolean endsWithAny(String inString, String[] endStrings)
    {
        String pathString = inString.toLowerCase();
        for (String endString : endStrings)
        {
            if (pathString.endsWith(endString) || pathString.equals(endString))
                return true;
        }
        return false;
    }

    /**
     * Opens Word, Excel or PowerPoint documents in CommonWebViewActivity through a viewer URL
     * built from AppConfig.tokenB, and returns true once the activity is started. It returns false
     * without starting anything when tokenB is empty or when fileUrl matches none of the three
     * arrays. This lets the caller fall back to another way of opening the file.
     */
    public static boolean openInWebView(Activity mContext, String title, String fileUrl, String schoolCode, int sysId)
    {
        if (TextUtils.isEmpty(AppConfig.tokenB))
        {
            return false;
        }
        String url = null;
        if (FileUtils.endsWithAny(fileUrl, mContext.getResources().getStringArray(R.array.fileEndingPPT)))
        {
            SharePreferenceUtils preferences = new SharePreferenceUtils(mContext);
            // All three branches build the same query string. For example, tokenB "T", schoolCode
            // "S", stored ROLE_ID "R", stored schoolCode "C" and sysId 3 give
            // "T?id=S&type=2&zh=R&scode=C&usetype=2&sysid=3". A missing preference becomes an
            // empty value.
            url = AppConfig.tokenB +
                    "?id=" + schoolCode +
                    "&type=2" +
                    "&zh=" + preferences.getString("ROLE_ID", "") +
                    "&scode=" + preferences.getString("schoolCode", "") +
                    "&usetype=2" +
                    "&sysid=" + sysId;


        } else if (FileUtils.endsWithAny(fileUrl, mContext.getResources().getStringArray(R.array.fileEndingExcel)))
        {
            SharePreferenceUtils preferences = new SharePreferenceUtils(mContext);
            url = AppConfig.tokenB +
                    "?id=" + schoolCode +
                    "&type=2" +
                    "&zh=" + preferences.getString("ROLE_ID", "") +
                    "&scode=" + preferences.getString("schoolCode", "") +
                    "&usetype=2" +
                    "&sysid=" + sysId;


        } else if (FileUtils.endsWithAny(fileUrl, mContext.getResources().getStringArray(R.array.fileEndingWord)))
        {
            SharePreferenceUtils preferences = new SharePreferenceUtils(mContext);
            url = AppConfig.tokenB +
                    "?id=" + schoolCode +
                    "&type=2" +
                    "&zh=" + preferences.getString("ROLE_ID", "") +
                    "&scode=" + preferences.getString("schoolCode", "") +
                    "&usetype=2" +
                    "&sysid=" + sysId;


        } else
        {
            return false;
        }

        // The document address travels separately in the "fileUrl" extra; the viewer URL carries
        // only account and school parameters.
        Intent intent = new Intent(mContext, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fileUrl", fileUrl);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
        return true;

    }

    /**
     * With isOpen true, a URL ending in ".pdf" or ".PDF" goes straight to PDFPreViewActivity with
     * the remote URL and nothing is downloaded; other casings such as ".Pdf" take the download
     * path. Otherwise a loading dialog is shown and the trimmed URL is handed to the HTTP helper.
     * The callback bodies below dismiss the dialog, save and optionally open the file, or toast
     * the error message.
     */
    public static void downloadAndOpen(final Activity activity, String httpPath,
                                       final String fileName, final boolean isOpen)
    {
        if (isOpen && (httpPath.endsWith(".pdf") || httpPath.endsWith(".PDF")))
        {
            Intent intent = new Intent();
            intent.setClass(activity, PDFPreViewActivity.class);
            intent.putExtra("fileUrl", httpPath);
            intent.putExtra("title", fileName);
            activity.startActivity(intent);
            return;
        }
        LoadingDialog.show(activity, 0, "正在加载附件");
        com.ab.http.e.a(activity).a(httpPath.trim(), new a_2()
        {
            @Override
            public void a()
            {
                // Dismisses the dialog shown above, on the same activity.
                LoadingDialog.dismiss(activity);
            }

            @Override
            public void c()
            {

            }

            @Override
            public void a(int statusCode, byte[] content)
            {
                // Names of 50 or more characters are replaced by the 14-digit timestamp plus
                // everything from the first dot. For example, a 60-character name whose first dot
                // precedes "final.pdf" becomes the timestamp followed by ".final.pdf".
                String fName = fileName;
                if (fName.length() >= 50)
                {
                    String hzww = fileName.substring(fileName.indexOf("."));
                    fName = DateUtil.formatNow("yyyyMMddHHmmss") + hzww;
                }
                // Saves into the external storage root, which is where openDownloadedFile looks
                // for fName, so the two locations must stay in step.
                File downloadPath = Environment.getExternalStorageDirectory();
                FileUtils.saveDownloadedFile(content, downloadPath, fName);
                if (isOpen)
                {
                    openDownloadedFile(activity, fName);
                }
            }

            @Override
            public void a(int errorCode, String msg, Throwable e)
            {
                // Shows the message text that the helper passes to this callback.
                MessageUtils.getInstance().showToast(msg);
            }
        });
    }

    /**
     * Writes content to dir/fileName, replacing any existing file. If the name resolves outside
     * dir, the method returns at once with no scan and no toast. Otherwise the finally block
     * always requests a media scan and shows a "saved to" toast naming the directory, even when
     * the write threw.
     */
    public static void saveDownloadedFile(byte[] content, File dir, String fileName)
    {
        File file = new File(dir, fileName);
        if (!isInsideDir(new File(dir, "."), file))
            return;
        FileOutputStream output = null;
        BufferedOutputStream bufferedOutput = null;
        try
        {
            if (file.exists())
                file.delete();
            file.createNewFile();
            output = new FileOutputStream(file);
            bufferedOutput = new BufferedOutputStream(output);
            bufferedOutput.write(content);
            bufferedOutput.flush();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (output != null)
                try
                {
                    output.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            if (bufferedOutput != null)
                try
                {
                    bufferedOutput.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            // Runs after both streams are closed, so the scanner sees the complete file.
            FileUtils.scanMediaFile(file.getAbsolutePath());
            MessageUtils.getInstance().showToast("文件已经下载至" + dir + "/");
        }
    }

    /**
     * Returns true only when the path names an existing regular file and the delete succeeded;
     * directories and missing paths give false.
     */
    public static boolean deleteFile(String fileName)
    {
        File file = new File(fileName);
        if (file.isFile() && file.exists())
        {
            return file.delete();
        }
        return false;
    }

    /**
     * Writes bytes to cacheDir/fileName, replacing an existing file, and returns the path, or null
     * on any failure including a rejected name. The directory must already exist, since only the
     * file itself is created here.
     */
    public static String writeBytesToPath(byte[] bytes, String fileName,
                                          String cacheDir)
    {
        File file = new File(cacheDir, fileName);
        FileOutputStream output = null;
        BufferedOutputStream bufferedOutput = null;
        try
        {
            if (!isInsideDir(new File(cacheDir, "."), file))
                throw new IOException("Invalid file name: " + fileName);
            if (file.exists())
                file.delete();
            file.createNewFile();
            output = new FileOutputStream(file);
            bufferedOutput = new BufferedOutputStream(output);
            bufferedOutput.write(bytes);
            bufferedOutput.flush();
            return file.getPath();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (output != null)
                try
                {
                    output.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            if (bufferedOutput != null)
                try
                {
                    bufferedOutput.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * Does the same as writeBytesToPath with the arguments in a different order, returning the
     * File instead of its path, or null on failure.
     */
    public static File writeBytesToFile(String fileName, String dir, byte[] bytes)
    {
        File file = new File(dir, fileName);
        FileOutputStream output = null;
        BufferedOutputStream bufferedOutput = null;
        try
        {
            if (!isInsideDir(new File(dir, "."), file))
                throw new IOException("Invalid file name: " + fileName);
            if (file.exists())
                file.delete();
            file.createNewFile();
            output = new FileOutputStream(file);
            bufferedOutput = new BufferedOutputStream(output);
            bufferedOutput.write(bytes);
            bufferedOutput.flush();
            return file;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (output != null)
                try
                {
                    output.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            if (bufferedOutput != null)
                try
                {
                    bufferedOutput.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * A case-sensitive suffix test on an explicit list of lowercase and uppercase forms, so mixed
     * case such as ".Jpg" and other formats such as ".gif" return false. Unlike endsWithAny, it
     * does not read the resource arrays.
     */
    public static boolean isImageFile(String filePath)
    {
        if (filePath.endsWith(".jpg") || filePath.endsWith(".png")
                || filePath.endsWith(".jpeg") || filePath.endsWith(".bmp")
                || filePath.endsWith(".JPG") || filePath.endsWith(".PNG")
                || filePath.endsWith("JPEG") || filePath.endsWith(".BMP"))
        {
            return true;
        }
        return false;
    }

    public static String getFileName(String picUrl)
    {
        if (TextUtils.isEmpty(picUrl))
        {
            return "";
        } else
        {
            return picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length());
        }
    }

    /**
     * Has one-second resolution: two calls within the same second return the same name. Two
     * unnamed cache saves in that second therefore target one file, and the later write replaces
     * the earlier.
     */
    public static String generateFileName()
    {
        return currentTimestamp();
    }

    /**
     * 判断是否为office、pdf或图片文件
     */
    public static boolean isOfficeFile(String fileName)
    {
        // Null or empty names return false before any resource lookup.
        if (TextUtils.isEmpty(fileName))
        {
            return false;
        }
        // The arrays are fetched from resources on each call, and a name matching any of the
        // listed groups, images included, returns true.
        return endsWithAny(fileName,
                BaseApplication.getInstance().getResources().getStringArray(R.array.fileEndingPPT))
                || endsWithAny(fileName,
                BaseApplication.getInstance().getResources().getStringArray(R.array.fileEndingExcel))
                ||
                endsWithAny(fileName,
                        BaseApplication.getInstance().getResources().getStringArray(R.array.fileEndingWord))
                        || endsWithAny(fileName,
                        BaseApplication.getInstance().getResources().getStringArray(R.array.fileEndingPdf))
                        || endsWithAny(fileName,
                        BaseApplication.getInstance().getResources().getStringArray(R.array.fileEndingPdf)) ||
                endsWithAny(fileName,
                        BaseApplication.getInstance().getResources().getStringArray(R.array.fileEndingImage));
    }

    /**
     * Deletes children depth-first before the directory itself, since File.delete removes only
     * empty directories. It stops at the first child that fails, leaving the remaining entries in
     * place. Returns the result of the final delete, which is false for a path that does not
     * exist.
     */
    public static boolean deleteRecursively(File path)
    {
        if (path != null)
        {
            if (path.isDirectory())
            {
                for (String child : path.list())
                {
                    boolean success = deleteRecursively(new File(path, child));
                    if (!success)
                    {
                        return false;
                    }
                }
            }
        }
        return path.delete();
    }

    /**
     * 删除路径下的所有文件；isContainSubPath 为 true 时也删除该路径本身（目录仅在为空时删除）
     */
    public static void deleteTree(String path, boolean isContainSubPath)
    {
        // A null or empty path is ignored, so callers can pass an unset directory setting without
        // a check.
        if (TextUtils.isEmpty(path))
            return;

        try
        {

            File f = new File(path);

            // Children are always recursed with true, so every descendant file and emptied
            // subdirectory is removed. The flag only decides whether the starting path itself
            // goes: with false, the directory is emptied but kept.
            if (f.isDirectory())
            {
                File fs[] = f.listFiles();

                for (int i = 0; i < fs.length; i++)
                {
                    deleteTree(fs[i].getAbsolutePath(), true);
                }
            }

            if (isContainSubPath)
            {

                if (!f.isDirectory())
                { // 假如传进来的文件名不是一个目录则直接删除
                    f.delete();
                } else
                {
                    // 文件夹如果为空就直接删除否则不删除
                    if (f.listFiles().length == 0)
                    {
                        // Runs only after the recursion above, so a directory whose contents were
                        // all removed is now empty and can be deleted.
                        f.delete();
                    }
                }
            }

        } catch (Exception e)
        {
            // Any exception is printed and swallowed, so callers such as saveToCacheDir carry on
            // with their save.
            e.printStackTrace();
        }

    }

    /**
     * 选出文件
     */
    public static List<File> listPlainFiles(String filePath)
    {
        // Returns the regular files directly inside filePath, without descending into
        // subdirectories. It returns null rather than an empty list when the path does not exist,
        // so callers must check for null. The order is whatever listFiles returns.
        List<File> files = new ArrayList<File>();
        File dir = new File(filePath);
        if (!dir.exists())
        {
            System.out.println(filePath + " not exists");
            return null;
        }
        File[] tmps = dir.listFiles();
        for (int i = 0; i < tmps.length; i++)
        {
            File f = tmps[i];
            if (f.isDirectory())
            {
            } else
                files.add(f);
        }
        return files;
    }

    /**
     * Creates the directory and any missing parents when absent. The result of mkdirs is ignored,
     * so the returned File may still not exist; callers should check it.
     */
    public static File makeDirs(String newSubDir) throws IOException
    {

        File newDir = new File(newSubDir);

        if (!FileUtils.fileExists(newDir))
            newDir.mkdirs();

        return newDir;

    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before the prefix test.
     * Appending the separator to the base keeps a sibling such as /data/cache2/x from matching a
     * base of /data/cache. The directory itself never passes, because its own path lacks the
     * trailing separator. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file)
    {
        try
        {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator))
                base = base + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e)
        {
            return false;
        }
    }

    public static String currentTimestamp()
    {
        // A new formatter is created per call because SimpleDateFormat is not thread-safe. It uses
        // the default locale and time zone, and the pattern yields 14 digits.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System
                .currentTimeMillis()));
    }

    /**
     * Returns the text after the last dot, e.g. "a/b.txt" gives "txt". With no dot, or a dot as
     * the last character as in "name.", the input comes back unchanged; null and "" are also
     * returned as they are. The last dot may sit in a directory part: "a.b/c" gives "b/c".
     */
    public static String getFileExtension(String path)
    {
        if (path != null && path.length() > 0)
        {
            int li = path.lastIndexOf('.');
            if (li > -1 && li < path.length() - 1)
            {
                return path.substring(li + 1);
            }
        }
        return path;
    }
}
