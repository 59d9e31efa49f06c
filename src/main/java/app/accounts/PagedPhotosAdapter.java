/*
 * RecyclerView adapter showing suggested photos from a growing list. Binding the last row is the
 * paging trigger. It starts a PageTask on the next page URL, shows loadingProgress, and sets
 * loading so only one page request runs at a time. PageTask parses the reply on the main thread,
 * appends the photos, advances page and notifies the inserted range. usePhoto also uses PageTask,
 * with a second argument that marks the reply as ignored, and then hands a Glide-cached file to
 * PostActivity. Attribution and the composer are the only ways a photo leaves this adapter.
 */
package app.accounts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telnerix.android.GlideApp;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnerix.android.PhotoPreviewActivity;
import com.telnerix.android.PostActivity;
import com.telnerix.android.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The suggested photos, page by page: binding the last photo loads the next page from
 * pageBaseUrl (ending in "page=") until totalPages is reached, or, when it is unknown (-1), until
 * a page comes back empty. A photo opens PhotoPreviewActivity; its post button starts a post
 * with the photo and its credit.
 */
public class PagedPhotosAdapter extends RecyclerView.Adapter<PagedPhotosAdapter.PhotoHolder> {
    /**
     * Used for inflating, Glide, resources and starting PostActivity.
     */
    public Context context;
    /**
     * Starts the browser and preview activities, and its isAdded gates page results.
     */
    public SuggestedPhotosFragment fragment;
    /**
     * Shared with the caller; PageTask appends to this same list, and notifyItemRangeInserted
     * relies on it.
     */
    public ArrayList<SuggestedPhoto> photos;
    /**
     * The page number is appended directly, so the value must end ready for a number.
     */
    public String pageBaseUrl;
    /**
     * The last page already in photos; the next request asks for page + 1.
     */
    public int page;
    /**
     * -1 means unknown. Once an empty page arrives, it is set equal to page so paging stops.
     */
    public int totalPages;
    public ProgressBar loadingProgress;
    /**
     * True from the start of a page request until its onPostExecute runs; it keeps repeated binds
     * of the last row from starting parallel requests.
     */
    public boolean loading;

    public PagedPhotosAdapter(Context context, SuggestedPhotosFragment fragment, ArrayList<SuggestedPhoto> photos,
                              String pageBaseUrl, int page, int totalPages, ProgressBar loadingProgress) {
        this.context = context;
        this.fragment = fragment;
        this.photos = photos;
        this.pageBaseUrl = pageBaseUrl;
        this.page = page;
        this.totalPages = totalPages;
        this.loadingProgress = loadingProgress;
    }

    /**
     * Holds the views of one item_suggested_photo row.
     */
    public static class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public TextView userName;
        public View postButton;

        public PhotoHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.photo);
            userName = view.findViewById(R.id.userName);
            postButton = view.findViewById(R.id.postButton);
        }
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_suggested_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // The height below uses integer math. A 1080 px wide screen and a 4000 x 3000 photo give
        // 1080 * 3000 / 4000 = 810 px. Math.max turns a zero width into 1 instead of dividing by
        // zero.
        final SuggestedPhoto photo = photos.get(position);
        // The photo's own colour fills its place, at its aspect ratio, until it arrives.
        holder.photo.getLayoutParams().height =
                context.getResources().getDisplayMetrics().widthPixels * photo.height / Math.max(photo.width, 1);
        // photo.color must be a colour string Color.parseColor accepts; otherwise it throws
        // IllegalArgumentException.
        holder.photo.setBackgroundColor(Color.parseColor(photo.color));
        // urls needs at least three entries; index 2 is also the size sent to the preview and to
        // the composer.
        GlideApp.with(context).load(photo.urls[2]).into(holder.photo);
        holder.userName.setText(context.getString(R.string.photo_by_x, photo.userName));
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photographer's profile URL through the fragment with ACTION_VIEW.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(photo.userProfileUrl)));
            }
        });
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoPreviewActivity.class);
                // PhotoPreviewActivity reads the image address from this extra key.
                intent.putExtra("photoUrl", photo.urls[2]);
                fragment.startActivity(intent);
            }
        });
        holder.postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePhoto(photo);
            }
        });
        // Paging runs only from the last row, only when no request is pending, and only while
        // pages may remain. With page 2 and totalPages 5 the request goes out; with page 5 and
        // totalPages 5 it does not; with totalPages -1 it always does.
        if (position == photos.size() - 1 && !loading && (totalPages == -1 || page < totalPages)) {
            // Set before the task starts so the next bind of this row cannot queue a second
            // request.
            loading = true;
            loadingProgress.setVisibility(View.VISIBLE);
            // With page 2 the URL becomes pageBaseUrl + "3&per_page=30" plus the client id, so
            // each page adds up to 30 photos.
            new PageTask().execute(pageBaseUrl + (page + 1) + "&per_page=30&client_id=YOUR_UNSPLASH_ACCESS_KEY");
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Tells Unsplash the photo is used (its download_location), fetches it into Glide's cache and
     * opens the composer with it (PostFragment's SEND type "suggestedPhoto") and its credit.
     */
    public void usePhoto(final SuggestedPhoto photo) {
        // The second argument makes isPage false, so the reply is ignored and loading and the
        // progress bar are left alone. The separator is "&" when downloadLocation already has a
        // query, and "?" otherwise.
        new PageTask().execute(photo.downloadLocation + (photo.downloadLocation.contains("?") ? "&" : "?")
                + "client_id=YOUR_UNSPLASH_ACCESS_KEY", null);
        // asFile makes Glide hand over the cached file rather than a bitmap, so PostActivity gets
        // a file Uri to read.
        GlideApp.with(context).asFile().load(photo.urls[2]).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                Intent intent = new Intent(context, PostActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                // The type is the custom string "suggestedPhoto", not a MIME type, and it is
                // paired with the file Uri.
                intent.setDataAndType(Uri.fromFile(file), "suggestedPhoto");
                intent.putExtra("message", context.getString(R.string.photo_by_x_on_unsplash, photo.userName));
                context.startActivity(intent);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Toast.makeText(context, context.getString(R.string.an_error_occurred_while_loading_the_photo),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** GET of a page (or, with a second argument, a call whose answer is not needed). */
    public class PageTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the main thread.
         */
        public boolean isPage;

        @Override
        protected String doInBackground(String... urls) {
            // One URL means a page request; any extra argument marks a call whose answer is
            // dropped.
            isPage = urls.length == 1;
            try {
                // A failed request returns null through the catch below, which onPostExecute
                // treats as no page.
                return new OkHttpClient().newCall(new Request.Builder().url(urls[0]).build()).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Answers to usePhoto's call stop here, without touching the paging state.
            if (!isPage)
                return;
            // Reset before the null and isAdded checks, so a failed or abandoned request still
            // lets the next bind of the last row retry it.
            loading = false;
            loadingProgress.setVisibility(View.GONE);
            // A detached fragment gets no new items, and page stays the same.
            if (result == null || !fragment.isAdded())
                return;
            try {
                // The latest photos come as a bare array, search results as {total_pages, results}.
                Object answer = new JSONTokener(result).nextValue();
                JSONArray items = answer instanceof JSONArray ? (JSONArray) answer
                        : ((JSONObject) answer).getJSONArray("results");
                // The first new index, for the range notice. For example, 30 photos plus 30 more
                // inserts from 30 with a count of 30.
                int start = photos.size();
                for (int i = 0; i < items.length(); i++)
                    photos.add(SuggestedPhoto.fromJson(items.getJSONObject(i)));
                // An empty page still advances page. From page 4, an empty page 5 leaves page and
                // totalPages at 5, and the check in onBindViewHolder stops paging.
                page++;
                if (items.length() == 0)
                    totalPages = page;
                // A count of 0 is passed for an empty page; the notice then changes nothing.
                notifyItemRangeInserted(start, items.length());
            } catch (JSONException | ClassCastException e) {
                // A malformed page is dropped; reaching the end again retries it.
                e.printStackTrace();
            }
        }
    }
}
