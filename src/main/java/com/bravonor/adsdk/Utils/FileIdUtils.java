/*
 * Maps a download id to a number with String.hashCode, so two different ids can share a number,
 * and null gives 0.
 */
package com.bravonor.adsdk.Utils;

/**
 * 下载文件id: the same id always gives the same number.
 */
public class FileIdUtils {

    public static int getFileId(String id) {
        return id == null ? 0 : id.hashCode();
    }
}
