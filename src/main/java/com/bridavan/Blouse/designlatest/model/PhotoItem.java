/*
 * Holds one photo as mutable fields with matching getters and setters; nothing is computed or
 * checked. The detail screen keys favourites and likes by getId(). It builds the full-image path
 * from getImagesOriginal() and names saved files after the id.
 */
package com.bridavan.Blouse.designlatest.model;

import java.util.List;

/**
 * One photo as the photo services and the favourites table give it, with its tags.
 */
public class PhotoItem {

    /**
     * The key for favourites, likes and saved file names; id "42" is saved as "42.jpg".
     */
    private String id;
    private String imageTitle;
    private String username;
    private String description;
    /**
     * The file name appended to the photo path when the full image is fetched for sharing,
     * download or wallpaper.
     */
    private String imagesOriginal;
    /**
     * Kept as text, while like below is an int.
     */
    private String totalDownload;
    /**
     * A separate image field from imagesOriginal; nothing here links the two.
     */
    private String imageThumb;
    private String categoriesId;
    private String date;
    private String userIcon;
    private String title;
    /**
     * The only numeric field, so it is 0 rather than null until set.
     */
    private int like;
    private String userId;
    /**
     * Tags as SubCategory entries; null until setTags is called.
     */
    private List<SubCategory> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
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
