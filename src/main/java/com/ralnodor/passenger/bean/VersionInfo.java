/*
 * Read-only update answer; UpdateManager.isUpdate compares version as an int with the installed
 * versionCode, content fills the notice dialog and url feeds the download.
 */
package com.ralnodor.passenger.bean;

/**
 * 版本检查（getVersion）：code 为 1 时有新版本，version 为其版本号，url 为安装包地址，content 为更新说明。
 */
public class VersionInfo {
    private int code;
    private int version;
    private String url;
    private String content;

    public int getCode() {
        return code;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
