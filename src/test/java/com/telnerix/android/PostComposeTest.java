/*
 * Robolectric tests of the post composer: PostActivity is built from an intent, its PostFragment
 * is fetched, and its inputs, account chooser and image picker are driven by clicks. open, share,
 * choose, picture and crop are helpers that PostScheduleTest also uses. Every image, whether
 * shared, from the gallery or from the camera, first starts a crop request; crop answers it and
 * feeds the result back, so each image flow calls crop once per request. ApiHost.saveAccounts
 * stores the accounts that the chooser lists, and every test that needs accounts calls it before
 * open.
 */
package com.telnerix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.accounts.AccountItem;

import com.telnerix.android.testing.ApiHost;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2 of the composer: share in, choose accounts, the enabling rules, images. */
@RunWith(RobolectricTestRunner.class)
public class PostComposeTest {

    @Rule
    public final ApiHost host = new ApiHost();

    /**
     * Builds and resumes the activity, then looks the fragment up by its layout id; the cast
     * returns null if no fragment sits there.
     */
    static PostFragment open(Intent intent) {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        return (PostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.postFragment);
    }

    /**
     * An explicit SEND intent with a MIME type, the shape that a share from another app takes once
     * it resolves to PostActivity.
     */
    static Intent share(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .setAction(Intent.ACTION_SEND).setType(type);
    }

    /** Opens the accounts dialog and ticks the rows at the given positions. */
    static void choose(PostFragment fragment, int... rows) {
        // The looper is idled so that the dialog shows, and layout binds the rows so that holders
        // exist at each position.
        fragment.addAccountsButton.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.accountsList);
        ApiHost.layout(list);
        // Each click toggles that row's account, so a later choose(fragment, 0) unticks the
        // account at row 0.
        for (int row : rows) list.findViewHolderForAdapterPosition(row).itemView.performClick();
        dialog.dismiss();
    }

    @Test
    public void sharedTextFillsMessageAndTwitterLimitAppliesOnlyWhileTwitterIsChosen() throws Exception {
        ApiHost.saveAccounts(new AccountItem("Twitter", null, "Ann", "@ann", false, "11"),
                new AccountItem("Facebook", null, "Ann F", "", false, "22"));
        PostFragment fragment = open(share("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello"));
        assertEquals("Hello", fragment.messageInput.getText().toString());

        choose(fragment, 0, 1);
        assertEquals(2, fragment.selectedAccountsLayout.getChildCount());
        assertEquals(View.GONE, fragment.addAccountsButton.getVisibility());
        // networkCounts holds one count per network slot; with the Twitter and Facebook accounts
        // ticked, slots 0 and 2 are 1.
        assertArrayEquals(new int[]{1, 0, 1, 0}, fragment.networkCounts);
        // The counter shows the characters left under the Twitter limit: "Hello" has 5 characters,
        // so 280 - 5 = 275.
        assertEquals("275", fragment.charsCountText.getText().toString());
        assertTrue(fragment.postButton.isEnabled());

        // 281 characters is one past the limit, which gives -1 and disables all three actions.
        char[] longText = new char[281];
        Arrays.fill(longText, 'a');
        fragment.messageInput.setText(new String(longText));
        assertEquals("-1", fragment.charsCountText.getText().toString());
        assertFalse(fragment.postButton.isEnabled() || fragment.scheduleButton.isEnabled() || fragment.saveButton.isEnabled());

        // Without the Twitter account the same text may go out.
        choose(fragment, 0);
        // Row 0 held the Twitter account, so its click unticks it and only the Facebook slot
        // remains.
        assertArrayEquals(new int[]{0, 0, 1, 0}, fragment.networkCounts);
        // The ticked row, recycled for the unticked account, leaves the choice as it was.
        fragment.addAccountsButton.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.accountsList);
        ApiHost.layout(list);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(1), 0);
        ShadowDialog.getLatestDialog().dismiss();
        assertArrayEquals(new int[]{0, 0, 1, 0}, fragment.networkCounts);
        assertEquals(1, fragment.selectedAccountsLayout.getChildCount());
        // Without the Twitter account the counter is INVISIBLE, which keeps its space, and the
        // 281-character text is allowed.
        assertEquals(View.INVISIBLE, fragment.charsCountText.getVisibility());
        assertTrue(fragment.postButton.isEnabled() && fragment.scheduleButton.isEnabled());

        // A blank message with no image can't be posted, saved or scheduled.
        fragment.messageInput.setText("  \n ");
        assertFalse(fragment.postButton.isEnabled() || fragment.scheduleButton.isEnabled() || fragment.saveButton.isEnabled());
    }

    @Test
    public void withNoAccountsTheButtonShakesAndTells() throws Exception {
        PostFragment fragment = open(new Intent(RuntimeEnvironment.getApplication(), PostActivity.class));
        // With no saved accounts the button animates and shows a toast instead of opening the
        // chooser, so no dialog has ever been shown.
        fragment.addAccountsButton.performClick();
        assertNotNull(fragment.addAccountsButton.getAnimation());
        assertEquals(fragment.getString(R.string.you_don_t_have_any_connected_accounts), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sharedImageGoesThroughTheCropperAndIsAttached() throws Exception {
        Uri picture = picture();
        ApiHost.saveAccounts(new AccountItem("Linkedin", null, "Lin", "", false, "33"));
        PostFragment fragment = open(share("image/*").putExtra(Intent.EXTRA_STREAM, picture));
        // The shared stream must start a crop request first, and the thumbnail appears only after
        // crop hands the result back.
        crop(fragment);
        assertEquals(1, fragment.attachedImagesLayout.getChildCount());
        // The attached uri is the cropper's content uri, not the file uri that was shared.
        assertEquals("content", fragment.attachedImages.get(0).getScheme());
        // An image alone, with no text, may be posted.
        assertTrue(fragment.postButton.isEnabled());

        View thumbnail = fragment.attachedImagesLayout.getChildAt(0);
        // Tapping a thumbnail previews exactly that image's uri.
        thumbnail.performClick();
        Intent preview = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(fragment.attachedImages.get(0), preview.getData());

        // Removing the only image, with no text, leaves nothing to post.
        thumbnail.findViewById(R.id.removeImageButton).performClick();
        assertEquals(0, fragment.attachedImages.size());
        assertFalse(fragment.postButton.isEnabled());

        // With LinkedIn chosen even the first image, here picked from the gallery, brings the note.
        choose(fragment, 0);
        shadowOf(fragment.getActivity().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment.addImageButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity host = shadowOf(fragment.getActivity());
        ShadowActivity.IntentForResult gallery = host.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery result carries the picked uri as data, and that uri is then sent to the
        // cropper.
        host.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        crop(fragment);
        assertEquals(1, fragment.attachedImagesLayout.getChildCount());
        // The note is read from the latest dialog's message after cropping.
        TextView note = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(fragment.getString(R.string.one_image_to_instagram_warning), note.getText().toString());
    }

    @Test
    public void cameraShotsGoThroughTheCropperUpToFourImages() throws Exception {
        PostFragment fragment = open(new Intent(RuntimeEnvironment.getApplication(), PostActivity.class));
        // Registers an activity that handles IMAGE_CAPTURE so the camera choice resolves to an
        // app.
        ShadowPackageManager apps = shadowOf(fragment.getActivity().getPackageManager());
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Shoot");
        apps.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(camera, capture);
        shadowOf(fragment.getActivity().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentResolver files = fragment.getActivity().getContentResolver();
        ShadowActivity host = shadowOf(fragment.getActivity());
        for (int i = 1; i <= 4; i++) {
            fragment.addImageButton.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult shot = host.getNextStartedActivityForResult();
            // The camera request names a uri under the app's file provider as EXTRA_OUTPUT; the
            // result comes back with null data, so the fragment has to read the picture from the
            // uri it chose itself.
            Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.telnerix.android.fileprovider", output.getAuthority());
            try (OutputStream out = files.openOutputStream(output)) {
                out.write(java.nio.file.Files.readAllBytes(new File(picture().getPath()).toPath())); // what the camera app does
            }
            host.receiveResult(shot.intent, Activity.RESULT_OK, null);
            crop(fragment);
            // Each round adds one thumbnail, counting 1 to 4.
            assertEquals(i, fragment.attachedImagesLayout.getChildCount());
        }
        // A fifth tap starts nothing: the four-image limit is checked before any picker opens, and
        // the button shakes and a toast appears instead.
        fragment.addImageButton.performClick();
        assertNull(host.getNextStartedActivityForResult());
        assertNotNull(fragment.addImageButton.getAnimation());
        assertEquals(fragment.getString(R.string.you_cannot_add_more_than_4_images_in_one_post), ShadowToast.getTextOfLatestToast());
    }

    /** A small PNG file, as another app would share it. */
    static Uri picture() throws Exception {
        // The file is written to the cache dir and returned as a file uri; the camera test reads
        // its path as well as using the uri.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 bitmap keeps the file small; PNG is lossless, so the quality value has no
            // effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(picture);
    }

    /** Runs the cropper stand-in on the request the fragment made and hands its answer back. */
    static void crop(PostFragment fragment) {
        // Builds CropImageActivity from the fragment's own pending request and only creates it, so
        // its result must already be OK after onCreate.
        ShadowActivity host = shadowOf(fragment.getActivity());
        ShadowActivity.IntentForResult request = host.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).create();
        ShadowActivity shadowCropper = shadowOf(cropper.get());
        assertEquals(Activity.RESULT_OK, shadowCropper.getResultCode());
        // That result intent goes back to the fragment, and idling lets the fragment attach the
        // image before the caller asserts.
        host.receiveResult(request.intent, Activity.RESULT_OK, shadowCropper.getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
