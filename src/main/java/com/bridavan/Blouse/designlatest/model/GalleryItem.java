/*
 * Carries one category entry as plain string fields. They are set and read through accessors, with
 * no validation or conversion.
 */
package com.bridavan.Blouse.designlatest.model;

/**
 * One category of the categories list: title, cover image, large header image, photo count text
 * and the "new" label.
 */
public class GalleryItem {

    private String id;
    private String title;
    private String images;
    /**
     * date has a setter but no getter, so this class stores it but offers no way to read it back.
     */
    private String date;
    /**
     * The photo count is kept as text, so any arithmetic on it needs parsing first.
     */
    private String numberRecord;
    /**
     * A separate image field from images; the class never derives one from the other.
     */
    private String highImage;
    private String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumberRecord() {
        return numberRecord;
    }

    public void setNumberRecord(String numberRecord) {
        this.numberRecord = numberRecord;
    }

    public String getHighImage() {
        return highImage;
    }

    public void setHighImage(String highImage) {
        this.highImage = highImage;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
