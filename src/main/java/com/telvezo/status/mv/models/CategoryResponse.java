/*
 * Deserialized answer of the category list: one list of Category items, as the server sends it.
 */
package com.telvezo.status.mv.models;

import java.util.ArrayList;

/**
 * The answer of getallcategory.php.
 */
public class CategoryResponse {

    private ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
