/*
 * Mutable holder for one record: the strings Name, General, Marriage, Trade, Sore, AyehText and
 * PerText, and the ints Id, Soreno, Ayeh and Page. It is filled either through the ten-argument
 * constructor or field by field through setters after the empty constructor.
 */
package com.lansalia.hafezproject.model;

public class MarrieEstekhareModel {

    private int Id;
    private String Name;
    private String General;
    private String Marriage;
    private String Trade;
    private String Sore;
    /**
     * Soreno, Ayeh and Page are plain ints with no range checks, so they read 0 until assigned.
     */
    private int Soreno;
    private int Ayeh;
    private int Page;
    private String AyehText;

    /**
     * Seven String parameters mean swapped arguments still compile, so keep the call
     * sites in this order.
     */
    public MarrieEstekhareModel(String name, String general, String marriage, String trade, String sore, int soreno, int ayeh, int page, String ayehText, String perText) {
        // Id is not a constructor parameter, so it stays 0 here until setId is called.
        Name = name;
        General = general;
        Marriage = marriage;
        Trade = trade;
        Sore = sore;
        Soreno = soreno;
        Ayeh = ayeh;
        Page = page;
        AyehText = ayehText;
        PerText = perText;
    }

    /**
     * Leaves every String null and every int 0, for filling through the setters.
     */
    public MarrieEstekhareModel() {
    }

    /**
     * PerText is declared after the constructors but is an ordinary instance field, assigned by
     * the ten-argument constructor and by setPerText.
     */
    private String PerText;

    public int getId() {
        return Id;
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

    public String getGeneral() {
        return General;
    }

    public void setGeneral(String general) {
        General = general;
    }

    public String getMarriage() {
        return Marriage;
    }

    public void setMarriage(String marriage) {
        Marriage = marriage;
    }

    public String getTrade() {
        return Trade;
    }

    public void setTrade(String trade) {
        Trade = trade;
    }

    public String getSore() {
        return Sore;
    }

    public void setSore(String sore) {
        Sore = sore;
    }

    public int getSoreno() {
        return Soreno;
    }

    public void setSoreno(int soreno) {
        Soreno = soreno;
    }

    public int getAyeh() {
        return Ayeh;
    }

    public void setAyeh(int ayeh) {
        Ayeh = ayeh;
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        Page = page;
    }

    public String getAyehText() {
        return AyehText;
    }

    public void setAyehText(String ayehText) {
        AyehText = ayehText;
    }

    public String getPerText() {
        return PerText;
    }

    public void setPerText(String perText) {
        PerText = perText;
    }
}
