/*
 * Exercises the main screen's content tab and the photo preview against ApiServer's photo
 * endpoints. openContentTab builds the main activity, moves its pager to the tab and stores the
 * SuggestedPhotosFragment in tab, which count, scrollToEndAndAwait, search and item all read.
 * Loading is asynchronous, so each helper polls with ApiHost.await until the progress bar or
 * footer spinner is hidden or the expected count is reached. started and preview cover the screens
 * a photo opens: the preview and the post composer.
 */
package com.telnerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.accounts.SuggestedPhotosFragment;

import com.telnerix.android.testing.ApiHost;
import com.telnerix.stubs.server.ApiServer;

import java.io.File;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's content tab (suggested photos) and the photo preview, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SuggestedPhotosTest {

    @Rule
    public final ApiHost host = new ApiHost();

    private MainActivity main;
    private SuggestedPhotosFragment tab;

    private void openContentTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 2 of the pager is the content tab; the fragment is then found by type among the
        // activity's fragments.
        main.viewPager.setCurrentItem(2);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SuggestedPhotosFragment) tab = (SuggestedPhotosFragment) f;
        // progressBar covers the first page load and is hidden after success and failure alike.
        ApiHost.await(() -> tab.progressBar.getVisibility() == View.GONE);
    }

    private int count() {
        return tab.photosList.getAdapter().getItemCount();
    }

    private void scrollToEndAndAwait(int expected) {
        // Bringing the last item into view requests the next page. The wait needs both the new
        // count and the hidden footer spinner, so the count is never read in the middle of an
        // update.
        tab.photosList.scrollToPosition(count() - 1);
        ApiHost.await(() -> count() == expected && tab.loadingProgress.getVisibility() == View.GONE);
    }

    private void search(String query) {
        main.searchBar.setText(query);
        // The search starts on the keyboard's search action, not on text changes.
        main.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ApiHost.await(() -> tab.progressBar.getVisibility() == View.GONE);
    }

    private View item(int position, int id) {
        // Only rows that have been laid out have a holder; for any other position
        // findViewHolderForAdapterPosition returns null.
        RecyclerView.ViewHolder holder = tab.photosList.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(id);
    }

    /** The next activity the main screen started of that class (the accounts tab may start the login first). */
    private Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        // Drains started activities until one of the wanted class appears; any others, such as a
        // login screen, are consumed and dropped.
        ApiHost.await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    private static PhotoPreviewActivity preview(Intent intent) {
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ImageView photo = preview.findViewById(R.id.photoView);
        // Either outcome ends the wait: a drawable is shown, or the activity is finishing after a
        // failed load.
        ApiHost.await(() -> photo.getDrawable() != null || preview.isFinishing());
        return preview;
    }

    @Test
    public void browsingShowsTheFirstPageAndLoadsTheNextOnScroll() {
        // With 35 photos the first page shows 30, and scrolling to the end loads the remaining 5.
        ApiServer.setPhotoCount(35);
        openContentTab();
        assertEquals(View.VISIBLE, tab.photosList.getVisibility());
        assertEquals(30, count());
        scrollToEndAndAwait(35);
    }

    @Test
    public void aFailedFirstPageShowsFailedText() {
        ApiServer.failNext("api.unsplash.com/photos", 500);
        openContentTab();
        assertEquals(View.VISIBLE, tab.failedText.getVisibility());
        assertEquals(View.GONE, tab.photosList.getVisibility());
    }

    @Test
    public void searchLoadsResultsPageByPageUpToTotalPagesAndTellsWhenNothingMatches() {
        // With 340 photos, "city night" yields 20 results, while "city" fills a first page of 30
        // that grows to 50 on scroll.
        ApiServer.setPhotoCount(340);
        openContentTab();
        search("city night");
        assertEquals(20, count());
        search("city");
        assertEquals(30, count());
        scrollToEndAndAwait(50);
        // total_pages is 2: the end of page 2 asks for nothing more, so this failure is still pending.
        ApiServer.failNext("api.unsplash.com/search/photos", 500);
        scrollToEndAndAwait(50);
        // This new search receives the pending failure and shows failedText.
        search("city");
        assertEquals(View.VISIBLE, tab.failedText.getVisibility());
        search("volcano");
        assertEquals(View.VISIBLE, tab.noResultsText.getVisibility());
        assertEquals(View.GONE, tab.photosList.getVisibility());
    }

    @Test
    public void aPhotoOpensThePreviewWithItsUrlAndAFailedLoadClosesIt() {
        openContentTab();
        assertEquals("Photo by Ana Field", ((TextView) item(0, R.id.userName)).getText().toString());
        item(0, R.id.photo).performClick();
        Intent intent = started(PhotoPreviewActivity.class);
        // The preview receives the first photo's regular-size image URL.
        assertTrue(intent.getStringExtra("photoUrl").contains("unsplash-ph01-regular"));
        PhotoPreviewActivity preview = preview(intent);
        assertNotNull(((ImageView) preview.findViewById(R.id.photoView)).getDrawable());
        assertEquals(View.GONE, preview.findViewById(R.id.progressBar).getVisibility());

        // An unknown image URL fails to load, so the preview finishes itself and shows a toast.
        PhotoPreviewActivity broken = preview(new Intent(main, PhotoPreviewActivity.class)
                .putExtra("photoUrl", "https://images.telnerix.test/nothing-here"));
        assertTrue(broken.isFinishing());
        assertEquals(broken.getString(R.string.an_error_occurred_cannot_load_picture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLocalImageOpensInThePreview() throws Exception {
        // A local file Uri is passed as data, with the type string "photoUri" as the code has it.
        PhotoPreviewActivity preview = preview(new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .setDataAndType(PostComposeTest.picture(), "photoUri"));
        assertNotNull(((ImageView) preview.findViewById(R.id.photoView)).getDrawable());
    }

    @Test
    public void usingAPhotoStartsAPostWithItAndItsCredit() {
        openContentTab();
        item(0, R.id.postButton).performClick();
        Intent post = started(PostActivity.class);
        assertEquals(Intent.ACTION_SEND, post.getAction());
        assertEquals("suggestedPhoto", post.getType());
        // The post intent carries the saved photo as a non-empty file and the credit text as its
        // message.
        assertTrue(new File(post.getData().getPath()).length() > 0);
        assertEquals("Photo by Ana Field on Unsplash", post.getStringExtra("message"));
        // The composer (camera Uri under the host's external storage) attaches the photo.
        PostFragment composer = PostComposeTest.open(post);
        PostComposeTest.crop(composer);
        assertEquals(1, composer.attachedImages.size());
        ApiHost.await(() -> !ApiServer.records("unsplashDownload").isEmpty());
        // Using the photo records one download at ApiServer, under the photo's ID.
        assertEquals("ph01", ApiServer.records("unsplashDownload").get(0).get("id"));
    }
}
