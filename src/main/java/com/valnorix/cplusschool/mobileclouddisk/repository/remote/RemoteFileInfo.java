/*
 * Wraps one WebDAV multistatus response and reads file attributes out of its status-200 property
 * set. Each getter looks its property up on demand through value, which turns a missing property
 * or value into null. Numeric and date getters then fall back to 0 on absent or unparsable text.
 * Check isValid first, because isDirectory and value dereference the property set and the path
 * without checks.
 */
package com.valnorix.cplusschool.mobileclouddisk.repository.remote;

import android.net.Uri;

import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertySet;
import org.apache.jackrabbit.webdav.xml.Namespace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 一条 PROPFIND 应答(文件或文件夹)的属性
 */
public class RemoteFileInfo {
    /**
     * A custom permissions property in the "oc" namespace, which the standard DAV names do not
     * cover.
     */
    private static final DavPropertyName PERMISSIONS =
            DavPropertyName.create("permissions", Namespace.getNamespace("oc", "http://owncloud.org/ns"));

    private final String uriPath;
    private final DavPropertySet properties;

    public RemoteFileInfo(MultiStatusResponse response) {
        uriPath = response.getHref();
        // Only properties reported with status 200 are kept; properties the server could not
        // return are ignored.
        properties = response.getProperties(200);
    }

    /** 有路径且服务器给出了属性 */
    public boolean isValid() {
        return uriPath != null && properties != null && !properties.isEmpty();
    }

    /** 服务器给出的路径(编码的) */
    public String getUriPath() {
        return uriPath;
    }

    /** 解码后的路径 */
    public String getPath() {
        return Uri.decode(uriPath);
    }

    public String getName() {
        String name = value(DavPropertyName.DISPLAYNAME);
        if (name != null && name.length() > 0) {
            return name;
        }
        // Without a display name the last decoded path segment is used: "/files/a%20b.txt" gives
        // "a b.txt", and "/docs/" gives "docs" because split drops trailing empties; "/" alone
        // gives "".
        String[] parts = getPath().split("/");
        return parts.length == 0 ? "" : parts[parts.length - 1];
    }

    public boolean isDirectory() {
        DavProperty<?> type = properties.get(DavPropertyName.RESOURCETYPE);
        // Either a collection resource type or a trailing slash on the href marks a folder.
        return (type != null && type.getValue() != null && String.valueOf(type.getValue()).contains(DavConstants.XML_COLLECTION))
                || uriPath.endsWith("/");
    }

    public String getContentType() {
        return value(DavPropertyName.GETCONTENTTYPE);
    }

    public long getContentLength() {
        String length = value(DavPropertyName.GETCONTENTLENGTH);
        try {
            return length == null ? 0L : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public long getModifiedTimestamp() {
        String modified = value(DavPropertyName.GETLASTMODIFIED);
        if (modified == null) {
            return 0L;
        }
        try {
            // Parses the HTTP date form with English day and month names; Locale.US keeps parsing
            // working on devices with another default language.
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(modified).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public String getPermissions() {
        return value(PERMISSIONS);
    }

    private String value(DavPropertyName name) {
        DavProperty<?> property = properties.get(name);
        return property == null || property.getValue() == null ? null : String.valueOf(property.getValue());
    }
}
