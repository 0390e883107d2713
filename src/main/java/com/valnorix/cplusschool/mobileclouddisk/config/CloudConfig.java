package com.valnorix.cplusschool.mobileclouddisk.config;

public class CloudConfig {

    public static String protocol = "http://";
    public static String serverBaseUrl = protocol + "192.168.55.101:8090";
    public static String webdavRootUrl = serverBaseUrl + "/remote.php/webdav/";
    public static String username = "admin";
    public static String password = "YOUR_PASSWORD";
}
