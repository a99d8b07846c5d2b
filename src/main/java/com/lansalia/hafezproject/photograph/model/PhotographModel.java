package com.lansalia.hafezproject.photograph.model;

import ir.acharkit.android.component.carousel.model.CarouselModel;

/**
 * One photo of the gallery as the photo server sends it: the full image, its thumbnail, the
 * comma-separated tags, the poem it illustrates and a caption.
 */
public class PhotographModel extends CarouselModel {

    private int imageId;
    private String imageUrl;
    private String imageThumbnail;
    private String imageTag;
    private int imagePoemId;
    private String imageCaption;

    public PhotographModel(int imageId, String imageUrl, String imageThumbnail, String imageTag,
                           int imagePoemId, String imageCaption) {
        this.imageId = imageId;
        this.imageUrl = imageUrl;
        this.imageThumbnail = imageThumbnail;
        this.imageTag = imageTag;
        this.imagePoemId = imagePoemId;
        this.imageCaption = imageCaption;
    }

    public int getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public String getImageTag() {
        return imageTag;
    }

    public int getImagePoemId() {
        return imagePoemId;
    }

    public String getImageCaption() {
        return imageCaption;
    }
}
