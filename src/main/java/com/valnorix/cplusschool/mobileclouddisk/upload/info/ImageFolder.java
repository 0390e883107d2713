/*
 * Holds one image folder's path, display name, first image path and image count, with the name
 * taken from the path.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.info;

/**
 * 功能：图片文件夹信息
 */
public class ImageFolder {
    //文件夹的路径
    private String dir;
    //第一张图片的路径
    private String firstImagePath;
    //文件夹的名称
    private String name;
    //文件夹包含图片的数量
    private int count;

    public void setDir(String dir) {
        this.dir = dir;
        // The name keeps the slash: "/sdcard/DCIM" gives "/DCIM". A path with no "/" gives index
        // -1, and substring throws StringIndexOutOfBoundsException.
        int lastIndexOf = this.dir.lastIndexOf("/");
        this.name = this.dir.substring(lastIndexOf);
    }

    public String getDir() {
        return dir;
    }


    public String getFirstImagePath() {
        return firstImagePath;
    }


    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ImageFloder{" +
                "dir='" + dir + '\'' +
                ", firstImagePath='" + firstImagePath + '\'' +
                ", name='" + name + '\'' +
                ", count=" + count +
                '}';
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
