/*
 * Holds a list entry's title plus either an int image or the three ints id, vorder and position,
 * depending on the constructor used. Fields the chosen constructor skips stay 0 or null, and only
 * the title can change afterwards.
 */
package com.lansalia.hafezproject.model;

public class ListModel {

    private int id;
    private int vorder;
    private int position;
    private String title;
    private int image;

    public ListModel() {}

    public ListModel(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public ListModel(String title, int id, int vorder, int position) {
        this.title = title;
        this.id = id;
        this.vorder = vorder;
        this.position = position;
    }

    /**
     * toString leaves out image, so entries differing only in image print alike.
     */
    @Override
    public String toString() {
        return "ListModel [id="+id+",vorder="+vorder+",position="+position+",title="+title+"]";

    }

    public int getId() {
        return this.id;
    }

    public int getVorder() {
        return this.vorder;
    }

    public int getPosition() {
        return this.position;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImage() {
        return this.image;
    }

}
