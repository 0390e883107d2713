/*
 * Each check lowercases the path and tests its last characters against a fixed list of endings; no
 * file is opened. A null path matches no list, which makes isNotPreviewable(null) true.
 */
package com.valnorix.cplusschool.Utils;

import java.util.Locale;

/**
 * The kind of a file by its name's ending: image, video, audio, archive, and whether the
 * preview screen can show it.
 */
public class FileTypeUtils {
    private static final String[] IMAGE = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private static final String[] VIDEO = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".rmvb"};
    private static final String[] AUDIO = {".mp3", ".wav", ".amr", ".aac", ".m4a", ".ogg", ".flac", ".wma"};
    private static final String[] ARCHIVE = {".zip", ".rar", ".7z", ".tar", ".gz"};
    // what the preview screen opens: images and documents
    private static final String[] PREVIEWABLE = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp",
            ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt"};

    private static boolean endsWith(String path, String[] endings) {
        if (path == null) {
            return false;
        }
        // Locale.ROOT lowercases the same way whatever the phone's language, so "IMAGE.GIF" still
        // matches ".gif".
        String lower = path.toLowerCase(Locale.ROOT);
        for (String ending : endings) {
            // Each ending includes the dot, so a name that merely ends in "jpg" without one
            // matches nothing.
            if (lower.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String path) {
        return endsWith(path, IMAGE);
    }

    public static boolean isImageFile(String path) {
        return isImage(path);
    }

    public static boolean isVideo(String path) {
        return endsWith(path, VIDEO);
    }

    public static boolean isAudio(String path) {
        return endsWith(path, AUDIO);
    }

    /**
     * Only the final ending counts, so "backup.tar.gz" is an archive through ".gz".
     */
    public static boolean isArchive(String path) {
        return endsWith(path, ARCHIVE);
    }

    /**
     * Anything outside the image and document list counts as not previewable, including video,
     * audio and names with no ending.
     */
    public static boolean isNotPreviewable(String path) {
        return !endsWith(path, PREVIEWABLE);
    }
}
