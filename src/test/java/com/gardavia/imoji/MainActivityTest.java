package com.gardavia.imoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This has no scheme, so a test can require https in front of it or accept either http or
     * https.
     */
    private static final String WEB_PAGE = "://play.google.com/store/apps/details?id=com.gardavia.imoji";

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This runs work posted during setup, such as the onAdLoaded callback, before any check.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.StickerRecList);
    }

    /** Picks an item of the inflated menu_main, as a user does from the action bar. */
    private void pick(int id) {
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // The test fails if the item is missing from the menu or its action isn't handled.
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
    }

    private Intent next() {
        // Each call removes the intent it returns, so successive calls walk the starts in order
        // and give null once none are left, as the tap test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Makes only the web browser handle ACTION_VIEW, so that a market:// start fails. */
    private void onlyBrowserInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only http and https are matched, so a market: URI finds no handler while the web page
        // does.
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** Picks the item with a store app there, then with only a browser: returns the page opened then. */
    private String storeThenWebPage(int item) {
        pick(item);
        // Starts are not checked before onlyBrowserInstalled runs, so the store intent is recorded
        // exactly as sent.
        assertEquals("market://details?id=com.gardavia.imoji", next().getDataString());
        onlyBrowserInstalled();
        pick(item);
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        return web.getDataString();
    }

    private boolean adShown() {
        return ShadowLog.getLogsForTag("Ads").size() > 0;
    }

    @Test
    public void browseShowsOneImagePerCategory() {
        assertEquals("Disney Land Stickers", activity.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.adView));
        int[] images = {R.drawable.cat_smileys, R.drawable.cat_animals, R.drawable.cat_food};
        // The number of attached rows equals the item count only while every row fits on screen.
        assertEquals(images.length, list.getChildCount());
        for (int i = 0; i < images.length; i++) {
            ImageView image = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.imgEmoji);
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void assetReadingDropsEmptyEntriesAndMissingFiles() {
        assertArrayEquals(new String[] {"a", "b"},
                DataClass.removeEmptyEntries(new String[] {"", "a", null, "", "b", ""}));
        // A missing asset yields an empty string rather than an exception.
        assertEquals("", DataClass.ExtractData(activity, "no-such-file.txt"));
        assertEquals("Smileys", activity.lstImages.get(0).myName);
        assertEquals(3, activity.lstImages.get(0).mylist.length);
    }

    @Test
    public void tapOrLongPressOpensTheCategory() {
        Touch.tap(list, 1);
        Intent tapped = next();
        assertEquals(stickeremoji.class.getName(), tapped.getComponent().getClassName());
        assertEquals("Animals", tapped.getStringExtra("CategoryName"));
        // Every name in ImageLst is followed by \r\n, the last one too.
        assertEquals("animal_cat\r\nanimal_dog\r\n", tapped.getStringExtra("ImageLst"));
        assertTrue(adShown());

        Touch.longPress(list, 2);
        Intent pressed = next();
        assertEquals("Food", pressed.getStringExtra("CategoryName"));
        assertEquals("food_apple\r\nfood_cake\r\nfood_pizza\r\n", pressed.getStringExtra("ImageLst"));
        // Null here proves that the two gestures started exactly two activities.
        assertNull(next());
    }

    @Test
    public void rateOpensTheStorePageOrTheWebPage() {
        String page = storeThenWebPage(R.id.action_settings);
        // Unlike the store item, rate may fall back to http as well as to https.
        assertTrue(page.startsWith("http") && page.endsWith(WEB_PAGE));
    }

    @Test
    public void shareSendsTheStoreLink() {
        pick(R.id.sharethis);
        Intent send = next();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https" + WEB_PAGE));
    }

    @Test
    public void storeOpensTheStorePageOrTheWebPage() {
        assertEquals("https" + WEB_PAGE, storeThenWebPage(R.id.store));
    }

    @Test
    public void facebookOpensThePage() {
        pick(R.id.fb);
        Intent page = next();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/exampledev", page.getDataString());
    }

    @Test
    public void developerSupportWritesAMail() {
        pick(R.id.DeveloperSupport);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent it offers as its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback for Imoji", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void favoritesOpensTheFavoritesScreen() {
        pick(R.id.fav);
        assertEquals(MyFavoritePage.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void onlyTheThirdBackPressLeaves() {
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.leveapp), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // The second press adds no toast, so the count stays at the first press's one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The looper is drained so that a finish done in posted work is also seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(adShown());
    }
}
