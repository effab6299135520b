package com.telvezo.status.mv.models;

/**
 * A template category as getallcategory.php lists it.
 */
public class Category {

    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
