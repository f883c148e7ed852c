/*
 * Stand-in for NineGridView's picture, which no registry here serves: a thumbnail and its full
 * picture.
 */
package com.lzy.ninegrid;

public class ImageInfo {

    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** The full picture, or the thumbnail when there is none. */
    public String getBigImageUrl() {
        return bigImageUrl != null ? bigImageUrl : thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
