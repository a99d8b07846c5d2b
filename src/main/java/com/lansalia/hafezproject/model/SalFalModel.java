/*
 * Mutable holder for an Id, two ints ChanceNo1 and ChanceNo2, a Result string, and two parallel
 * sets of nine strings (Name, Animal, Color, Flower, Jewellery, Tast, Metal, Info, Title) suffixed
 * 1 and 2. There is only the implicit no-argument constructor, so every field starts null or 0 and
 * is filled through its setter.
 */
package com.lansalia.hafezproject.model;

public class SalFalModel {

    private int Id;
    /**
     * ChanceNo1 and ChanceNo2 are plain ints; the setters store any value without range checks.
     */
    private int ChanceNo1;
    private int ChanceNo2;
    private String Result;
    private String Name1;
    private String Animal1;
    private String Color1;
    private String Flower1;
    private String Jewellery1;
    private String Tast1;
    private String Metal1;
    private String Info1;
    /**
     * Title1 closes the first set; the matching set-2 fields are declared at the bottom of the
     * class, below all accessors.
     */
    private String Title1;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getChanceNo1() {
        return ChanceNo1;
    }

    public void setChanceNo1(int chanceNo1) {
        ChanceNo1 = chanceNo1;
    }

    public int getChanceNo2() {
        return ChanceNo2;
    }

    public void setChanceNo2(int chanceNo2) {
        ChanceNo2 = chanceNo2;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getName1() {
        return Name1;
    }

    public void setName1(String name1) {
        Name1 = name1;
    }

    public String getAnimal1() {
        return Animal1;
    }

    public void setAnimal1(String animal1) {
        Animal1 = animal1;
    }

    public String getColor1() {
        return Color1;
    }

    public void setColor1(String color1) {
        Color1 = color1;
    }

    public String getFlower1() {
        return Flower1;
    }

    public void setFlower1(String flower1) {
        Flower1 = flower1;
    }

    public String getJewellery1() {
        return Jewellery1;
    }

    public void setJewellery1(String jewellery1) {
        Jewellery1 = jewellery1;
    }

    public String getTast1() {
        return Tast1;
    }

    public void setTast1(String tast1) {
        Tast1 = tast1;
    }

    public String getMetal1() {
        return Metal1;
    }

    public void setMetal1(String metal1) {
        Metal1 = metal1;
    }

    public String getInfo1() {
        return Info1;
    }

    public void setInfo1(String info1) {
        Info1 = info1;
    }

    public String getTitle1() {
        return Title1;
    }

    public void setTitle1(String title1) {
        Title1 = title1;
    }

    /**
     * The set-2 accessors mirror the set-1 ones field for field, so a field added to one set needs
     * its pair and both accessors in the other to keep the sets parallel.
     */
    public String getName2() {
        return Name2;
    }

    public void setName2(String name2) {
        Name2 = name2;
    }

    public String getAnimal2() {
        return Animal2;
    }

    public void setAnimal2(String animal2) {
        Animal2 = animal2;
    }

    public String getColor2() {
        return Color2;
    }

    public void setColor2(String color2) {
        Color2 = color2;
    }

    public String getFlower2() {
        return Flower2;
    }

    public void setFlower2(String flower2) {
        Flower2 = flower2;
    }

    public String getJewellery2() {
        return Jewellery2;
    }

    public void setJewellery2(String jewellery2) {
        Jewellery2 = jewellery2;
    }

    public String getTast2() {
        return Tast2;
    }

    public void setTast2(String tast2) {
        Tast2 = tast2;
    }

    public String getMetal2() {
        return Metal2;
    }

    public void setMetal2(String metal2) {
        Metal2 = metal2;
    }

    public String getInfo2() {
        return Info2;
    }

    public void setInfo2(String info2) {
        Info2 = info2;
    }

    public String getTitle2() {
        return Title2;
    }

    public void setTitle2(String title2) {
        Title2 = title2;
    }

    /**
     * The second set's fields sit below their accessors; declaration position has no effect on
     * access within the class, and each field reads null until its setter runs.
     */
    private String Name2;
    private String Animal2;
    private String Color2;
    private String Flower2;
    private String Jewellery2;
    private String Tast2;
    private String Metal2;
    private String Info2;
    private String Title2;
}
