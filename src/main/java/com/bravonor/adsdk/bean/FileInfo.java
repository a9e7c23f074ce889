/*
 * Carries what the download flow needs for one app ad. It holds the file address and name that
 * download.down uses, the developer and version shown in its dialog, and the ad item, position,
 * seat and type the file came from. Only the address, name, brand and version have getters.
 */
package com.bravonor.adsdk.bean;

/**
 * 下载类广告的文件信息
 */
public class FileInfo {

    private int id;
    private String url;//下载地址
    private String name;//应用名称
    private int length;
    private int finished;
    private String packageName;
    private String brandName;//开发者
    private String iconUrl;
    private String versionName;
    private String permissions;
    private String privacy;
    /**
     * Null until setAdKjApiItemData is called.
     */
    private AdKjApiData.AdKjApiItemData adKjApiItemData;
    private String posId;
    private String seat;
    private String adType;

    public FileInfo(int id, String url, String name, int length, int finished, String packageName, String brandName,
                    String iconUrl, String versionName, String permissions, String privacy) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.length = length;
        this.finished = finished;
        this.packageName = packageName;
        this.brandName = brandName;
        this.iconUrl = iconUrl;
        this.versionName = versionName;
        this.permissions = permissions;
        this.privacy = privacy;
    }

    public void setAdKjApiItemData(AdKjApiData.AdKjApiItemData adKjApiItemData) {
        this.adKjApiItemData = adKjApiItemData;
    }

    /**
     * Sets the position, seat and ad type together.
     */
    public void setMsg(String posId, String seat, String adType) {
        this.posId = posId;
        this.seat = seat;
        this.adType = adType;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getVersionName() {
        return versionName;
    }
}
