/*
 * Mutable holder for an int Id and two strings, Name and Fal, filled either through setters after
 * the empty constructor or all at once through the three-argument one.
 */
package com.lansalia.hafezproject.model;

public class AnbiaModel {

    private int Id;
    private String Name;
    private String Fal;

    public int getId() {
        return Id;
    }

    public AnbiaModel() {

    }

    public AnbiaModel(int id, String name, String fal) {
        Id = id;
        Name = name;
        Fal = fal;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFal() {
        return Fal;
    }

    public void setFal(String fal) {
        Fal = fal;
    }
}
