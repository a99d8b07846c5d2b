/*
 * Immutable wrapper for one title string, fixed at construction.
 */
package com.lansalia.hafezproject.model;

public class NotifyListModel {

    private String title;

    public NotifyListModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

}
