/*
 * Implements FileRepository against a WebDAV server through one HttpClient, whose stored
 * credentials and preemptive authentication apply to every request it sends. Each operation builds
 * one Jackrabbit method for a full URL, executes it and reports the outcome. Listings turn the
 * multistatus body into FileInfoBean lists tagged with rootPath, and mutating calls return
 * succeeded(). Errors are printed and logged, never thrown, so callers only see an empty list or
 * false. With the two-argument constructor, setCredentials must run before any request or
 * getAuthorization call.
 */
package com.valnorix.cplusschool.mobileclouddisk.webdav;

import Decoder.b_2;

import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.mobileclouddisk.comparator.DirectoryFirstComparator;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.repository.FileRepository;
import com.valnorix.cplusschool.mobileclouddisk.repository.remote.RemoteFileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.client.methods.CopyMethod;
import org.apache.jackrabbit.webdav.client.methods.DavMethod;
import org.apache.jackrabbit.webdav.client.methods.DavMethodBase;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;
import org.apache.jackrabbit.webdav.client.methods.MoveMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.SearchMethod;

/**
 * WebDAV file operations built on commons-httpclient and the Jackrabbit WebDAV client methods
 * (PROPFIND, SEARCH, MKCOL, COPY, MOVE, DELETE).
 */
public class WebDavFileImpl implements FileRepository {

    /**
     * Shared by every method; the credentials set through setCredentials live in its state and go
     * out with each request.
     */
    protected HttpClient client;
    /**
     * Handed to every FileInfoBean built from a response; it stays null when the two-argument
     * constructor is used.
     */
    private String rootPath;

    /**
     * Stores neither the given user and pwd nor a rootPath, so setCredentials must be called
     * before requests are sent.
     */
    public WebDavFileImpl(String user, String pwd) {
        client = new HttpClient();
    }

    public WebDavFileImpl(String user, String password, String rootPath) {
        client = new HttpClient();
        // The client has to exist before this call, because setCredentials writes into its state.
        setCredentials(user, password);
        this.rootPath = rootPath;
    }

    /**
     * 设置httpclient访问用户名、密码,并启用抢先认证
     */
    public void setCredentials(String user, String pwd) {
        Credentials cred = new UsernamePasswordCredentials(user, pwd);
        client.getState().setCredentials(AuthScope.ANY, cred);
        // Preemptive mode sends the credentials with the first request instead of waiting for a
        // 401 challenge, which saves a round trip per call.
        client.getParams().setAuthenticationPreemptive(true);
    }

    /**
     * Builds a Basic authorization header value from the stored credentials.
     */
    @Override
    public String getAuthorization() {
        // AuthScope.ANY matches the scope used by setCredentials; if nothing was set, this lookup
        // yields null and the next line throws.
        Credentials credentials = client.getState().getCredentials(AuthScope.ANY);
        byte[] credentialBytes = credentials.toString().getBytes();
        // The bytes from the credentials' toString are passed to b_2's a, and the result gets the
        // Basic scheme prefix.
        return "Basic " + new b_2().a(credentialBytes);
    }

    /**
     * List the contents of the specified URL.
     *
     * @param url directory URL
     * @return [ArrayList<FileInfoBean>]
     */
    @Override
    public List<FileInfoBean> listFiles(String url) {
        List<FileInfoBean> fileList = new ArrayList<>();
        try {
            // Get all the info on the file by executing a PropFindMethod on the
            // specified path
            DavMethod pFind = new PropFindMethod(url, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1);
            client.executeMethod(pFind);

            if (pFind.succeeded()) {
                MultiStatus multiStatus = pFind.getResponseBodyAsMultiStatus();
                // Index 0 is skipped as the entry for the requested collection itself. For
                // example, a folder with two children yields three responses, and indexes 1 and 2
                // are kept.
                if (multiStatus.getResponses().length > 1) {
                    for (int i = 1; i < multiStatus.getResponses().length; i++) {
                        RemoteFileInfo remoteFileInfo = new RemoteFileInfo(
                                multiStatus.getResponses()[i]);
                        // Entries that RemoteFileInfo reports as invalid are dropped here, a
                        // filter that toFileInfoList does not apply.
                        if (remoteFileInfo.isValid())
                            fileList.add(new FileInfoBean(remoteFileInfo, rootPath));
                    }
                    Collections.sort(fileList, new DirectoryFirstComparator());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            /** IOException: 客户端访问异常,可能是connection refused, */
        } catch (DavException e) {
            e.printStackTrace();
        }
        // An unreachable server, a failed status and an empty folder all return the same empty
        // list.
        return fileList;
    }

    @Override
    public List<FileInfoBean> searchFiles(String url) {
        List<FileInfoBean> list = new ArrayList<>();
        try {
            // This is the same depth-1 PROPFIND as listFiles, not a keyword search. Conversion
            // goes through toFileInfoList, so invalid entries are kept.
            DavMethod pFind = new PropFindMethod(url, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1);
            client.executeMethod(pFind);
            if (pFind.succeeded()) {
                MultiStatus multiStatus = pFind.getResponseBodyAsMultiStatus();
                list = toFileInfoList(multiStatus);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("list===>", e.getMessage());
            /** IOException: 客户端访问异常,可能是connection refused, */
        } catch (DavException e) {
            e.printStackTrace();
            LogUtils.logInfo("list===>", e.getMessage());
        }
        return list;
    }

    @Override
    public List<FileInfoBean> searchFilesIn(String path, String keyWord) {
        List<FileInfoBean> fileList = new ArrayList<>();
        try {
            // Run a SEARCH request on the specified path with the keyword as statement
            DavMethodBase pFind = new SearchMethod(path, keyWord, "SEARCH");
            client.executeMethod(pFind);

            if (pFind.succeeded()) {
                MultiStatus multiStatus = pFind.getResponseBodyAsMultiStatus();
                // Results are filtered, skipped at index 0 and sorted exactly as in listFiles.
                if (multiStatus.getResponses().length > 1) {
                    for (int i = 1; i < multiStatus.getResponses().length; i++) {
                        RemoteFileInfo remoteFileInfo = new RemoteFileInfo(
                                multiStatus.getResponses()[i]);
                        if (remoteFileInfo.isValid())
                            fileList.add(new FileInfoBean(remoteFileInfo, rootPath));
                    }
                    Collections.sort(fileList, new DirectoryFirstComparator());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            /** IOException: 客户端访问异常,可能是connection refused, */
        } catch (DavException e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /**
     * Creates a collection (MKCOL) at parentPath + folderName.
     */
    @Override
    public boolean createDirectory(String parentPath, String folderName) {
        // No separator is inserted, so parentPath must end with a slash. For example, ".../docs/"
        // plus "new" gives ".../docs/new", while ".../docs" gives ".../docsnew".
        String fullPath = parentPath + folderName;
        // Create a method instance to execute the request
        MkColMethod mkcol = new MkColMethod(fullPath);
        try {
            client.executeMethod(mkcol);
            LogUtils.logInfo("FileHttpImpl", "statusText:" + mkcol.getStatusText() + "\nstatusLine:" + mkcol.getStatusLine().toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("createDirectory===>", e.toString());
        }
        // True only for a success status. MKCOL on an existing collection or under a missing
        // parent fails, and this returns false.
        return mkcol.succeeded();
    }

    /**
     * Deletes every file of the given list on the server.
     */
    @Override
    public void deleteFiles(List<FileInfoBean> files) {
        // A null or empty list sends nothing.
        if (files != null && files.size() != 0) {
            for (FileInfoBean file : files) {
                DeleteMethod delete = new DeleteMethod(file.getFileUri());
                try {
                    // The status is never checked and an IOException is only logged, so the loop
                    // always moves on to the next file and the caller learns nothing per file.
                    client.executeMethod(delete);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logInfo("delete===>", e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean rename(String oldPath, String newPath) {
        // Rename is a MOVE that always overwrites, so any existing item at newPath is replaced.
        return moveWithOverwrite(oldPath, newPath, true);
    }

    @Override
    public boolean copy(String sourcePath, String desPath, boolean overwrite) {
        // overwrite becomes the WebDAV Overwrite header; with false, an existing destination makes
        // the request fail and this returns false.
        CopyMethod copy = new CopyMethod(sourcePath, desPath, overwrite);
        try {
            client.executeMethod(copy);
            // Logged at error level on every call, whether the copy succeeded or not.
            LogUtils.logError("copy", "statusText:" + copy.getStatusText() + "\nstatusLine:" + copy.getStatusLine().toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logError("FileHttpImpl", e.toString());
        }
        return copy.succeeded();
    }

    @Override
    public boolean moveWithOverwrite(String sourcePath, String desPath, boolean overwrite) {
        MoveMethod move = new MoveMethod(sourcePath, desPath, overwrite);
        try {
            client.executeMethod(move);
            LogUtils.logError("moveDirectory", "statusText:" + move.getStatusText() + "\nstatusLine:" + move.getStatusLine().toString());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logError("moveDirectory===>", e.toString());
        }
        // Same flow as copy: the outcome is logged, an IOException is swallowed and the result
        // comes from the response status.
        return move.succeeded();
    }

    /**
     * Sends a DELETE for the given path and reports whether it succeeded.
     */
    @Override
    public boolean delete(String remoteSystemPath) {
        DavMethod delete = new DeleteMethod(remoteSystemPath);
        try {
            client.executeMethod(delete);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("delete===>", e.getMessage());
        }
        // Unlike deleteFiles, this tells the caller whether the single DELETE succeeded.
        return delete.succeeded();

    }

    public List<FileInfoBean> toFileInfoList(MultiStatus multiStatus) {
        List<FileInfoBean> list = new ArrayList<>();

        // Starts at 1 like listFiles but keeps every entry without the isValid check; a
        // multistatus holding only the collection's own response gives an empty list.
        for (int i = 1; i < multiStatus.getResponses().length; i++) {
            RemoteFileInfo info = new RemoteFileInfo(multiStatus.getResponses()[i]);
            list.add(new FileInfoBean(info, rootPath));
        }
        Collections.sort(list, new DirectoryFirstComparator());
        return list;
    }
}
