/*
 * Wraps Glide requests for ImageViews and file targets behind one shared instance. Every string
 * URL goes through buildGlideUrl, which makes relative paths absolute against the secondary API
 * base. It adds session cookies from SharePreferenceUtils, but only for hosts that isOwnHost
 * recognises. Each load method returns early on an empty url or a null context. It then sets
 * placeholder and error drawables plus any size, crop, cache or circle options before calling
 * into. Resource ids, File objects and arbitrary models skip buildGlideUrl and so carry no
 * cookies.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.widget.GlideCircleTransform;

import app.core.util.PrefsHelper;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GlideManager {

    /**
     * Built once under the class lock. sharePreferenceUtils is assigned in the same block, so it
     * is set before any instance method can read it in buildGlideUrl.
     */
    private static GlideManager instance;

    public static GlideManager getInstance() {
        if (instance == null) {
            synchronized (GlideManager.class) {
                if (instance == null) {
                    instance = new GlideManager();
                    sharePreferenceUtils = new SharePreferenceUtils(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Source of the web_token and token values put into the Cookie header; it is assigned only in
     * getInstance.
     */
    private static SharePreferenceUtils sharePreferenceUtils;

    /**
     * An empty url returns before Glide is called, so imageView keeps whatever it showed before,
     * which matters for reused list rows. A null context goes to LogUtils.logInfo, which writes
     * nothing while isLoggingEnabled returns false.
     */
    public void loadImage(Context context, String url, int placeholderId, int errorId,
                          ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(buildGlideUrl(url));

        builder.apply(
                new RequestOptions()
                        .error(errorId)
                        .placeholder(placeholderId)
        );
        builder.into(imageView);
    }

    /**
     * Same as loadImage, with R.mipmap.zhanwei shown while loading and R.mipmap.img_loading on
     * failure, the defaults most methods here use.
     */
    public void loadImageWithDefaults(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(buildGlideUrl(url));

        builder.apply(
                new RequestOptions()
                        .error(R.mipmap.img_loading)
                        .placeholder(R.mipmap.zhanwei)
        );
        builder.into(imageView);
    }

    public void loadImageWithOptions(Context context, String url, boolean isSkipCache, int placeholderId,
                                      int errorId, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }

        // The return values of error, placeholder and the cache calls are dropped. This works
        // because a new RequestOptions changes itself in place instead of returning a copy.
        RequestOptions options = new RequestOptions();
        options.error(errorId);
        options.placeholder(placeholderId);
        // isSkipCache turns off both the memory cache and the disk cache, so the image is fetched
        // again on every load.
        if (isSkipCache) {
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(buildGlideUrl(url));
        builder.apply(options);
        builder.into(imageView);
    }

    /**
     * Loads an app drawable by resource id. buildGlideUrl is not involved, so no cookies or host
     * prefix apply.
     */
    public void loadResourceImage(Context context, int resourceId, ImageView imageView) {
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(resourceId);

        builder.apply(
                new RequestOptions()
                        .error(R.mipmap.img_loading)
                        .placeholder(R.mipmap.zhanwei)
        );
        builder.into(imageView);
    }

    /**
     * override makes Glide decode at width by height pixels instead of the view's measured size.
     */
    public void loadResourceImageWithSize(Context context, int resourceId, int width, int height,
                                          ImageView imageView) {
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(resourceId);

        builder.apply(
                new RequestOptions()
                        .override(width, height)
                        .error(R.mipmap.img_loading)
                        .placeholder(R.mipmap.zhanwei)
        );
        builder.into(imageView);
    }

    public void loadImageIntoTarget(Context context, String fileName, SimpleTarget<File> simpleTarget) {
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }


        // fileName is read as a local path when such a file exists, and otherwise as a URL for
        // buildGlideUrl. An empty fileName names no file, so it becomes the bare base URL. asFile
        // delivers a File from Glide's cache to simpleTarget, not a decoded image.
        File file = new File(fileName);
        RequestBuilder<File> builder = Glide.with(context).asFile()
                .load(!file.exists() ? buildGlideUrl(fileName) : (Object) file);

        builder.apply(
                new RequestOptions()
                        .error(R.mipmap.img_loading)
                        .placeholder(R.mipmap.zhanwei)
        );
        builder.into(simpleTarget);
    }

    public void loadImageWithListener(Context context, String url, ImageView imageView,
                          RequestListener<Drawable> requestListener){
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(buildGlideUrl(url));

        builder.apply(
                new RequestOptions()
                        .error(R.mipmap.img_loading)
                        .placeholder(R.mipmap.zhanwei)
        );
        // requestListener is told about success or failure before Glide sets the result on
        // imageView; returning true from it stops Glide from doing so.
        builder.listener(requestListener);
        builder.into(imageView);
    }

    public void loadImageWithSize(Context context, String url,int width,int height, int placeholderId, int errorId,
                                     ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(buildGlideUrl(url));

        builder.apply(
                new RequestOptions()
                        .override(width, height)
                        .error(errorId)
                        .placeholder(placeholderId)
        );
        builder.into(imageView);
    }

    public void loadCircleImage(Context context, String url,
                                ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(buildGlideUrl(url));

        // transform replaces the transformation Glide would otherwise pick from the ImageView's
        // scale type with GlideCircleTransform.
        builder.apply(
                new RequestOptions()
                        .error(R.mipmap.img_loading)
                        .placeholder(R.mipmap.zhanwei)
                        .transform(new GlideCircleTransform(context))
        );
        builder.into(imageView);
    }

    public void loadImageWithPlaceholder(Context context, String url,
                                         ImageView imageView, int placeholer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(buildGlideUrl(url));
        // centerCrop fills the view and crops the overflow. placeholer serves as both the loading
        // image and the failure image.
        builder.apply(
                new RequestOptions()
                        .centerCrop()
                        .error(placeholer)
                        .placeholder(placeholer)
        );
        builder.into(imageView);
    }

    public void loadFileImage(Context context, File file, ImageView imageView) {
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }
        // Loads a local File directly, with no URL rewriting and no cookies.
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(file);
        builder.apply(
                new RequestOptions()
                        .error(R.mipmap.img_loading)
                        .placeholder(R.mipmap.zhanwei)
        );
        builder.into(imageView);
    }

    /**
     * model goes to Glide as it is, so a String here gets no host prefix and no cookies, unlike in
     * the url methods. A null model fails the request and shows R.mipmap.img_loading.
     */
    public void loadObjectImage(Context context, @Nullable Object model, ImageView imageView) {
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(model);
        builder.apply(
                new RequestOptions()
                        .error(R.mipmap.img_loading)
                        .placeholder(R.mipmap.zhanwei)
        );
        builder.into(imageView);
    }

    public void loadTransformedImage(Context context, String url, ImageView imageView,
                                     int width, int height, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(buildGlideUrl(url));
        // No error drawable is set, so on failure Glide shows the placeholder instead. override
        // together with centerCrop gives an image of exactly width by height pixels.
        builder.apply(
                new RequestOptions()
                        .override(width, height)
                        .centerCrop()
                        .placeholder(placeholder)
        );
        builder.into(imageView);
    }

    private GlideUrl buildGlideUrl(String url) {

        // A null or empty url becomes the bare base below. Any url that contains http anywhere,
        // not only at the start, counts as absolute and is left unchanged.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        //如果不含http添加host
        if (!url.contains("http")) {
            // index.php is cut out of the base, so a relative path such as upload/a.jpg is
            // resolved against the base's directory instead of being appended to the script name.
            url = AppConfig.secondaryApiUrl.replace("index.php", "") + url;
        }
        // The session cookies go only to the app's own servers, not to another host an image
        // URL from the server or from user content names.
        if (!isOwnHost(Uri.parse(url).getHost())) {
            return new GlideUrl(url);
        }

        // getHeaders reads both tokens each time it is called, so changed tokens take effect on
        // the next request; a token that was never saved leaves an empty value after the equals
        // sign. GlideUrl's cache key is the URL alone, so a cached image is reused whatever
        // cookies were sent.
        return new GlideUrl(url, new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> header = new HashMap<>();
                        header.put("Cookie", "CTTICKET=" + sharePreferenceUtils.getString
                                ("web_token", "") + ";" + "APPCTTICKET=" + sharePreferenceUtils
                                .getString("token", ""));
                        //配置Cookies
                        return header;
                    }
                }
        );
    }

    /**
     * Whether the host is that of one of the app's servers (API, OA, repair, portal, upload, files),
     * the only hosts the session cookies are sent to.
     */
    static boolean isOwnHost(String host) {
        // Only the host part is compared, exactly, so the scheme, port and path of the configured
        // URLs do not matter, and a subdomain of a server does not match. Null or empty entries,
        // such as an uploadUrl never saved in PrefsHelper, are skipped. The list is rebuilt on
        // every call, so a changed upload URL is picked up at once.
        if (host == null) {
            return false;
        }
        String[] servers = {AppConfig.primaryApiUrl, AppConfig.secondaryApiUrl, AppConfig.backupApiUrl,
                AppConfig.oaServiceUrl, AppConfig.ydbgFileUrl, AppConfig.repairServiceUrl, AppConfig.repairFileUrl,
                AppConfig.portalUrl, AppConfig.mailApiUrl, AppConfig.uploadUrl, AppConfig.fileBaseUrl,
                PrefsHelper.getString(BaseApplication.getInstance(), "uploadUrl")};
        for (String server : servers) {
            if (!TextUtils.isEmpty(server) && TextUtils.equals(host, Uri.parse(server).getHost())) {
                return true;
            }
        }
        return false;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        loadImageWithDefaults(context, url, imageView);
    }

    public void loadResource(Context context, int resourceId, ImageView imageView) {
        loadResourceImage(context, resourceId, imageView);
    }

    /**
     * Resource-id version of the circle load; like loadResourceImage, it skips buildGlideUrl.
     */
    public void loadCircleImage(Context context, int resourceId, ImageView imageView) {
        if (context == null) {
            LogUtils.logInfo("GlideManager", "Picture loading failed,context is null");
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(resourceId);

        builder.apply(
                new RequestOptions()
                        .placeholder(R.mipmap.zhanwei)
                        .error(R.mipmap.img_loading)
                        .transform(new GlideCircleTransform(context))
        );
        builder.into(imageView);
    }
}
