/*
 * Shows the saved accounts in a swipeable list and, for users without the premium flag, keeps an
 * interstitial ad loaded. When no accounts are stored, onCreateView launches the first-login
 * screen with request code 2000, and onActivityResult finishes the host activity when that screen
 * returns. Otherwise an adapter that shares the fragment's interstitial backs the list, and an
 * ItemTouchHelper handles swipes. loadInterstitialAd, retryLoadInterstitial and the ad listener
 * form a retry loop: they reload five seconds after a failure or an uninitialized SDK, and again
 * after each dismissal, stopping once the fragment is no longer added.
 */
package app.accounts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;
import com.telnerix.android.SmartRecyclerView;

import java.util.ArrayList;

public class AccountsFragment extends Fragment {


    public AccountPreferences dataStore;
    public SharedPreferences preferences;
    public SmartRecyclerView accountsList;

    /**
     * Created in onCreateView and destroyed in onDestroy; premium users get an instance that is
     * never loaded, but it is still handed to the adapter.
     */
    public MoPubInterstitial interstitialAd;


    /**
     * Entry point for the delayed retries and the dismiss handler; it calls loadInterstitialAd
     * again while the fragment is still added, so the retries end with it.
     */
    public static void retryLoadInterstitial(AccountsFragment fragment) {

        if (fragment.isAdded())
            fragment.loadInterstitialAd();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the first-login request from onCreateView uses 2000; the host activity is finished
        // whatever the result code, so leaving that screen, even by cancelling, closes it.
        if (requestCode == 2000) {

            if (getActivity() != null)
                getActivity().finish();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_accounts, container, false);
        dataStore = new AccountPreferences(getContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        interstitialAd = new MoPubInterstitial(getActivity(), getString(R.string.mopub_interstitial_ad));

        // Check premium status and load interstitial Ad if necessary
        if (!preferences.getBoolean("com.telnerix.android.PREMIUM", false)) {
            loadInterstitialAd();
        }

        ArrayList<AccountItem> accounts = dataStore.loadAccounts(getString(R.string.accounts));

        accountsList = v.findViewById(R.id.accountsList);

        accountsList.setHasFixedSize(true);
        accountsList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Empty list -> start the first login
        if (accounts.size() == 0) {

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.setAction("firstLogin");
            // No adapter is set in this branch, so the list stays empty; the login screen's return
            // comes back to onActivityResult under code 2000.
            startActivityForResult(intent, 2000);

        } else {
            // The adapter receives the shared interstitial and this fragment; the touch helper
            // below routes swipe and drag gestures through a callback that wraps the same adapter.
            AccountsAdapter accountsAdapter = new AccountsAdapter(getContext(), accounts, interstitialAd, this);
            SwipeActionCallback swipeActionPostCallback = new SwipeActionCallback(accountsAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeActionPostCallback);
            itemTouchHelper.attachToRecyclerView(accountsList);


            accountsList.setAdapter(accountsAdapter);
        }

        return v;
    }

    public void onPause() {
        super.onPause();
        // Each lifecycle callback forwards the host activity to the MoPub SDK so the SDK sees the
        // same pause, resume and stop transitions.
        MoPub.onPause(getActivity());
    }

    public void onResume() {
        super.onResume();
        MoPub.onResume(getActivity());
    }

    public void onStop() {
        super.onStop();
        MoPub.onStop(getActivity());
    }

    public void onDestroy() {
        // Releases the interstitial created in onCreateView before the fragment's own teardown.
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Each call that finds the SDK initialized starts a load and installs a new listener,
     * replacing the previous one. A failed load or an uninitialized SDK schedules another attempt
     * in 5000 ms, and a dismissal reloads at once. The no-argument Handler posts to the looper of
     * the calling thread, and every retry goes through retryLoadInterstitial, which ends the loop
     * once the fragment is detached.
     */
    public final void loadInterstitialAd() {

        // Try loading interstitial ad now, and retry if unsuccessful
        // Also load a new Ad after one is dismissed
        if (MoPub.isSdkInitialized()) {
            interstitialAd.load();
            interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {}

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryLoadInterstitial(AccountsFragment.this);
                        }
                    }, 5000);

                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {}

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {}

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    retryLoadInterstitial(AccountsFragment.this);
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryLoadInterstitial(AccountsFragment.this);
                }
            }, 5000);
        }

    }

}
