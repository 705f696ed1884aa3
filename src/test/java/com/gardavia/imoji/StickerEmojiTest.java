/*
 * Every test reaches stickeremoji as a user would. openSmileys builds MainActivity, taps its first
 * category and builds stickeremoji from the intent that tap started, so the CategoryName and
 * ImageLst extras come from MainActivity itself. Tests that share, save or add a favorite grant
 * the storage permission first; one test leaves it out to check the permission request. Results
 * are read from external storage, SharedPreferences, the media scanner shadow and the toast
 * shadow.
 */
package com.gardavia.imoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StickerEmojiTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the first category (Smileys) on the category screen and opens what it starts. */
    private static stickeremoji openSmileys() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(main.findViewById(R.id.StickerRecList), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building with that intent makes it what the activity's getIntent returns.
        stickeremoji activity = Robolectric.buildActivity(stickeremoji.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView list(stickeremoji activity) {
        return activity.findViewById(R.id.StickerRecList);
    }

    @Test
    public void browseShowsTheCategoryStickers() {
        stickeremoji activity = openSmileys();
        // The title comes from the CategoryName extra.
        assertEquals("Smileys", ((Toolbar) activity.findViewById(R.id.my_toolbar)).getTitle());
        assertEquals(3, list(activity).getChildCount());
        // lstImages follows the order of the names in ImageLst, so index 2 is the third Smileys
        // sticker.
        assertEquals(R.drawable.smiley_cool, (int) activity.lstImages.get(2).myImage);
    }

    @Test
    public void tapOrLongPressOpensTheStickerDialog() {
        stickeremoji activity = openSmileys();
        Dialog dialog = Touch.dialogOf(list(activity), 1);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialogetitle),
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        for (int button : new int[] {R.id.share_btn, R.id.save_btn, R.id.send_btn}) {
            // Opening the dialog starts exactly one animation on each of its three action buttons.
            assertEquals(1, shadowOf((View) dialog.findViewById(button)).getAnimations().size());
        }
        // The dialog is dismissed so that the long press below must show a new one.
        dialog.dismiss();

        Touch.longPress(list(activity), 0);
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareWritesTheStickerAndOffersIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stickeremoji activity = openSmileys();
        Dialog dialog = Touch.dialogOf(list(activity), 0);
        dialog.findViewById(R.id.share_btn).performClick();

        // Share writes to this same fixed name every time.
        File shared = new File(Environment.getExternalStorageDirectory(), "test.png");
        assertTrue(shared.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutStoragePermissionShareAsksForItAndWritesNothing() {
        stickeremoji activity = openSmileys();
        Dialog dialog = Touch.dialogOf(list(activity), 0);
        dialog.findViewById(R.id.share_btn).performClick();

        // Without the grant, share requests the permission, writes nothing and keeps the dialog
        // open.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "test.png").exists());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void saveWritesADatedFileAndAsksTheMediaScanner() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stickeremoji activity = openSmileys();
        Touch.dialogOf(list(activity), 2).findViewById(R.id.save_btn).performClick();

        File[] saved = Environment.getExternalStorageDirectory()
                .listFiles((dir, name) -> name.matches("ima\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}\\.png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // The saved file's path is handed to the media scanner unchanged.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
        assertTrue(ShadowToast.showedToast("Emoji is Saved in Gallery"));
        // The fixed success text was shown at some point, and the gallerysave string is the latest
        // toast.
        assertEquals(activity.getString(R.string.gallerysave), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoriteIsAddedAfterTheEarlierOnes() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One earlier favorite is seeded as raw JSON that holds only myImage.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("MyData", "[{\"myImage\":" + R.drawable.food_cake + "}]").commit();
        stickeremoji activity = openSmileys();
        // Row 1 of Smileys is smiley_wink.
        Touch.dialogOf(list(activity), 1).findViewById(R.id.send_btn).performClick();

        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("MyData", null);
        DataClass[] favorites = new Gson().fromJson(stored, DataClass[].class);
        assertEquals(2, favorites.length);
        assertEquals(R.drawable.food_cake, (int) favorites[0].myImage);
        // The new favorite is appended after the stored one, not put first.
        assertEquals(R.drawable.smiley_wink, (int) favorites[1].myImage);
        assertEquals(activity.getString(R.string.favritelist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okNavigationBackAndFavoritesLeaveAsTheySay() {
        stickeremoji activity = openSmileys();
        Dialog dialog = Touch.dialogOf(list(activity), 0);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.fav).performClick();
        assertEquals(MyFavoritePage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the favorites screen leaves this one running.
        assertFalse(activity.isFinishing());

        Touch.clickNavigation(activity.findViewById(R.id.my_toolbar));
        // Navigation finishes the screen; a fresh instance then checks the back press.
        assertTrue(activity.isFinishing());

        stickeremoji again = openSmileys();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
