/*
 * Tests the poem list and its favourite and history tabs, the search screen, the poem page and its
 * recitation. All expectations are checked against the shipped database. The public helpers row
 * and rows scroll a RecyclerView to each position and drain the main looper before reading, and
 * PhotographTest reuses them. column turns a query into its first column for comparison with a
 * list. Opening a poem marks its history and the star toggles its favourite, so the tab test
 * depends on the order of its clicks. Search is tested both on screen and directly through
 * Query.searchPoem.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.Screen.click;
import static com.lansalia.hafezproject.Screen.query;
import static com.lansalia.hafezproject.Screen.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansalia.hafezproject.fragment.tab.PoemFragment;
import com.lansalia.hafezproject.fragment.tab.PoemListFragment;
import com.lansalia.hafezproject.fragment.tab.SearchFragment;
import com.lansalia.hafezproject.helper.Query;
import com.lansalia.hafezproject.model.ListModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The poem list, the search and the poem screen with its history and favourite marks.
 */
@RunWith(RobolectricTestRunner.class)
public class PoemTest {

    private static void idle() {
        // Advances the main looper's clock by two seconds, which also runs delayed work such as a
        // debounced search or the end of a 1000 ms recitation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static View row(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A row has a view holder only once it is scrolled into view and laid out. Reading without
        // scrolling and idling can return null for positions off screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row of a list, in order. */
    public static List<String> rows(MainActivity activity, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = activity.findViewById(listId);
        // Each position is visited through row, so long lists are scrolled one item at a time.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(activity, listId, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static List<String> column(MainActivity activity, String sql) {
        return query(activity, sql).stream().map(row -> row[0]).collect(Collectors.toList());
    }

    private static MainActivity openList() {
        MainActivity activity = StartTest.startHome();
        click(activity.findViewById(R.id.thelist));
        assertTrue(activity.getCurrentFragment() instanceof PoemListFragment);
        return activity;
    }

    @Test
    public void poemListRowOpensItsPoem() {
        MainActivity activity = openList();
        // The list shows each poem's first hemistich, ordered by poem id.
        assertEquals(column(activity, "SELECT text FROM poem WHERE vorder = 1 ORDER BY id"),
                rows(activity, R.id.poem_list, R.id.title_item));

        // Positions are zero-based, so position 4 opens poem 5.
        click(row(activity, R.id.poem_list, 4));
        assertTrue(activity.getCurrentFragment() instanceof PoemFragment);
        assertEquals("غزل شماره 5", title(activity));
    }

    @Test
    public void poemScreenShowsVersesInOrderThenTheInterpretationAndMarksTheHistory() {
        MainActivity activity = openList();
        click(row(activity, R.id.poem_list, 2));

        List<String> expected = column(activity, "SELECT text FROM poem WHERE id = 3 ORDER BY vorder");
        // The poem page's last row is the interpretation followed by four newlines, after the
        // verses in vorder order.
        expected.add(column(activity, "SELECT tafsir FROM tafsir WHERE id = 3").get(0) + "\n\n\n\n");
        assertEquals(expected, rows(activity, R.id.poem_list, R.id.poem_text_item));
        // Opening poem 3 is the only visit in this test, so it is the only row marked in history.
        assertEquals(List.of("3"), column(activity, "SELECT id FROM tafsir WHERE history = 1"));
    }

    @Test
    public void poemListHoldsEveryPoemNumberAndTheLastOpensWithItsVerses() {
        MainActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.poem_list);
        // The list holds 495 rows, so the last position is 494.
        assertEquals(495, list.getAdapter().getItemCount());

        click(row(activity, R.id.poem_list, 494));
        assertEquals("غزل شماره 495", title(activity));
        List<String> shown = rows(activity, R.id.poem_list, R.id.poem_text_item);
        assertEquals(5, shown.size());
        // The fifth and last row must contain the poem's number written in Persian digits.
        assertTrue(shown.get(4).contains("۴۹۵"));
    }

    @Test
    public void starredAndReadPoemsFillTheirTabsAndHistoryClears() {
        MainActivity activity = openList();
        // Poems 7 and 2 (positions 6 and 1) are starred. Reopening poem 7 and clicking the star
        // again unstars it, so only poem 2 stays a favourite.
        for (int position : new int[]{6, 1}) {
            click(row(activity, R.id.poem_list, position));
            click(activity.findViewById(R.id.poem_favorite));
            click(activity.findViewById(R.id.toolbar_action));
        }
        click(row(activity, R.id.poem_list, 6));
        click(activity.findViewById(R.id.poem_favorite));
        click(activity.findViewById(R.id.toolbar_action));

        click(activity.findViewById(R.id.poem_list_favorite));
        assertEquals(column(activity, "SELECT text FROM poem WHERE vorder = 1 AND id = 2"),
                rows(activity, R.id.poem_list, R.id.title_item));
        click(activity.findViewById(R.id.poem_list_history));
        // Both opened poems are in history, whether starred or not, listed in id order.
        assertEquals(column(activity, "SELECT text FROM poem WHERE vorder = 1 AND id IN (2, 7) ORDER BY id"),
                rows(activity, R.id.poem_list, R.id.title_item));

        click(activity.findViewById(R.id.poem_list_clear_history));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.poem_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.poem_list_empty).getVisibility());
    }

    @Test
    public void searchListsTheHemistichsOfTheTypedWordsAndOpensTheirPoem() {
        MainActivity activity = StartTest.startHome();
        click(activity.findViewById(R.id.searchbtn));
        assertTrue(activity.getCurrentFragment() instanceof SearchFragment);
        EditText search = activity.findViewById(R.id.search_text);

        // A word that matches no hemistich leaves the list empty and shows the empty view.
        search.setText("بی‌شمار xyz");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty).getVisibility());

        // A leading quote in the search text still matches only the second hemistich of poem 8.
        search.setText("\"مژده گل");
        idle();
        assertEquals(column(activity, "SELECT text FROM poem WHERE id = 8 AND vorder = 2"),
                rows(activity, R.id.search_list, R.id.title_item));
        assertEquals(View.GONE, activity.findViewById(R.id.search_empty).getVisibility());
        click(row(activity, R.id.search_list, 0));
        assertTrue(activity.getCurrentFragment() instanceof PoemFragment);
        assertEquals("غزل شماره 8", title(activity));
        // Opened from search, the poem page keeps the tab bar visible, and going back restores the
        // search with its single result.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_bar).getVisibility());

        click(activity.findViewById(R.id.toolbar_action));
        assertTrue(activity.getCurrentFragment() instanceof SearchFragment);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.search_list)).getAdapter().getItemCount());
    }

    private static List<String> hits(String words) {
        List<String> hits = new ArrayList<>();
        for (ListModel model : Query.searchPoem(words)) {
            // Each hit is written as id:vorder, so the assertions name exact hemistichs.
            hits.add(model.getId() + ":" + model.getVorder());
        }
        return hits;
    }

    @Test
    public void searchNeedsEveryWordInOneHemistichEachAsAPrefix() {
        StartTest.startHome();
        // A double space between prefixes still matches, because both partial words are found in
        // poem 3's first hemistich.
        assertEquals(List.of("3:1"), hits("یوس  گمگ"));
        // These two words are not both found in one hemistich, so there are no hits.
        assertEquals(List.of(), hits("یوسف گلستان"));
    }

    @Test
    public void poemOpenedWithSoundPlaysTheRecitationToItsEnd() {
        MainActivity activity = StartTest.startHome();
        DataSource recitation = DataSource.toDataSource(Query.getDownloadUrl(4));
        // Registering the recitation URL with a 1000 ms duration lets the shadow player start and
        // complete it.
        ShadowMediaPlayer.addMediaInfo(recitation, new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created is recorded, because the fragment creates its own player and the
        // test must find it by data source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        PoemFragment poem = new PoemFragment();
        poem.setPoemNumber(4);
        poem.setPlaySound(true);
        activity.presentTabFragment(poem);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer player = players.stream()
                .filter(p -> recitation.equals(p.getDataSource())).findFirst().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Two seconds of looper time pass the 1000 ms duration, so the player reaches END and the
        // sound button shows the play icon again.
        idle();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        ImageView sound = activity.findViewById(R.id.poem_sound);
        assertEquals(R.drawable.ic_play_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }
}
