package com.bridavan.Blouse.designlatest.model;

/**
 * One tag of a photo: its own id, the sub-category it points to and its title.
 */
public class SubCategory {

    private String id;
    /**
     * Separate from id: id belongs to this tag itself, subcategoriesId names the sub-category it
     * points to.
     */
    private String subcategoriesId;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubcategoriesId() {
        return subcategoriesId;
    }

    public void setSubcategoriesId(String subcategoriesId) {
        this.subcategoriesId = subcategoriesId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
