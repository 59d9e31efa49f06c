/*
 * Adds no behaviour of its own: every constructor argument passes straight to PagedPhotosAdapter,
 * so the photo list, the page counters and the loading indicator are all held and updated there.
 */
package app.accounts;

import android.content.Context;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * The photos adapter of free users: SuggestedPhotosFragment wraps it in MoPubRecyclerAdapter,
 * which places native ads between the photos and hands the photo rows and their change notices
 * through, so paging works as in PagedPhotosAdapter.
 */
public class AdPhotosAdapter extends PagedPhotosAdapter {

    public AdPhotosAdapter(Context context, SuggestedPhotosFragment fragment, ArrayList<SuggestedPhoto> photos,
                           String pageBaseUrl, int page, int totalPages, ProgressBar loadingProgress) {
        super(context, fragment, photos, pageBaseUrl, page, totalPages, loadingProgress);
    }
}
