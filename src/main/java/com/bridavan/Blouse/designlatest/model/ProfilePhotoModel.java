/*
 * Holds one uploaded photo's fields as strings, the counts and status included. It uses plain
 * getters and setters with no parsing or checks.
 */
package com.bridavan.Blouse.designlatest.model;

/**
 * One photo the user uploaded, with its counts and its publishing status.
 */
public class ProfilePhotoModel {

    /**
     * userId can be set but has no getter, so it cannot be read back through this class.
     */
    private String userId;
    private String imgTitle;
    private String description;
    private String imagesOriginal;
    private String totalDownload;
    /**
     * Kept as a String here, unlike PhotoItem's int like, so comparing or summing it needs
     * parsing.
     */
    private String like;
    /**
     * status and statusDescription are separate fields; nothing in this class keeps them
     * consistent.
     */
    private String status;
    private String statusDescription;
    private String date;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
