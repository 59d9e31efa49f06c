/*
 * Lists photos from the Unsplash API and lets the user search them. On view creation it starts
 * LoadPhotosTask for the first page of photos. A search action in the host activity's toolbar
 * field hides the current content, shows the progress bar and starts SearchTask. Each task fetches
 * JSON on a background thread with OkHttp, then on the main thread maps every entry to a
 * SuggestedPhoto and installs a new adapter. Premium users get PagedPhotosAdapter; others get
 * AdPhotosAdapter wrapped in a MoPubRecyclerAdapter that places native ads. The ad adapter stays
 * in a field so it can be destroyed when replaced or when the fragment is destroyed.
 */
package app.accounts;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.telnerix.android.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SuggestedPhotosFragment extends Fragment
{

    public View rootView;
    public ProgressBar progressBar;
    public TextView failedText;
    public TextView noResultsText;
    public RecyclerView photosList;
    public EditText searchBar;
    public ProgressBar loadingProgress;
    /**
     * Read once in onCreateView from default shared preferences; decides which adapter each task
     * installs.
     */
    public boolean isPremium;
    /**
     * Null until a non-premium load succeeds; destroyed before each replacement and in onDestroy.
     */
    public MoPubRecyclerAdapter adMapAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_suggested_photos, container, false);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        isPremium = pref.getBoolean("com.telnerix.android.PREMIUM", false);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The search field belongs to the activity's toolbar, not this fragment's layout, so the
        // host activity must supply a toolbar with a searchBar child or the listener setup below
        // throws NullPointerException.
        searchBar = (EditText) toolbar.findViewById(R.id.searchBar);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        failedText = (TextView) rootView.findViewById(R.id.failedText);
        noResultsText = (TextView) rootView.findViewById(R.id.noResultsText);
        photosList = (RecyclerView) rootView.findViewById(R.id.suggestedPhotosList);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loadingPhotosProgressBar);

        // The list's own size does not depend on its contents, so adapter changes need not
        // re-measure the RecyclerView itself.
        photosList.setHasFixedSize(true);
        photosList.setLayoutManager(new LinearLayoutManager(getContext()));

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                String query = v.getText().toString();

                // An empty query is consumed by returning true, with no search. For ""
                // codePointCount(0, 0) is 0, and any non-empty text has at least one code point,
                // so text of only spaces still searches.
                if (query.codePointCount(0, query.length()) == 0)
                    return true;

                // Only the keyboard's search action starts a task; old results and messages are
                // hidden first so nothing stale shows while it runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    failedText.setVisibility(View.GONE);
                    noResultsText.setVisibility(View.GONE);
                    photosList.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    new SearchTask().execute(new String[]{query});
                }
                // Returning false lets the default editor action handling run as well.
                return false;
            }
        });

        // Runs on every view creation, so a recreated view fetches the first page again.
        new LoadPhotosTask().execute(new String[0]);

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Releases the ad adapter's ads; the field stays null for premium users, who never get
        // one.
        if (adMapAdapter != null)
            adMapAdapter.destroy();
        super.onDestroy();
    }

    /**
     * Raw AsyncTask, so parameters and result are typed Object; doInBackground returns the
     * response body as a String, or null on an I/O failure.
     */
    public class LoadPhotosTask extends AsyncTask
    {

        @Override
        public Object doInBackground(Object[] params)
        {
            // First page of the photo list, 30 photos per page.
            String url = "https://api.unsplash.com/photos/?page=1&per_page=30&client_id=YOUR_UNSPLASH_ACCESS_KEY";

            String response = null;
            try
            {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                Request apiRequest = builder.build();

                // A new OkHttpClient per request; execute blocks until the body arrives, which is
                // why this runs in doInBackground.
                Call apiCall = new OkHttpClient().newCall(apiRequest);
                response = apiCall.execute().body().string();

            } catch (IOException e)
            {
                // Only logged; the null result makes onPostExecute show failedText.
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public void onPostExecute(Object o)
        {
            String result = (String) o;

            super.onPostExecute(result);

            // The task can finish after the fragment has left its activity; returning here avoids
            // touching views, and avoids getString, which throws on a detached fragment.
            if (!isAdded())
                return;

            if (result != null)
            {
                try
                {
                    // The list endpoint answers with a bare JSON array of photo objects.
                    JSONArray response = new JSONArray(result);

                    ArrayList<SuggestedPhoto> items = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++)
                    {
                        JSONObject current = response.getJSONObject(i);

                        // Each photo keeps its size, colour, photographer name, a profile link
                        // with referral parameters and its download_location link. Its image URLs
                        // are kept in the order raw, full, regular, small, thumb. An absent key
                        // throws JSONException, which drops the whole page and shows failedText.
                        SuggestedPhoto photo = new SuggestedPhoto(current.getInt("width"), current.getInt("height"),
                                current.getString("color"), current.getJSONObject("user").getString("name"),
                                "https://unsplash.com/@" + current.getJSONObject("user").getString("username") + "?utm_source=example_app&utm_medium=referral", new String[]{
                                current.getJSONObject("urls").getString("raw"),
                                current.getJSONObject("urls").getString("full"),
                                current.getJSONObject("urls").getString("regular"),
                                current.getJSONObject("urls").getString("small"),
                                current.getJSONObject("urls").getString("thumb")
                        }, current.getJSONObject("links").getString("download_location"));

                        items.add(photo);
                    }

                    if (isPremium)
                    {
                        // The base URL ends in "page=" so a page number can be appended; paging
                        // starts at 1, and -1 goes where SearchTask passes the total page count.
                        photosList.setAdapter(new PagedPhotosAdapter(getContext(), SuggestedPhotosFragment.this, items, "https://api.unsplash.com/photos/?page=",
                                1, -1, loadingProgress));
                    } else
                    {
                        // The adapter it replaces releases its ads first.
                        if (adMapAdapter != null)
                            adMapAdapter.destroy();
                        // The photo adapter is wrapped so MoPub can insert native ads between its
                        // rows.
                        adMapAdapter = new MoPubRecyclerAdapter(getActivity(),
                                new AdPhotosAdapter(getContext(), SuggestedPhotosFragment.this, items, "https://api.unsplash.com/photos/?page=",
                                        1, -1, loadingProgress));

                        // One renderer per ad layout is built: MoPub static ads, Google Play
                        // Services ads and Facebook ads, each binding ad fields to view ids in its
                        // own layout.
                        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.mopub_native_ad_layout)
                                        .titleId(R.id.native_title)
                                        .textId(R.id.native_text)
                                        .mainImageId(R.id.native_main_image)
                                        .iconImageId(R.id.native_icon_image)
                                        .callToActionId(R.id.native_cta)
                                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                        .build()
                        );

                        MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(R.layout.google_native_ad_layout)
                                .mediaLayoutId(R.id.ad_media)
                                .iconImageId(R.id.ad_app_icon)
                                .titleId(R.id.ad_headline)
                                .textId(R.id.ad_body)
                                .callToActionId(R.id.ad_call_to_action)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .addExtra("key_price", R.id.ad_price)
                                .addExtra("key_store", R.id.ad_store)
                                .addExtra("key_advertiser", R.id.ad_advertiser)
                                .build();

                        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(mediaViewBinder);

                        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                                new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.facebook_native_ad_layout)
                                        .titleId(R.id.native_ad_title)
                                        .textId(R.id.native_ad_body)
                                        .mediaViewId(R.id.native_ad_media)
                                        .adIconViewId(R.id.native_ad_icon)
                                        .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                        .callToActionId(R.id.native_ad_call_to_action)
                                        .build()
                        );

                        // Renderers are registered and the adapter is attached before loadAds
                        // requests ads for the configured ad unit.
                        adMapAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
                        adMapAdapter.registerAdRenderer(facebookAdRenderer);
                        adMapAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
                        photosList.setAdapter(adMapAdapter);

                        adMapAdapter.loadAds(getString(R.string.mopub_native_ad_unit_id));
                    }

                    // Reached only after an adapter is set; a parse error skips this and shows
                    // failedText instead.
                    progressBar.setVisibility(View.GONE);
                    photosList.setVisibility(View.VISIBLE);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    failedText.setVisibility(View.VISIBLE);
                }
            } else
            {
                // No response: no adapter is changed and the failure text replaces the progress
                // bar.
                progressBar.setVisibility(View.GONE);
                failedText.setVisibility(View.VISIBLE);
            }
        }
    }

    public class SearchTask extends AsyncTask
    {
        /**
         * Set in doInBackground to the URL-encoded text and read again in onPostExecute to build
         * the paging URL; AsyncTask makes the background write visible there.
         */
        public String query;

        @Override
        public Object doInBackground(Object[] params)
        {
            // The caller passes a String[] whose first element is the raw query.
            query = ((String[]) params)[0];

            String response = null;
            try
            {
                // The query goes into the request URL, so it has to be URL-encoded
                query = URLEncoder.encode(query, "UTF-8");

                // With encoding, "red car" appears as "red+car" here. UnsupportedEncodingException
                // is an IOException, so the catch below also covers encoding.
                String url = "https://api.unsplash.com/search/photos/?query=" + query + "&page=1&per_page=30&client_id=YOUR_UNSPLASH_ACCESS_KEY";

                Request.Builder builder = new Request.Builder();
                builder.url(url);
                Request apiRequest = builder.build();

                Call apiCall = new OkHttpClient().newCall(apiRequest);
                response = apiCall.execute().body().string();

            } catch (IOException e)
            {
                // Only logged; the null result makes onPostExecute show failedText.
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public void onPostExecute(Object o)
        {
            String result = (String) o;

            super.onPostExecute(result);

            if (!isAdded())
                return;

            if (result != null)
            {
                try
                {
                    // Search answers with an object: photos sit under results and the page count
                    // under total_pages.
                    JSONArray response = new JSONObject(result).getJSONArray("results");

                    // No matches: noResultsText replaces the progress bar and the current adapter
                    // is left in place, with the list still hidden since the search began.
                    if (response.length() == 0)
                    {
                        progressBar.setVisibility(View.GONE);
                        noResultsText.setVisibility(View.VISIBLE);
                        return;
                    }

                    ArrayList<SuggestedPhoto> items = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++)
                    {
                        JSONObject current = response.getJSONObject(i);

                        // Built the same way as in LoadPhotosTask, so a change to the photo fields
                        // has to be made in both.
                        SuggestedPhoto photo = new SuggestedPhoto(current.getInt("width"), current.getInt("height"),
                                current.getString("color"), current.getJSONObject("user").getString("name"),
                                "https://unsplash.com/@" + current.getJSONObject("user").getString("username") +
                                        "?utm_source=example_app&utm_medium=referral", new String[]{
                                current.getJSONObject("urls").getString("raw"),
                                current.getJSONObject("urls").getString("full"),
                                current.getJSONObject("urls").getString("regular"),
                                current.getJSONObject("urls").getString("small"),
                                current.getJSONObject("urls").getString("thumb")
                        }, current.getJSONObject("links").getString("download_location"));

                        items.add(photo);
                    }

                    if (isPremium)
                    {
                        // Paging continues from page 1 of the same encoded query, up to
                        // total_pages, which is read again from the raw response.
                        photosList.setAdapter(new PagedPhotosAdapter(getContext(), SuggestedPhotosFragment.this, items,
                                "https://api.unsplash.com/search/photos/?query=" + query + "&page=", 1,
                                new JSONObject(result).getInt("total_pages"), loadingProgress));
                    } else
                    {
                        // Unlike the first load, no Google Play Services renderer is registered
                        // for search results.
                        // The adapter it replaces releases its ads first.
                        if (adMapAdapter != null)
                            adMapAdapter.destroy();
                        adMapAdapter = new MoPubRecyclerAdapter(getActivity(),
                                new AdPhotosAdapter(getContext(), SuggestedPhotosFragment.this, items,
                                        "https://api.unsplash.com/search/photos/?query=" + query + "&page=", 1,
                                        new JSONObject(result).getInt("total_pages"), loadingProgress));

                        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.mopub_native_ad_layout)
                                        .titleId(R.id.native_title)
                                        .textId(R.id.native_text)
                                        .mainImageId(R.id.native_main_image)
                                        .iconImageId(R.id.native_icon_image)
                                        .callToActionId(R.id.native_cta)
                                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                        .build()
                        );

                        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                                new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.facebook_native_ad_layout)
                                        .titleId(R.id.native_ad_title)
                                        .textId(R.id.native_ad_body)
                                        .mediaViewId(R.id.native_ad_media)
                                        .adIconViewId(R.id.native_ad_icon)
                                        .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                        .callToActionId(R.id.native_ad_call_to_action)
                                        .build()
                        );

                        adMapAdapter.registerAdRenderer(facebookAdRenderer);
                        adMapAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
                        photosList.setAdapter(adMapAdapter);

                        adMapAdapter.loadAds(getString(R.string.mopub_native_ad_unit_id));
                    }

                    progressBar.setVisibility(View.GONE);
                    photosList.setVisibility(View.VISIBLE);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    failedText.setVisibility(View.VISIBLE);
                }
            } else
            {
                // No response: the previous adapter stays in place but hidden, and failedText is
                // shown.
                progressBar.setVisibility(View.GONE);
                failedText.setVisibility(View.VISIBLE);
            }
        }
    }
}
