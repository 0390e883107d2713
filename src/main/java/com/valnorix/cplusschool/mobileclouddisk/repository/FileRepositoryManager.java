package com.valnorix.cplusschool.mobileclouddisk.repository;

import com.valnorix.cplusschool.mobileclouddisk.webdav.WebDavFileImpl;

/**
 * Lazy singleton. Its creation is not synchronized, so it is only meant to be called from one
 * thread.
 */
public class FileRepositoryManager {
    private static FileRepositoryManager instance;
    private FileRepository repository;
    private String userId;
    private String rootPath;

    public static FileRepositoryManager getInstance() {
        if (instance == null) {
            instance = new FileRepositoryManager();
        }
        return instance;
    }

    /**
     * This replaces any existing repository with one built from these credentials.
     */
    public FileRepository init(String userId, String rootPath, String password) {
        this.userId = userId;
        this.rootPath = rootPath;
        this.repository = new WebDavFileImpl(userId, rootPath, password);
        return repository;
    }

    // ✅ 获取仓库实例
    public FileRepository getRepository() {
        // If init was never called, this builds a repository without a password and uses whatever
        // userId and rootPath are set, which may be null.
        if (repository == null) {
            repository = new WebDavFileImpl(userId, rootPath);
        }
        return repository;
    }
}
