/*
 * Holds the ad server's reply as Gson fills it by field name: a status code and message, a seat,
 * an id and a list of ad materials. Every field is a String or String array, so flags such as
 * isDownApp and isClickDefine arrive as text. Any field missing from the reply stays null.
 */
package com.bravonor.adsdk.bean;

import java.util.List;

/**
 * API广告返回数据(Gson解析)
 */
public class AdKjApiData {

    private String code;
    private String msg;
    private String seat;
    private String id;
    /**
     * Null when the reply has no adms list, so callers check it before taking an ad from it.
     */
    private List<AdKjApiItemData> adms;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSeat() {
        return seat;
    }

    public String getId() {
        return id;
    }

    public List<AdKjApiItemData> getAdms() {
        return adms;
    }

    /**
     * 单条广告素材
     */
    public static class AdKjApiItemData {

        private String adId;
        private String adName;
        private String picUrl;
        private String alliedLogo;
        private String clickUrl;
        /**
         * Lists of report addresses; click addresses can carry __WIDTH__ and __HEIGHT__, which
         * ParamUtils.formatUrl fills.
         */
        private String[] clickNoticeUrls;
        private String[] callbackNoticeUrls;
        private String isClickDefine;
        /**
         * HTTP method for these reports, kept as text; ReportUtils sends anything other than POST
         * as GET.
         */
        private String method;
        private String isDownApp;
        /**
         * These fields describe the app for download ads and match the fields of FileInfo.
         */
        private String targetPack;
        private String appName;
        private String brandName;
        private String iconUrl;
        private String appVersionName;
        private String permissions;
        private String privacy;

        public String getAdId() {
            return adId;
        }

        public String getAdName() {
            return adName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getAlliedLogo() {
            return alliedLogo;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String[] getClickNoticeUrls() {
            return clickNoticeUrls;
        }

        public String[] getCallbackNoticeUrls() {
            return callbackNoticeUrls;
        }

        public String getIsClickDefine() {
            return isClickDefine;
        }

        public String getMethod() {
            return method;
        }

        public String getIsDownApp() {
            return isDownApp;
        }

        public String getTargetPack() {
            return targetPack;
        }

        public String getAppName() {
            return appName;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getPermissions() {
            return permissions;
        }

        public String getPrivacy() {
            return privacy;
        }
    }
}
