package com.lansalia.hafezproject.model;

/**
 * One abjad_result row: the remainder (adad, 0..4) that selects it, its title and its text.
 */
public class AbjadResultModel {
    private int Adad;
    private String Title;
    private String Info;

    public AbjadResultModel(int adad, String title, String info) {
        Adad = adad;
        Title = title;
        Info = info;
    }

    public String getTitle() {
        return Title;
    }

    public String getInfo() {
        return Info;
    }
}
