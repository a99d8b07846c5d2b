/*
 * Immutable record of a poem entry, built in one call from eight values and read through getters
 * only; toString prints every field for logging.
 */
package com.lansalia.hafezproject.model;

public class PoemModel {

    private String title;
    private String interpretation;
    private int id;
    private int favorite;
    private int history;
    private int dl_type;
    private String dl_url;
    private int history_time;

    /**
     * The parameter order differs from the field order: dl_url is the third argument, ahead of the
     * five ints id, favorite, history, dl_type and history_time. Callers must follow this
     * signature, not the field list.
     */
    public PoemModel(String title, String interpretation, String dl_url, int id, int favorite, int history,int dl_type, int history_time) {
        this.title = title;
        this.interpretation = interpretation;
        this.id = id;
        this.favorite = favorite;
        this.history = history;
        this.dl_type = dl_type;
        this.dl_url = dl_url;
        this.history_time = history_time;
    }

    @Override
    public String toString() {
        return "PoemModel [title="+title+",interpretation="+interpretation+",id="+id+",favorite="+favorite+",history="+history+",dl_type="+dl_type+",dl_url="+dl_url+",history_time="+history_time+"]";

    }

    public int getId() {
        return this.id;
    }

    public int getFavorite() {
        return this.favorite;
    }

    public int getHistory() {
        return this.history;
    }

    public int getDl_type() {
        return this.dl_type;
    }

    public String getDl_url() {
        return this.dl_url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getInterpretation() {
        return this.interpretation;
    }

    public int getHistory_time() {
        return this.history_time;
    }

}
