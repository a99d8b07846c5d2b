/*
 * Mutable holder for an int Id and four strings (MonthMan, MonthWoman, Name, Result), filled
 * through setters after the empty constructor or all at once through the five-argument one.
 */
package com.lansalia.hafezproject.model;

public class MahTavalodModel {

    private int Id;
    private String MonthMan;
    private String MonthWoman;
    private String Name;
    private String Result;

    public MahTavalodModel() {

    }

    /**
     * The four String parameters share a type, so a swapped pair still compiles; call sites must
     * follow this order: monthMan, monthWoman, name, result.
     */
    public MahTavalodModel(int id, String monthMan, String monthWoman, String name, String result) {
        Id = id;
        MonthMan = monthMan;
        MonthWoman = monthWoman;
        Name = name;
        Result = result;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getMonthMan() {
        return MonthMan;
    }

    public void setMonthMan(String monthMan) {
        MonthMan = monthMan;
    }

    public String getMonthWoman() {
        return MonthWoman;
    }

    public void setMonthWoman(String monthWoman) {
        MonthWoman = monthWoman;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }
}
