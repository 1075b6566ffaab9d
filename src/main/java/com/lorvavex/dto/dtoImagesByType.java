/*
 * Holds an image type label with two counts, totalImages and withoutSync, all set once by the
 * constructor and only readable afterwards; nothing checks that one count stays within the other.
 */
package com.lorvavex.dto;

public class dtoImagesByType {

    private String typeImage;
    private int totalImages;
    private int withoutSync;

    public dtoImagesByType(String typeImage, int totalImages, int withoutSync) {
        this.typeImage = typeImage;
        this.totalImages = totalImages;
        this.withoutSync = withoutSync;
    }

    public String getTypeImage() {
        return typeImage;
    }

    public int getTotalImages() {
        return totalImages;
    }

    public int getWithoutSync() {
        return withoutSync;
    }
}
