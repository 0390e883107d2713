/*
 * Holds global connection settings as mutable statics: the server base URL, picked from system
 * properties when the class loads, the WebDAV root built from it, and the login.
 */
package com.valnorix.cplusschool.mobileclouddisk.config;

public class CloudConfig {

    public static String protocol = "http://";
    // campus.server setting (AppConfig) present: the stand-in WebDAV server, or the campus.webdav setting
    public static String serverBaseUrl = System.getProperty("campus.server") == null ? protocol + "192.168.55.101:8090"
            : System.getProperty("campus.webdav", protocol + "127.0.0.1:18090");
    /**
     * Computed once when the class initialises, so assigning serverBaseUrl later does not change
     * this value.
     */
    public static String webdavRootUrl = serverBaseUrl + "/remote.php/webdav/";
    public static String username = "admin";
    public static String password = "YOUR_PASSWORD";
}
