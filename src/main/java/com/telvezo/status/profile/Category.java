package com.telvezo.status.profile;

/**
 * A feed category as default.php?type=category lists it.
 */
public class Category {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
