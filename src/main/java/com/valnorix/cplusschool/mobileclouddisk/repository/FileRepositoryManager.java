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
    private String password;

    public static FileRepositoryManager getInstance() {
        if (instance == null) {
            instance = new FileRepositoryManager();
        }
        return instance;
    }

    /**
     * This replaces any existing repository with one built from these credentials.
     */
    public FileRepository init(String userId, String password, String rootPath) {
        this.userId = userId;
        this.password = password;
        this.repository = new WebDavFileImpl(userId, password, rootPath);
        return repository;
    }

    // ✅ 获取仓库实例
    public FileRepository getRepository() {
        // If init was never called, this builds a repository without credentials or root path;
        // the userId and password passed, which may be null, are not used by that constructor.
        if (repository == null) {
            repository = new WebDavFileImpl(userId, password);
        }
        return repository;
    }
}
