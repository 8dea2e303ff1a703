package com.bridavan.Blouse.designlatest.model;

/**
 * One photo the user uploaded, with its counts and its publishing status.
 */
public class ProfilePhotoModel {

    private String userId;
    private String imgTitle;
    private String description;
    private String imagesOriginal;
    private String totalDownload;
    private String like;
    private String photoId;
    private String thumbUrl;
    private String imageUrl;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagesOriginal() {
        return imagesOriginal;
    }

    public void setImagesOriginal(String imagesOriginal) {
        this.imagesOriginal = imagesOriginal;
    }

    public String getTotalDownload() {
        return totalDownload;
    }

    public void setTotalDownload(String totalDownload) {
        this.totalDownload = totalDownload;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
