/*
 * Plain holder of three public strings, path, num and total, set once by the constructor and
 * writable afterwards.
 */
package com.ralmelor.each.ImageClass;

public class ImageGallery {
    public String path;
    public String num;
    public String total;

    public ImageGallery(String _path, String _num, String _total){
        this.path = _path;
        this.num = _num;
        this.total = _total;
    }
}
