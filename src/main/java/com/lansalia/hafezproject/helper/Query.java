/*
 * Static helpers that read and update a bundled SQLite database through the shared Database
 * singleton. Most methods follow the same pattern: open the database, run one raw query, copy the
 * cursor's columns into a model or list, then close the cursor and the database. The tafsir table
 * carries three per-row flags, visited, favorite and history; getOmen reads visited, the add and
 * remove methods set favorite and history, and getIdHistory and getIdFavorite read them back. The
 * id lists those two return are passed to listHistory and listFavorite, which use them as poem ids
 * and fetch the matching verse rows.
 */
package com.lansalia.hafezproject.helper;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.lansalia.hafezproject.model.AbjadResultModel;
import com.lansalia.hafezproject.model.AnbiaModel;
import com.lansalia.hafezproject.model.ListModel;
import com.lansalia.hafezproject.model.MahTavalodModel;
import com.lansalia.hafezproject.model.MarrieEstekhareModel;
import com.lansalia.hafezproject.model.SalFalModel;

import ir.acharkit.android.util.Database;
import ir.acharkit.android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class Query {

    /**
     * TYPE_ALL drops the omen_type filter in getOmen; the other three values are compared directly
     * against the omen_type column.
     */
    public static final int TYPE_ALL = -1;
    public static final int TYPE_GUIDE = 1;
    public static final int TYPE_LOVE = 2;
    public static final int TYPE_PROBLEM = 3;
    /**
     * Captures each run of non-whitespace plus any whitespace after it, so searchPoem can rewrite
     * every word as a prefix term: "gol  bolbol" becomes "gol* bolbol* " and, after trim, "gol*
     * bolbol*".
     */
    private static final String SEARCH_MATCHER = "([^\\s]+)\\s*";
    private static final String TAG = "Query";

    /**
     * Returns the id of a random tafsir row of the given type whose visited flag is not 1, or 0
     * when no such row exists. In that case it resets visited to 0 for the same scope, so the next
     * call can find rows again. For example, if every type 2 row is visited, one call returns 0
     * and clears the type 2 flags, and a second call returns a random type 2 id. Callers must
     * treat 0 as "no omen this time".
     */
    public static int getOmen(@omenType int omenType) {
        Cursor cr;
        Database.getInstance().openDatabase();
        // TYPE_ALL searches the whole table; any other value restricts both the lookup and the
        // later reset to that omen_type.
        if (omenType == TYPE_ALL) {
            cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM tafsir WHERE visited <> 1 " +
                    " ORDER BY random() limit 1", null);
        } else {
            cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM tafsir WHERE omen_type =" + omenType +
                    " AND visited <> 1 " +
                    " ORDER BY random() limit 1", null);
        }
        int id = 0;
        // A fresh cursor sits before its first row, so moveToFirst is needed before reading the
        // single row that limit 1 allows.
        if (cr.getCount() > 0) {
            cr.moveToFirst();
            id = cr.getInt(cr.getColumnIndex("id"));
        } else {
            // every omen has been visited: reset the visited flags
            if (omenType == TYPE_ALL) {
                Database.getInstance().getDatabase().execSQL("UPDATE `tafsir` SET `visited` =0  ");
            } else {
                Database.getInstance().getDatabase().execSQL("UPDATE `tafsir` SET `visited` =0 " +
                        " WHERE `omen_type` = " + omenType);
            }
        }
        // The cursor is closed before the database so it is not left reading from a closed
        // connection.
        cr.close();
        Database.getInstance().closeDatabase();
        return id;
    }

    /**
     * Returns one random estekh row, or null when the table is empty.
     */
    public static MarrieEstekhareModel getEstekhareh() {
        MarrieEstekhareModel model = null;

        Database.getInstance().openDatabase();
        // WHERE 1 is always true, so random order with limit 1 draws one row from the whole table.
        // The loop below runs at most once.
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `estekh` WHERE 1 " +
                "ORDER BY random() limit 1", null);
        while (cr.moveToNext()) {
            // The Range suppression only silences Android Lint's warning that getColumnIndex can
            // return -1. It does not change runtime behavior, so each column name must exist in
            // the query result.
            @SuppressLint("Range")
            String name = cr.getString(cr.getColumnIndex("name"));
            @SuppressLint("Range")
            String general = cr.getString(cr.getColumnIndex("general"));
            @SuppressLint("Range")
            String marriage = cr.getString(cr.getColumnIndex("marriage"));
            @SuppressLint("Range")
            String trade = cr.getString(cr.getColumnIndex("trade"));
            @SuppressLint("Range")
            String sore = cr.getString(cr.getColumnIndex("sore"));
            @SuppressLint("Range")
            String ara = cr.getString(cr.getColumnIndex("ara"));
            @SuppressLint("Range")
            String per = cr.getString(cr.getColumnIndex("per"));
            @SuppressLint("Range")
            int soreNo = cr.getInt(cr.getColumnIndex("soreno"));
            @SuppressLint("Range")
            int ayeh = cr.getInt(cr.getColumnIndex("ayeh"));
            @SuppressLint("Range")
            int page = cr.getInt(cr.getColumnIndex("page"));

            // The constructor takes soreNo, ayeh and page before ara and per, which is not the
            // order the columns are read above. Keep the argument order in line with the
            // constructor when editing.
            model = new MarrieEstekhareModel(name, general, marriage, trade, sore, soreNo, ayeh, page, ara, per);
        }
        cr.close();
        Database.getInstance().closeDatabase();

        return model;
    }

    /**
     * Looks up the mah_tavalod row whose month_man and month_woman contain the given strings as
     * substrings. The options are bound as parameters and wrapped in '%' by SQL concatenation. If
     * several rows match, each pass overwrites model, so the last row wins; with no match the
     * result is null.
     */
    public static MahTavalodModel getMahTavalod(String optionMan, String optionWoman) {
        MahTavalodModel model = null;
        Database.getInstance().openDatabase();
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `mah_tavalod` WHERE " +
                "month_man LIKE '%' || ? || '%' AND month_woman LIKE '%' || ? || '%'  ",
                new String[]{optionMan, optionWoman});
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            String monthMan = cr.getString(cr.getColumnIndex("month_man"));
            @SuppressLint("Range")
            String monthWoman = cr.getString(cr.getColumnIndex("month_woman"));
            @SuppressLint("Range")
            String name = cr.getString(cr.getColumnIndex("name"));
            @SuppressLint("Range")
            String result = cr.getString(cr.getColumnIndex("result"));
            @SuppressLint("Range")
            int id = cr.getInt(cr.getColumnIndex("ID"));
            model = new MahTavalodModel(id, monthMan, monthWoman, name, result);
        }
        cr.close();
        Database.getInstance().closeDatabase();

        return model;
    }

    /**
     * Returns one random row from anbia, or null when the table is empty, using the same
     * random-order, limit 1 query as getEstekhareh.
     */
    public static AnbiaModel getAnbia() {
        AnbiaModel model = null;

        Database.getInstance().openDatabase();
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `anbia` WHERE 1 " +
                "ORDER BY random() limit 1", null);
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            String name = cr.getString(cr.getColumnIndex("name"));
            @SuppressLint("Range")
            String fal = cr.getString(cr.getColumnIndex("fal"));
            @SuppressLint("Range")
            int id = cr.getInt(cr.getColumnIndex("id"));

            model = new AnbiaModel(id, name, fal);
        }
        cr.close();
        Database.getInstance().closeDatabase();

        return model;
    }

    /**
     * Finds the abjad_result row whose adad equals the given number exactly. It returns null when
     * there is none, and the last row if several share the number.
     */
    public static AbjadResultModel getAbjad(int result) {
        AbjadResultModel model = null;
        Database.getInstance().openDatabase();
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `abjad_result` WHERE adad=" + result + " ", null);
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            String title = cr.getString(cr.getColumnIndex("title"));
            @SuppressLint("Range")
            String info = cr.getString(cr.getColumnIndex("info"));
            @SuppressLint("Range")
            int adad = cr.getInt(cr.getColumnIndex("adad"));

            model = new AbjadResultModel(adad, title, info);
        }
        cr.close();
        Database.getInstance().closeDatabase();

        return model;
    }

    /**
     * Builds one SalFalModel from two queries over the same sal_tavalod rows. Each query matches
     * the pair in either order, so getSalFal(3, 7) and getSalFal(7, 3) hit the same rows. The
     * first query joins sal_info row op1 and fills result plus the fields ending in 1. The second
     * joins sal_info row op2 and fills the fields ending in 2. The model is never null; when
     * nothing matches, its fields keep whatever SalFalModel's constructor gives them.
     */
    public static SalFalModel getSalFal(int op1, int op2) {

        SalFalModel model = new SalFalModel();

        Database.getInstance().openDatabase();
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `sal_tavalod` " +
                "JOIN `sal_info` ON `sal_info`.`id`=" + op1 + "   " +
                "WHERE (`sal_tavalod`.`man`=" + op1 + " AND `sal_tavalod`.`woman`=" + op2 + ") OR " +
                "(`sal_tavalod`.`woman`=" + op1 + " AND `sal_tavalod`.`man`=" + op2 + ") ", null);
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            String result = cr.getString(cr.getColumnIndex("result"));
            @SuppressLint("Range")
            String name = cr.getString(cr.getColumnIndex("name"));
            @SuppressLint("Range")
            String animal = cr.getString(cr.getColumnIndex("animal"));
            @SuppressLint("Range")
            String color = cr.getString(cr.getColumnIndex("color"));
            @SuppressLint("Range")
            String flower = cr.getString(cr.getColumnIndex("flower"));
            @SuppressLint("Range")
            String jewel = cr.getString(cr.getColumnIndex("Jewellery"));
            // The column is named test but is stored through setTast1, and the no column goes to
            // setChanceNo1. Keep these pairings when the schema or model changes.
            @SuppressLint("Range")
            String tast = cr.getString(cr.getColumnIndex("test"));
            @SuppressLint("Range")
            int month = cr.getInt(cr.getColumnIndex("no"));
            @SuppressLint("Range")
            String metal = cr.getString(cr.getColumnIndex("Metal"));
            @SuppressLint("Range")
            String info = cr.getString(cr.getColumnIndex("info"));
            @SuppressLint("Range")
            String title = cr.getString(cr.getColumnIndex("title"));

            model.setResult(result);
            model.setName1(name);
            model.setAnimal1(animal);
            model.setColor1(color);
            model.setFlower1(flower);
            model.setJewellery1(jewel);
            model.setTast1(tast);
            model.setChanceNo1(month);
            model.setMetal1(metal);
            model.setInfo1(info);
            model.setTitle1(title);
        }
        cr.close();


        // The database is still open from the first query here. It is closed only after both
        // cursors are done, so both reads use one open and one close. This second pass does not
        // set result, so the result always comes from the first query.
        Cursor cr2 = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `sal_tavalod` " +
                "JOIN `sal_info` ON `sal_info`.`id`=" + op2 + "   " +
                "WHERE (`sal_tavalod`.`man`=" + op1 + " AND `sal_tavalod`.`woman`=" + op2 + ") OR " +
                "(`sal_tavalod`.`woman`=" + op1 + " AND `sal_tavalod`.`man`=" + op2 + ")  ", null);
        while (cr2.moveToNext()) {
            @SuppressLint("Range")
            String name = cr2.getString(cr2.getColumnIndex("name"));
            @SuppressLint("Range")
            String animal = cr2.getString(cr2.getColumnIndex("animal"));
            @SuppressLint("Range")
            String color = cr2.getString(cr2.getColumnIndex("color"));
            @SuppressLint("Range")
            String flower = cr2.getString(cr2.getColumnIndex("flower"));
            @SuppressLint("Range")
            String jewel = cr2.getString(cr2.getColumnIndex("Jewellery"));
            @SuppressLint("Range")
            String tast = cr2.getString(cr2.getColumnIndex("test"));
            @SuppressLint("Range")
            int month = cr2.getInt(cr2.getColumnIndex("no"));
            @SuppressLint("Range")
            String metal = cr2.getString(cr2.getColumnIndex("Metal"));
            @SuppressLint("Range")
            String info = cr2.getString(cr2.getColumnIndex("info"));
            @SuppressLint("Range")
            String title = cr2.getString(cr2.getColumnIndex("title"));

            model.setName2(name);
            model.setAnimal2(animal);
            model.setColor2(color);
            model.setFlower2(flower);
            model.setJewellery2(jewel);
            model.setTast2(tast);
            model.setChanceNo2(month);
            model.setMetal2(metal);
            model.setInfo2(info);
            model.setTitle2(title);
        }
        cr2.close();

        Database.getInstance().closeDatabase();
        return model;
    }

    /**
     * Collects, in ascending order, the ids of tafsir rows whose history flag is 1. The list is
     * empty when none are flagged.
     */
    public static ArrayList<Integer> getIdHistory() {
        ArrayList<Integer> list = new ArrayList<>();
        Database.getInstance().openDatabase();
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `tafsir` " +
                "WHERE `history` = 1 " +
                "ORDER BY `id`", null);
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            int id = cr.getInt(cr.getColumnIndex("id"));
            list.add(id);
        }
        cr.close();

        Database.getInstance().closeDatabase();
        return list;
    }

    /**
     * Same as getIdHistory but for rows whose favorite flag is 1. The result is meant for
     * listFavorite.
     */
    public static ArrayList<Integer> getIdFavorite() {
        ArrayList<Integer> list = new ArrayList<>();
        Database.getInstance().openDatabase();
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `tafsir` " +
                "WHERE `favorite` = 1 " +
                "ORDER BY `id`", null);
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            int id = cr.getInt(cr.getColumnIndex("id"));
            list.add(id);
        }
        cr.close();

        Database.getInstance().closeDatabase();
        return list;
    }

    /**
     * Returns immediately on an empty list without opening the database. Otherwise it runs one
     * query per id, so the output follows the order of ids rather than a global sort. Each id is
     * used as a poem id, and vorder = 1 limits the result to that poem's first-verse rows.
     */
    public static ArrayList<ListModel> listHistory(ArrayList<Integer> ids) {
        ArrayList<ListModel> list = new ArrayList<>();
        if (ids.isEmpty()) {
            return list;
        }
        Database.getInstance().openDatabase();
        Cursor cr = null;
        for (Integer id : ids) {
            // The IN list holds a single value, so it behaves as an equality test on id.
            cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `poem` " +
                    "WHERE `id` in (" + id + ") AND `vorder`= 1 " +
                    "ORDER BY `id`", null);
            while (cr.moveToNext()) {
                @SuppressLint("Range")
                String text = cr.getString(cr.getColumnIndex("text"));
                @SuppressLint("Range")
                int idR = cr.getInt(cr.getColumnIndex("id"));
                @SuppressLint("Range")
                int vorder = cr.getInt(cr.getColumnIndex("vorder"));
                @SuppressLint("Range")
                int position = cr.getInt(cr.getColumnIndex("position"));
                list.add(new ListModel(text, idR, vorder, position));
            }
            cr.close();
        }

        Database.getInstance().closeDatabase();
        return list;
    }

    /**
     * Same lookup as listHistory, typically fed the ids from getIdFavorite.
     */
    public static ArrayList<ListModel> listFavorite(ArrayList<Integer> ids) {
        ArrayList<ListModel> list = new ArrayList<>();
        if (ids.isEmpty()) {
            return list;
        }
        Database.getInstance().openDatabase();
        Cursor cr = null;
        for (Integer id : ids) {
            cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `poem` " +
                    "WHERE `id` in (" + id + ") AND `vorder`= 1 " +
                    "ORDER BY `id`", null);
            while (cr.moveToNext()) {
                @SuppressLint("Range")
                String text = cr.getString(cr.getColumnIndex("text"));
                @SuppressLint("Range")
                int idR = cr.getInt(cr.getColumnIndex("id"));
                @SuppressLint("Range")
                int vorder = cr.getInt(cr.getColumnIndex("vorder"));
                @SuppressLint("Range")
                int position = cr.getInt(cr.getColumnIndex("position"));
                list.add(new ListModel(text, idR, vorder, position));
            }
            // A NullPointerException from close is logged as a warning and the loop continues with
            // the next id. The database is still closed after the loop.
            try {
                cr.close();
            } catch (NullPointerException e) {
                Log.w(TAG, e);
            }
        }

        Database.getInstance().closeDatabase();
        return list;
    }

    /**
     * Lists the first verse of every poem in id order, one entry per vorder = 1 row. It returns
     * the empty list early when the query yields nothing.
     */
    public static ArrayList<ListModel> listPoem() {
        ArrayList<ListModel> list = new ArrayList<>();
        Database.getInstance().openDatabase();
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `poem` " +
                "WHERE `vorder` = 1 " +
                "ORDER BY `id`", null);
        if (cr == null || cr.getCount() == 0) {
            return list;
        }
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            String text = cr.getString(cr.getColumnIndex("text"));
            @SuppressLint("Range")
            int id = cr.getInt(cr.getColumnIndex("id"));
            @SuppressLint("Range")
            int vorder = cr.getInt(cr.getColumnIndex("vorder"));
            @SuppressLint("Range")
            int position = cr.getInt(cr.getColumnIndex("position"));
            list.add(new ListModel(text, id, vorder, position));
        }

        cr.close();

        Database.getInstance().closeDatabase();
        return list;
    }

    /**
     * MATCH is SQLite's full-text operator, so the rewritten keyword string is evaluated as
     * full-text prefix terms. Each word must then match as the start of a token, and results are
     * capped at 20 rows. The keyword is passed as a bound parameter rather than spliced into the
     * SQL.
     */
    public static ArrayList<ListModel> searchPoem(String query) {
        ArrayList<ListModel> list = new ArrayList<>();
        String keyword = query.replaceAll(SEARCH_MATCHER, "$1* ").trim();
        Database.getInstance().openDatabase();

        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `poem` WHERE " +
                "`text` MATCH ? " +
                "LIMIT 20", new String[]{keyword});
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            String text = cr.getString(cr.getColumnIndex("text"));
            @SuppressLint("Range")
            int id = cr.getInt(cr.getColumnIndex("id"));
            @SuppressLint("Range")
            int vorder = cr.getInt(cr.getColumnIndex("vorder"));
            @SuppressLint("Range")
            int position = cr.getInt(cr.getColumnIndex("position"));

            list.add(new ListModel(text, id, vorder, position));
        }

        cr.close();

        Database.getInstance().closeDatabase();
        return list;
    }

    /**
     * Returns every verse row of one poem ordered by vorder, so index 0 is the first verse. An
     * unknown id yields an empty list.
     */
    public static ArrayList<ListModel> getPoem(int id) {
        ArrayList<ListModel> list = new ArrayList<>();
        Database.getInstance().openDatabase();

        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT * FROM `poem` WHERE " +
                "`id` = " + id + " " +
                "ORDER BY `vorder`", null);
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            String text = cr.getString(cr.getColumnIndex("text"));
            @SuppressLint("Range")
            int idP = cr.getInt(cr.getColumnIndex("id"));
            @SuppressLint("Range")
            int vorder = cr.getInt(cr.getColumnIndex("vorder"));
            @SuppressLint("Range")
            int position = cr.getInt(cr.getColumnIndex("position"));

            list.add(new ListModel(text, idP, vorder, position));
        }

        cr.close();

        Database.getInstance().closeDatabase();
        return list;
    }

    /**
     * Sets the favorite flag that getIdFavorite later reads. Like the other three flag writers, it
     * calls execSQL on the Database instance directly instead of the openDatabase, getDatabase and
     * closeDatabase sequence used by the readers.
     */
    public static void addFavorite(int id) {
        Database.getInstance().execSQL("UPDATE `tafsir` SET `favorite`=1 WHERE `id` =" + id);
    }

    /**
     * Clears the favorite flag, removing the row from getIdFavorite's results.
     */
    public static void removeFavorite(int id) {
        Database.getInstance().execSQL("UPDATE `tafsir` SET `favorite`=0 WHERE `id` =" + id);
    }

    /**
     * Sets the history flag read by getIdHistory.
     */
    public static void addHistory(int id) {
        Database.getInstance().execSQL("UPDATE `tafsir` SET `history`=1 WHERE `id` =" + id);
    }

    /**
     * Clears the history flag, removing the row from getIdHistory's results.
     */
    public static void removeHistory(int id) {
        Database.getInstance().execSQL("UPDATE `tafsir` SET `history`=0 WHERE `id` =" + id);
    }

    /**
     * Reads the tafsir column of one tafsir row. It returns "" when the id has no row, and the
     * last value if the loop sees several.
     */
    public static String getInterpretation(int id) {
        String interpretation = "";
        Database.getInstance().openDatabase();
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT `tafsir` FROM `tafsir` " +
                "WHERE `id` = " + id, null);
        while (cr.moveToNext()) {
            @SuppressLint("Range")
            String i = cr.getString(cr.getColumnIndex("tafsir"));
            interpretation = i;
        }
        cr.close();

        Database.getInstance().closeDatabase();
        return interpretation;
    }

    /**
     * Reads the dl_url column for one tafsir row, with the same empty-string default and
     * last-row-wins behavior as getInterpretation.
     */
    public static String getDownloadUrl(int id) {
        String url = "";
        Database.getInstance().openDatabase();
        Cursor cr = Database.getInstance().getDatabase().rawQuery("SELECT `dl_url` FROM `tafsir` " +
                "WHERE `id` = " + id, null);
        while (cr.moveToNext()) {
            @SuppressLint("Range") String i = cr.getString(cr.getColumnIndex("dl_url"));
            url = i;
        }
        cr.close();

        Database.getInstance().closeDatabase();
        return url;
    }

    /**
     * Marks getOmen's parameter as one of the TYPE_ constants. With SOURCE retention it is dropped
     * at compile time, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface omenType {
    }

}
