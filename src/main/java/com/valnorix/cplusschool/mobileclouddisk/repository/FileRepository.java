/*
 * Declares the operations callers use on a path-addressed file store: listing, searching,
 * creating, renaming, copying, moving, deleting, and fetching an authorization string. The rename,
 * copy, create, delete and move operations each return a boolean result.
 */
package com.valnorix.cplusschool.mobileclouddisk.repository;

import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;

import java.util.List;

public interface FileRepository {
    List<FileInfoBean> listFiles(String path);

    boolean rename(String oldPath, String newPath);

    boolean copy(String sourcePath, String desPath, boolean overwrite);

    boolean createDirectory(String parentPath, String folderName);

    boolean delete(String path);

    String getAuthorization();

    void deleteFiles(List<FileInfoBean> files);

    List<FileInfoBean> searchFiles(String path);

    List<FileInfoBean> searchFilesIn(String folderPath, String keyword);

    boolean moveWithOverwrite(String sourcePath, String desPath, boolean overwrite);
}
