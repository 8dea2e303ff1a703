package com.bridavan.Blouse.designlatest.model;

import java.util.List;

/**
 * One photo as the photo services and the favourites table give it, with its tags.
 */
public class PhotoItem {

    private String id;
    private String date;
    private String username;
    private String description;
    private String imagesOriginal;
    private String totalDownload;
    private String imageThumb;
    private String categoriesId;
    private String imageUrl;
    private String previewUrl;
    private String title;
    private int count;
    private String userId;
    private List<SubCategory> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getCategoriesId() {
        return categoriesId;
    }

    public void setCategoriesId(String categoriesId) {
        this.categoriesId = categoriesId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<SubCategory> getTags() {
        return tags;
    }

    public void setTags(List<SubCategory> tags) {
        this.tags = tags;
    }
}
