/*
 * Pairs an image count with a list of image URLs; the list is kept by reference, so clearing it
 * also empties the caller's list.
 */
package com.ralmelor.each.PostClass;

import java.util.ArrayList;

public class FullPostImgs {

    public int imgSize;
    public ArrayList<String> imgUrl;

    public FullPostImgs(int _imgSize, ArrayList<String> _imgUrl){
        imgSize = _imgSize;
        imgUrl = _imgUrl;
    }

    public void putDataToFullPostImgs(int _imgSize, ArrayList<String> _imgUrl){
        imgSize = _imgSize;
        imgUrl = _imgUrl;
    }

    public void claerFullPostImgs(){
        imgSize = 0;
        if(imgUrl != null) imgUrl.clear();
    }
}
