package com.bridavan.Blouse.designlatest.model;

/**
 * One stored image: its url, its name, the image bytes and the link it opens.
 */
public class ImageAsset {

    private String url;
    private String name;
    /**
     * Kept by reference: changing the array passed in or handed out changes this object.
     */
    private byte[] bytes;
    private String link;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
