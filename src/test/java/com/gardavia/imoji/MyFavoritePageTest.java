/*
 * Each test starts with write permission granted and two favorites, food_cake then animal_cat,
 * stored the way the app keeps them: a Gson JSON array of DataClass under the "MyData" key of the
 * default SharedPreferences. open() builds MyFavoritePage against that state and drains the main
 * looper. stored() decodes the key again, so a test can check what a dialog or a confirmation
 * changed. Rows are driven through Touch, and the dialogs are read back from ShadowDialog.
 */
package com.gardavia.imoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;

import de.mrapp.android.dialog.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyFavoritePageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void twoFavorites() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String favorites = new Gson().toJson(Arrays.asList(
                new DataClass(R.drawable.food_cake), new DataClass(R.drawable.animal_cat)));
        // commit() writes synchronously, so the activity built afterwards reads both favorites.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MyData", favorites).commit();
    }

    private MyFavoritePage open() {
        MyFavoritePage activity = Robolectric.buildActivity(MyFavoritePage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView list(MyFavoritePage activity) {
        return activity.findViewById(R.id.StickerRecList);
    }

    private DataClass[] stored() {
        String json = PreferenceManager.getDefaultSharedPreferences(app).getString("MyData", null);
        return new Gson().fromJson(json, DataClass[].class);
    }

    private boolean savedFileExists() {
        // Saved files start with "ima", so exactly one such file means exactly one save in this
        // test.
        return Environment.getExternalStorageDirectory().list((dir, name) -> name.startsWith("ima")).length == 1;
    }

    @Test
    public void browseShowsTheFavoritesOrAnEmptyGrid() {
        RecyclerView list = list(open());
        assertEquals(2, list.getChildCount());
        ImageView second = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.imgStickers);
        assertEquals(R.drawable.animal_cat, shadowOf(second.getDrawable()).getCreatedFromResId());

        // With the key gone, the screen shows an empty grid instead of failing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertEquals(0, list(open()).getChildCount());
    }

    @Test
    public void favoriteDialogSharesSendsAndCloses() {
        MyFavoritePage activity = open();
        Dialog dialog = Touch.dialogOf(list(activity), 0);
        dialog.findViewById(R.id.share_btn).performClick();
        // Share starts a chooser, and the send intent it offers is its EXTRA_INTENT extra.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared image is written to the fixed name test.png in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "test.png").length() > 0);
        assertFalse(dialog.isShowing());

        dialog = Touch.dialogOf(list(activity), 0);
        dialog.findViewById(R.id.send_btn).performClick();
        // Sending a sticker that is already a favorite only shows a toast; the stored count stays
        // at two, so no duplicate is added.
        assertEquals(activity.getString(R.string.alreadyfavritelist), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(2, stored().length);

        dialog = Touch.dialogOf(list(activity), 1);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveTellsOfSuccess() {
        MyFavoritePage activity = open();
        Touch.dialogOf(list(activity), 1).findViewById(R.id.save_btn).performClick();
        assertTrue(savedFileExists());
        // showedToast looks at every toast shown, so the success text is found even if another
        // toast followed it.
        assertTrue(ShadowToast.showedToast("Emoji is Saved in Gallery"));
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.notsavegallery)));
    }

    @Test
    public void longPressRemovesTheFavoriteOnlyOnYes() {
        MyFavoritePage activity = open();
        Touch.longPress(list(activity), 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView icon = ask.findViewById(android.R.id.icon);
        assertEquals(R.drawable.warning, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Declining leaves both favorites stored.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, stored().length);

        Touch.longPress(list(activity), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained so that work posted after the confirmation has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        DataClass[] left = stored();
        assertEquals(1, left.length);
        // The long-pressed first favorite is the one removed, so the cat moves to position 0.
        assertEquals(R.drawable.animal_cat, (int) left[0].myImage);
        assertEquals(1, list(activity).getChildCount());
        // Tapping the remaining row must still open one more dialog, so taps keep working on the
        // shrunken list.
        int shown = ShadowDialog.getShownDialogs().size();
        Touch.tap(list(activity), 0);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void optionsDialogSharesOrSaves() {
        MyFavoritePage activity = open();
        // userItemClick is called directly, bypassing the touch path, to show the options dialog
        // for position 0.
        activity.userItemClick(0);
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(options.isHeaderShown());
        assertEquals(R.drawable.food_cake, shadowOf(options.getHeaderIcon()).getCreatedFromResId());
        ListView items = options.getListView();
        assertEquals("Share", items.getAdapter().getItem(0).toString());
        assertEquals("Save", items.getAdapter().getItem(1).toString());
        // Item 0 is Share, which starts a chooser.
        items.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        activity.userItemClick(1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(savedFileExists());
    }

    @Test
    public void navigationAndBackLeave() {
        MyFavoritePage activity = open();
        // The navigation button finishes the screen; a second, fresh instance then checks the back
        // press.
        Touch.clickNavigation(activity.findViewById(R.id.my_toolbar));
        assertTrue(activity.isFinishing());

        MyFavoritePage again = open();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
