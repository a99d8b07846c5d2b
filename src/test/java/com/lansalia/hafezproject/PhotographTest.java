/*
 * Tests the photo gallery against a local PhotographServer, whose URL reaches PhotographRequest
 * through a system property set before each test and cleared after. Three photos are seeded: two
 * for poem 3, one of them featured, and one for poem 5. Their tags overlap on one word.
 * openGallery makes the user premium, opens the gallery and waits with await until loading ends.
 * The tests then check the featured slider and the full list, each photo page's tags, the tag and
 * poem links with back navigation, a failed connection, and image sharing gated on the network.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.Screen.click;
import static com.lansalia.hafezproject.Screen.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansalia.hafezproject.fragment.tab.PoemFragment;
import com.lansalia.hafezproject.photograph.fragment.ImagePhotographFragment;
import com.lansalia.hafezproject.photograph.fragment.PhotographFragment;
import com.lansalia.hafezproject.photograph.request.PhotographRequest;
import com.lansalia.server.PhotographServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ir.acharkit.android.util.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo gallery from the photo server's stand-in, and the photo page with its tags, poem link
 * and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotographTest {

    private PhotographServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started before its URL is published, so the app never reads the property
        // before it can answer.
        server = new PhotographServer().start();
        // The arguments run: id, poem number, caption, tags, featured. The tags include a
        // duplicate and a trailing space, which the photo page must trim and deduplicate to two
        // tags.
        server.addPhotograph(1, 3, "یکم", "گل, می, گل ", true);
        server.addPhotograph(2, 3, "دوم", "شب", false);
        server.addPhotograph(3, 5, "سوم", "گل", false);
        System.setProperty(PhotographRequest.PHOTOGRAPH_API_URL_PROPERTY, server.getUrl());
    }

    @After
    public void stopServer() {
        // Clearing the property keeps this server's URL from leaking into later tests after it
        // stops.
        System.clearProperty(PhotographRequest.PHOTOGRAPH_API_URL_PROPERTY);
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about 10 seconds, and drains the main looper each time
        // so that posted callbacks run. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int count(MainActivity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Collects the text of each child of the row's tag container, in display order.
     */
    private static List<String> tags(View row) {
        List<String> tags = new ArrayList<>();
        ViewGroup tagView = row.findViewById(R.id.tag_view);
        for (int i = 0; i < tagView.getChildCount(); i++) {
            tags.add(((TextView) tagView.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    /** A premium user's gallery, once the server has answered. */
    private static MainActivity openGallery() throws InterruptedException {
        MainActivity activity = StartTest.startHome();
        // each start restores the flag from the SDK's purchases (none here); then the user pays
        await(() -> !Cache.get(AppController.PREMIUM, true));
        Cache.put(AppController.PREMIUM, true);
        click(activity.findViewById(R.id.imagewrite));
        assertTrue(activity.getCurrentFragment() instanceof PhotographFragment);
        TextView message = activity.findViewById(R.id.photograph_message);
        String loading = activity.getString(R.string.photograph_loading);
        // Loading is over when the message is hidden or shows anything other than the loading
        // string, as with the error in the server-down test.
        await(() -> message.getVisibility() == View.GONE || !message.getText().toString().equals(loading));
        return activity;
    }

    @Test
    public void galleryShowsTheFeaturedPhotosAndAllPhotosAndOpensOne() throws InterruptedException {
        MainActivity activity = openGallery();
        // Only the photo seeded as featured fills the slider, while the list holds all three
        // photos.
        assertEquals(1, count(activity, R.id.photograph_slider));
        assertEquals(3, count(activity, R.id.photograph_list));

        click(PoemTest.row(activity, R.id.photograph_slider, 0));
        assertTrue(activity.getCurrentFragment() instanceof ImagePhotographFragment);
        assertEquals("غزل شماره 3", title(activity));
        // The featured photo belongs to poem 3, and that poem's page lists both of its photos.
        assertEquals(List.of("یکم", "دوم"), PoemTest.rows(activity, R.id.image_photograph_list, R.id.caption_photograph));
    }

    @Test
    public void galleryWithoutItsServerSaysTheConnectionFailed() throws InterruptedException {
        server.stop();
        MainActivity activity = openGallery();
        TextView message = activity.findViewById(R.id.photograph_message);
        assertEquals(activity.getString(R.string.connection_error), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void photoPageListsThePoemsPhotosWithTheirOwnTagsAndOpensATagOrAPoem() throws InterruptedException {
        MainActivity activity = openGallery();
        // The second gallery row is the photo captioned دوم. Its page lists that photo first and
        // then the other photo of the same poem.
        click(PoemTest.row(activity, R.id.photograph_list, 1));

        assertEquals(List.of("دوم", "یکم"), PoemTest.rows(activity, R.id.image_photograph_list, R.id.caption_photograph));
        assertEquals(List.of("شب"), tags(PoemTest.row(activity, R.id.image_photograph_list, 0)));
        View second = PoemTest.row(activity, R.id.image_photograph_list, 1);
        assertEquals(List.of("گل", "می"), tags(second));

        // Tapping a tag opens a page titled with that tag, listing every photo that carries it.
        click(((ViewGroup) second.findViewById(R.id.tag_view)).getChildAt(0));
        assertEquals("گل", title(activity));
        assertEquals(List.of("سوم", "یکم"), PoemTest.rows(activity, R.id.image_photograph_list, R.id.caption_photograph));

        // The first photo on the tag page belongs to poem 5, so its poem link opens that poem. The
        // toolbar action then returns to the tag page.
        click(PoemTest.row(activity, R.id.image_photograph_list, 0).findViewById(R.id.photograph_to_poem));
        assertTrue(activity.getCurrentFragment() instanceof PoemFragment);
        assertEquals("غزل شماره 5", title(activity));
        click(activity.findViewById(R.id.toolbar_action));
        assertEquals("گل", title(activity));
    }

    @Test
    public void sharingAPhotoSendsItsImageWhenOnline() throws InterruptedException {
        MainActivity activity = openGallery();
        click(PoemTest.row(activity, R.id.photograph_list, 1));
        View row = PoemTest.row(activity, R.id.image_photograph_list, 0);
        ImageView image = row.findViewById(R.id.image_photograph_original);
        // Sharing is tried only after the full image has replaced the placeholder drawable.
        await(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.place_holder);

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(row.findViewById(R.id.share_photograph));
        // Offline, sharing only shows the connection-error toast and starts no activity.
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(row.findViewById(R.id.share_photograph));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The stream's file name comes from the photo's id, 2.
        assertEquals("2.jpg", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
}
