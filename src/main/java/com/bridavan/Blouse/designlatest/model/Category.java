/*
 * Holds a category's id, its name and the list of photos under it, through plain getters and
 * setters with no checks.
 */
package com.bridavan.Blouse.designlatest.model;

import java.util.List;

/**
 * A tag category with the photos filed under it.
 */
public class Category {

    private String id;
    private String name;
    /**
     * Stored exactly as given and null until setImages is called, so callers must handle a missing
     * list.
     */
    private List<PhotoItem> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PhotoItem> getImages() {
        return images;
    }

    public void setImages(List<PhotoItem> images) {
        this.images = images;
    }
}
