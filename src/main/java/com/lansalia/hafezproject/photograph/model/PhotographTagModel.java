package com.lansalia.hafezproject.photograph.model;

import ir.acharkit.android.component.tag.model.TagModel;

/**
 * A tag chip of a photo. Two tags are equal when their titles are, so a photo page lists each
 * title once.
 */
public class PhotographTagModel extends TagModel {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhotographTagModel))
            return false;
        String other = ((PhotographTagModel) o).getTitle();
        return title == null ? other == null : title.equals(other);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }
}
