/*
 * Completion handler for a Facebook Graph profile request made during login. On a response without
 * error it reads the picture URL and the name from the JSON. It then starts an asynchronous
 * Picasso load into profileImage, which is made circular once it finishes, and fills nameView.
 * Next it saves AccessToken.getCurrentAccessToken() through activity.accountStore. Finally it
 * calls LoginActivity.showAccountPicker with container. The four view and activity fields are
 * fixed at construction, and all the work happens in onCompleted.
 */
package app.accounts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.util.AppUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.telnerix.android.LoginActivity;
import com.telnerix.android.R;

import org.json.JSONException;

/**
 * Handles the Facebook profile response. It shows the picture and name, stores the current access
 * token under the profile id plus "facebookAccessToken" (id 123 gives "123facebookAccessToken"),
 * then opens the account picker.
 */
public class FacebookLoginProfileCallback implements GraphRequest.Callback {

    public final LoginActivity activity;
    public final ImageView profileImage;
    public final TextView nameView;
    public final View container;

    public FacebookLoginProfileCallback(LoginActivity activity, ImageView profileImage, TextView nameView, View container) {
        this.activity = activity;
        this.profileImage = profileImage;
        this.nameView = nameView;
        this.container = container;
    }

    @Override
    public void onCompleted(GraphResponse graphResponse) {

        // An error response or a missing JSON field both end in an_error_occurred. In either case
        // the token is not stored and no picker opens.
        if (graphResponse.getError() == null) {
            try {

                activity.getString(R.string.facebook);
                // picture.data.url must exist. A missing level throws JSONException and jumps to
                // the catch.
                String profilePictureUrl = graphResponse.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url");
                // name is required as well; if it is missing, getString throws before any view is
                // touched.
                String accountName = graphResponse.getJSONObject().getString("name");
                if (graphResponse.getJSONObject().has("is_verified")) {
                    graphResponse.getJSONObject().getBoolean("is_verified");
                }
                graphResponse.getJSONObject().getString("id");

                // set profile picture
                com.squareup.picasso.RequestCreator load = com.squareup.picasso.Picasso.with(activity).load(profilePictureUrl);
                // The placeholder shows until the download finishes or fails.
                load.placeholder(R.drawable.ic_default_profile_picture);
                load.into(profileImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // Reads the bitmap back from the view, so the loaded drawable must be a
                        // BitmapDrawable. Any other type throws ClassCastException.
                        Bitmap src = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(activity.getResources(), src);
                        // setCircular crops the square bitmap to a circle, drawn with the
                        // activity's resources for density.
                        dr.setCircular(true);
                        profileImage.setImageDrawable(dr);
                    }

                    @Override
                    public void onError() {
                        // Only a toast; the account flow below has already gone on regardless of
                        // the picture.
                        AppUtils.showToast(activity, R.string.failed_to_load_profile_picture, activity, Toast.LENGTH_SHORT);
                    }
                });

                // set name
                nameView.setText(accountName);

                // store Facebook token
                activity.accountStore.saveAccessToken(graphResponse.getJSONObject().getString("id") + "facebookAccessToken", AccessToken.getCurrentAccessToken());

                // This is reached only after the name is set and the token is saved; any
                // JSONException above skips the picker.
                LoginActivity.showAccountPicker(activity, container);

            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(activity, R.string.an_error_occurred, activity, Toast.LENGTH_SHORT);
            }
        } else {
            AppUtils.showToast(activity, R.string.an_error_occurred, activity, Toast.LENGTH_SHORT);
        }
    }
}
