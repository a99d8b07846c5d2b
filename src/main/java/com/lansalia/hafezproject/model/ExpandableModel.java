/*
 * Immutable wrapper around one string, set once and read through getText.
 */
package com.lansalia.hafezproject.model;

public class ExpandableModel {

    private String txt;

    public ExpandableModel(String txt) {
        this.txt = txt;
    }

    public String getText() {
        return this.txt;
    }



}
