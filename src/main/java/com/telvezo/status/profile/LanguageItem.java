/*
 * Deserialized language entry with an id, a display name and an image, and getters for the id and
 * the name.
 */
package com.telvezo.status.profile;

/**
 * A language as default.php?type=language lists it.
 */
public class LanguageItem {

    private String id;
    private String name;
    private String image;

    public LanguageItem(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
