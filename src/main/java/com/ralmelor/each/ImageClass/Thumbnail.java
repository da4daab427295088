/*
 * Plain data holder whose two public fields are set by the constructor and may be reassigned by
 * any caller afterwards.
 */
package com.ralmelor.each.ImageClass;

/**
 * 紀錄圖片路徑, 以及是否為影片縮圖.
 */
public class Thumbnail {
    public String path;
    public boolean isVideoThumbnail;

    public Thumbnail(String _path, boolean _isVideoThumbnail) {
        this.path = _path;
        this.isVideoThumbnail = _isVideoThumbnail;
    }
}
