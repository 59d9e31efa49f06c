package com.telnerix.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accounts.AccountImageCallback;
import app.accounts.AccountItem;
import app.accounts.AccountPreferences;
import app.accounts.PostAccountAdapter;
import app.accounts.DividerDecoration;
import app.accounts.InstagramLoginCheckListener;
import app.accounts.PostDialogClickListener;
import app.accounts.PostDismissClickListener;
import app.accounts.PostItem;
import app.accounts.PostPictureCallback;
import app.accounts.PostPremiumClickListener;
import app.accounts.PostSendClickListener;
import app.core.accounts.PostViewClickListener;
import app.accounts.RequestWrapper;

import app.util.AppUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import app.twitter.model.MediaRef;
import app.twitter.model.Tweet;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static helpers take the fragment as an argument and work directly on its public fields, so
 * those fields act as shared state between the listeners, the helpers and the network callbacks.
 * Most of them stay null until onCreateView has run, and the per-post arrays stay null until the
 * post button is first used.
 */
public class PostFragment extends Fragment {

    /**
     * onActivityResult tells results apart only by request code, so these two values must differ
     * from each other and from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is checked first.
     */
    private static final int CAMERA_REQUEST_CODE = 600;
    private static final int GALLERY_REQUEST_CODE = 500;

    /**
     * Made visible only when the hosting intent carries enableEdit for a scheduled post; it holds
     * timeText and saveButton, and resetComposer hides it again.
     */
    public LinearLayout editPostLayout;
    /**
     * In edit mode it shows the stored display string of the scheduled time, and a tap on it runs
     * the schedule button's checks and date picker.
     */
    public TextView timeText;
    /**
     * In edit mode it starts disabled and the text watcher enables it on the next text change, so
     * its enabled state tells the close button whether the user has changed anything since the
     * post was loaded.
     */
    public Button saveButton;

    /**
     * Visible while no account chip is shown; the scheduled-post restore hides it when the
     * restored selection is not empty, and resetComposer shows it again.
     */
    public ImageButton addAccountsButton;
    /**
     * Its child count is the test for at least one chosen account used by the save, schedule and
     * post buttons, so chips must be added and removed here in step with selectedAccounts.
     */
    public LinearLayout selectedAccountsLayout;
    public ImageButton closeButton;
    /**
     * The text watcher on this field decides whether save, schedule and post are enabled, and
     * several handlers reassign its own text only to make that watcher run again.
     */
    public EditText messageInput;
    public LinearLayout attachedImagesLayout;
    /**
     * Swapped with postingLayout: hidden while posts are being sent, shown again by okButton.
     */
    public LinearLayout postButtonsLayout;
    public ImageButton addImageButton;
    /**
     * Shows 280 minus the text's code point count while at least one Twitter account is selected;
     * hidden otherwise.
     */
    public TextView charsCountText;
    /**
     * Its background switches between the normal and the error drawable in step with the enabled
     * state of the schedule and post buttons.
     */
    public LinearLayout postActionLayout;
    public Button scheduleButton;
    /**
     * Its enabled state doubles as a has-content flag: the close button quits without asking when
     * it is disabled and nothing is pending, which is also the state resetComposer leaves behind.
     */
    public Button postButton;

    /**
     * Status bar shown while an immediate post is sent; its background turns red on the first
     * failure and green once every account has posted, and tapping it opens bottomSheet.
     */
    public LinearLayout postingLayout;
    public ImageButton showMoreButton;
    /**
     * Reset to the please-wait text by okButton; markPostSucceeded and markPostFailed replace it
     * with the success or failure text once no request is pending.
     */
    public TextView sendingPostText;
    public ProgressBar progressBar;
    public Button okButton;
    /**
     * Rebuilt by every resetComposer call with one row per account being posted to; it is null
     * before the first post, so showMoreButton does nothing until then.
     */
    public DialogPlus bottomSheet;

    /**
     * Source of the saved accounts, of access tokens, and of the saved post list, which
     * loadInstagramAccounts and saveInstagramAccounts read and write under the posts string key as
     * PostItem lists.
     */
    public AccountPreferences dataManager;
    public SharedPreferences preferences;
    /**
     * Read once in onCreateView; without it, scheduling is refused once ten or more posts are
     * saved.
     */
    public boolean isPremium;

    /**
     * Loaded once in onCreateView; index i in this list is also index i in selectedAccounts,
     * selectedAccountViews, postUrls, pendingAccounts and unfinishedAccounts, so all of them
     * depend on this list keeping its size and order.
     */
    public ArrayList<AccountItem> accounts;
    /**
     * One flag per account, true while that account is chosen; resetComposer clears every flag
     * once it has started the posts.
     */
    public boolean[] selectedAccounts;
    /**
     * One chip per account, inflated up front with its picture and network icon; they are handed
     * to PostAccountAdapter and added to selectedAccountsLayout by the scheduled-post restore.
     */
    public View[] selectedAccountViews;

    // Selected account counts per network: 0 Twitter, 1 Instagram, 2 Facebook, 3 LinkedIn
    public int[] networkCounts;
    /**
     * Cropped image URIs in the order their thumbnails were added; addImageButton caps the size at
     * four and the text watcher treats a non-empty list as content.
     */
    public ArrayList<Uri> attachedImages;

    /**
     * Built from the fragment's context in onCreateView and used by the static helpers to inflate
     * dialog and row views.
     */
    public LayoutInflater inflater;
    /**
     * Content URI the camera writes its photo to; the camera branch of onActivityResult crops from
     * it, since the capture intent returns its image through EXTRA_OUTPUT rather than through the
     * result data.
     */
    public Uri cameraUri;
    /**
     * Copy of selectedAccounts taken when the post button fires; an entry goes false as soon as
     * that account's request finishes, whether it succeeded or failed. Null before the first post.
     */
    public boolean[] pendingAccounts;
    /**
     * Copy of selectedAccounts like pendingAccounts, but an entry only goes false on success, so a
     * failed account stays unfinished until a retry succeeds.
     */
    public boolean[] unfinishedAccounts;
    /**
     * Set by any failure and cleared only when every account has posted; markPostSucceeded uses it
     * to pick the failure text when the last pending request succeeds after an earlier one failed.
     */
    public boolean hasFailure;
    /**
     * Filled per account index by each network's success path before markPostSucceeded installs
     * the view-post listener for that index; allocated once, so entries from an earlier post stay
     * until overwritten.
     */
    public String[] postUrls;
    /**
     * Snapshot of the message taken by the post button; every network call reads this rather than
     * messageInput, which resetComposer clears right after starting the requests.
     */
    public String postMessage;
    /**
     * Snapshot of attachedImages taken by the post button; the upload chains read images from it
     * later, after resetComposer has already cleared attachedImages.
     */
    public ArrayList<Uri> imageUrisToPost;
    /**
     * Positive button of the Instagram posting dialog, stored on the fragment and left disabled
     * when the dialog is created.
     */
    public Button instagramDialogButton;

    /**
     * Starts an immediate post to every selected account and clears the composer in the same pass.
     * It needs pendingAccounts, unfinishedAccounts, postMessage and imageUrisToPost to be set
     * first, as the post button handler does, because the requests it starts read only those
     * snapshots. Each selected account gets a row in a new bottom sheet, and that row is the
     * statusView its request chain later updates.
     */
    public static void resetComposer(PostFragment fragment) {
        // When the screen was opened for a scheduled post, that post's alarm is cancelled and its
        // entry removed before posting it now; passing true lets cancelScheduledPost disable
        // BootReceiver if no scheduled posts remain.
        if ("android.intent.action.SEND".equals(fragment.getActivity().getIntent().getAction())
                && "scheduledPost".equals(
                fragment.getActivity().getIntent().getType()))
            fragment.cancelScheduledPost(true);
        fragment.messageInput.getText().clear();
        fragment.attachedImages.clear();
        fragment.selectedAccountsLayout.removeAllViews();
        // Counts go back to zero along with the chips they describe, so the text watcher and the
        // Instagram image checks start from an empty selection.
        Arrays.fill(fragment.networkCounts, 0);
        fragment.attachedImagesLayout.removeAllViews();
        fragment.editPostLayout.setVisibility(View.GONE);
        fragment.charsCountText.setVisibility(View.INVISIBLE);
        fragment.addAccountsButton.setVisibility(View.VISIBLE);
        // The buttons are left disabled and the background in its error state so that the close
        // button afterwards treats the composer as empty.
        fragment.postActionLayout.setBackgroundResource(R.drawable.post_button_error_background);
        fragment.scheduleButton.setEnabled(false);
        fragment.postButton.setEnabled(false);
        View postingDialogView = fragment.inflater.inflate(R.layout.dialog_posting_view, null);
        LinearLayout accountsLayout = postingDialogView.findViewById(R.id.accountsLayout);
        // This loop reads selectedAccounts, which is why the flags are cleared only after it ends.
        for (int i = 0; i < fragment.accounts.size(); i++)
            if (fragment.selectedAccounts[i]) {
                View accountView = fragment.inflater.inflate(R.layout.item_posting_to_account,
                        accountsLayout, false);
                ImageView pictureView = accountView.findViewById(R.id.profilePicture);
                // The account's screenName value is what Picasso loads as the profile picture; the
                // placeholder shows until it loads and PostPictureCallback receives the result.
                RequestCreator creator = Picasso.with(fragment.getContext())
                        .load(fragment.accounts.get(i).screenName);
                creator.placeholder(R.drawable.ic_default_profile_picture);
                creator.into(pictureView, new PostPictureCallback(fragment, pictureView));
                ((TextView) accountView.findViewById(R.id.fullName))
                        .setText(fragment.accounts.get(i).avatarUrl);
                ((TextView) accountView.findViewById(R.id.userName)).setText(fragment.accounts
                        .get(i).token);
                // Active accounts get a verified badge at the end of the name; other rows get no
                // compound drawable.
                if (fragment.accounts.get(i).active)
                    ((TextView) accountView.findViewById(R.id.fullName))
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.ic_verified_support, 0);
                else ((TextView) accountView.findViewById(R.id.fullName))
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Only the Twitter, Facebook and Linkedin cases start a request here; any other
                // userId value, such as Instagram, gets a row but no request from this method.
                switch (fragment.accounts.get(i).userId) {
                    case "Twitter":
                        accountView.findViewById(R.id.networkPicture)
                                .setBackgroundResource(R.drawable.twitter_logo_background);
                        ((ImageView) accountView.findViewById(R.id.networkPicture))
                                .setImageResource(R.drawable.ic_twitter_logo);
                        // Without images the tweet is sent at once with a null media id; with
                        // images the upload chain starts from a one-element array holding an empty
                        // string, and each upload appends its media id to that string.
                        if (fragment.imageUrisToPost.size() == 0) {
                            fragment.postToTwitter(fragment.accounts.get(i).secret, null, accountView,
                                    i);
                        } else
                            fragment.uploadTwitterMedia(fragment.accounts.get(i).secret,
                                    fragment.imageUrisToPost.size(), new String[]{""}, accountView,
                                    i);
                        break;
                    case "Facebook":
                        accountView.findViewById(R.id.networkPicture)
                                .setBackgroundResource(R.drawable.facebook_logo_background);
                        ((ImageView) accountView.findViewById(R.id.networkPicture))
                                .setImageResource(R.drawable.ic_facebook_logo);
                        // The Facebook chain gets an array with one slot per image; each upload
                        // fills its slot, and the feed post is sent once every slot is filled.
                        if (fragment.imageUrisToPost.size() == 0) {
                            fragment.postToFacebook(fragment.accounts.get(i).secret, null, accountView,
                                    i);
                        } else
                            fragment.uploadFacebookPhotos(fragment.accounts.get(i).secret,
                                    fragment.imageUrisToPost.size(),
                                    new String[fragment.imageUrisToPost.size()], accountView, i);
                        break;
                    case "Linkedin":
                        accountView.findViewById(R.id.networkPicture)
                                .setBackgroundResource(R.drawable.linkedin_logo_background);
                        ((ImageView) accountView.findViewById(R.id.networkPicture))
                                .setImageResource(R.drawable.ic_linkedin_logo);
                        // An empty token value selects a person URN and any other value an
                        // organization URN; the task ignores its execute arguments, so an empty
                        // array is passed.
                        if (fragment.accounts.get(i).token.equals(""))
                            fragment.new LinkedInPostTask(false, fragment.accounts.get(i).secret,
                                    accountView, i).execute(new String[0]);
                        else
                            fragment.new LinkedInPostTask(true, fragment.accounts.get(i).secret,
                                    accountView, i).execute(new String[0]);
                        break;
                }
                accountsLayout.addView(accountView);
            }
        // pendingAccounts and unfinishedAccounts are separate copies, so clearing the selection
        // here does not affect the tracking of requests already started.
        Arrays.fill(fragment.selectedAccounts, false);
        Context context = fragment.getContext();
        com.orhanobut.dialogplus.DialogPlusBuilder sheetBuilder = DialogPlus.newDialog(context);
        sheetBuilder.setContentHolder(new ViewHolder(postingDialogView));
        // A new sheet replaces the one from any earlier post and is shown later through
        // showMoreButton or a tap on postingLayout.
        fragment.bottomSheet = sheetBuilder.create();
        // Swaps the post buttons for the status bar; okButton swaps them back once the status
        // shows a final result.
        fragment.postButtonsLayout.setVisibility(View.GONE);
        fragment.postingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the camera with a FileProvider URI as its output; nothing happens when no app
     * resolves the capture intent. getUriForFile throws IllegalArgumentException if the authority
     * string does not match a FileProvider declared for the app.
     */
    public static void openCamera(PostFragment fragment) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(
                fragment.getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // On IOException photoFile stays null, so only the toast is shown and no camera
                // activity starts.
                photoFile = fragment.createImageFile();
            } catch (IOException ex) {
                Toast.makeText(fragment.getContext(), fragment
                        .getString(R.string.an_error_occurred_while_taking_the_photo),
                        Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(fragment.getContext(),
                        "com.telnerix.android.fileprovider", photoFile);
                // Kept on the fragment because the CAMERA_REQUEST_CODE branch of onActivityResult
                // needs it as the crop source.
                fragment.cameraUri = photoURI;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.cameraUri);
                fragment.startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
                fragment.getContext().getContentResolver().delete(photoURI, null, null);
            }
        }
    }

    /**
     * Creates an empty .jpg in a "Telnerix" folder under the public Pictures directory, with a
     * yyyyMMdd_HHmmss stamp in the name. createTempFile adds a unique number before ".jpg", so two
     * calls in the same second still get different files.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        String imageFileName = "JPEG_" + timeStamp + '_';
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_PICTURES), "Telnerix");
        // mkdir creates only the last folder and its result is not checked; if the folder is still
        // missing, createTempFile throws IOException, which every caller turns into a toast.
        if (!storageDir.exists()) storageDir.mkdir();
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        String absolutePath = image.getAbsolutePath();
        // Asks the media scanner to index the new file so it shows in gallery apps.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(new File(absolutePath));
        mediaScanIntent.setData(contentUri);
        getContext().sendBroadcast(mediaScanIntent);
        return image;
    }

    /**
     * Returns false before the first post, while pendingAccounts is still null, so the close
     * button can then quit without asking.
     */
    public boolean hasPendingAccounts() {
        if (pendingAccounts == null) return false;
        for (int i = 0; i < accounts.size(); i++)
            if (pendingAccounts[i]) return true;
        return false;
    }

    /**
     * Handles three result paths: a crop result attaches the image, while camera and gallery
     * results are first sent to CropImage with a new output file. Attaching happens only in the
     * crop branch, so every attached image is a crop output.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            CropImage.ActivityResult result = null;
            // The crop result arrives as a parcelable extra on the returned intent.
            if (data != null) result = data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
            Uri resultUri = result.getUri();
            // The URI joins attachedImages before the warning check, while the layout count
            // checked below does not yet include the new thumbnail.
            attachedImages.add(resultUri);
            // The note is shown when a thumbnail is already attached, so this image is at least
            // the second, or when networkCounts[3] is above zero, unless the user ticked the
            // opt-out box earlier; the box's state is saved only when OK is pressed.
            if ((attachedImagesLayout.getChildCount() > 0 || networkCounts[3] > 0)
                    && !preferences.getBoolean("Don'tShowOneImageWarningDialog", false)) {
                // Turns 20 dp into pixels: at density 2.0 the padding is 40 pixels on each side.
                float density = getContext().getResources().getDisplayMetrics().density;
                int padding = (int) (20 * density);
                FrameLayout checkboxLayout = new FrameLayout(getContext());
                checkboxLayout.setPadding(padding, padding, padding, padding);
                final CheckBox checkBox = new CheckBox(getContext());
                checkBox.setText(getString(R.string.don_t_show_it_again));
                checkboxLayout.addView(checkBox);
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.one_image_to_instagram_warning))
                        .setView(checkboxLayout)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                preferences.edit()
                                        .putBoolean("Don'tShowOneImageWarningDialog",
                                                checkBox.isChecked()).apply();
                            }
                        })
                        .show();
            }
            // Each thumbnail opens a full preview on tap and has its own remove button, both tied
            // to this crop result's URI.
            final View imageView = inflater.inflate(R.layout.attached_image, attachedImagesLayout,
                    false);
            final CropImage.ActivityResult cropResult = result;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PhotoPreviewActivity.class);
                    // The data carries the image URI and the type field holds the fixed string
                    // photoUri; PhotoPreviewActivity receives both.
                    intent.setDataAndType(cropResult.getUri(), "photoUri");
                    startActivity(intent);
                }
            });
            imageView.findViewById(R.id.removeImageButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After removing the URI and its thumbnail, the text is set to itself
                            // only to run the text watcher again; removing the last image while
                            // the text is empty therefore disables posting.
                            attachedImages.remove(cropResult.getUri());
                            attachedImagesLayout.removeView(imageView);
                            EditText view = messageInput;
                            view.setText(view.getText().toString());
                        }
                    });
            // Glide centre-crops the image and rounds its corners with a radius of 30 pixels.
            GlideApp.with(getContext()).load(resultUri)
                    .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(30)})
                    .into((ImageView) imageView.findViewById(R.id.photo));
            attachedImagesLayout.addView(imageView);
            // Reassigning the same text runs the watcher again, so an image attached to an empty
            // message enables posting.
            EditText view = messageInput;
            view.setText(view.getText().toString());
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (cameraUri != null) {
                Uri imageUri = createCameraUri();
                if (imageUri != null) {
                    CropImage.ActivityBuilder builder = CropImage.activity(cameraUri);
                    builder.setOutputUri(imageUri);
                    builder.start(getContext(), this);
                }
            } else
                Toast.makeText(getContext(), getString(R.string.an_error_occurred_cannot_load_picture),
                        Toast.LENGTH_SHORT)
                        .show();
        } else if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data.getData() != null) {
                Uri imageUri = createCameraUri();
                if (imageUri != null) {
                    CropImage.ActivityBuilder builder = CropImage.activity(data.getData());
                    builder.setOutputUri(imageUri);
                    builder.start(getContext(), this);
                }
            } else
                Toast.makeText(getContext(), getString(R.string.an_error_occurred_cannot_load_picture),
                        Toast.LENGTH_SHORT)
                        .show();
        }
    }

    /**
     * Returns a FileProvider URI for a new empty image file, or null after showing a toast when
     * the file cannot be created; each caller skips cropping on null.
     */
    public final Uri createCameraUri() {
        File imageFile = null;
        try {
            imageFile = createImageFile();
        } catch (IOException e) {
            Toast.makeText(getContext(), getString(R.string.an_error_occurred_while_loading_the_photo),
                    Toast.LENGTH_SHORT).show();
        }
        Uri imageUri = null;
        if (imageFile != null)
            imageUri = FileProvider.getUriForFile(getContext(),
                    "com.telnerix.android.fileprovider", imageFile);
        return imageUri;
    }

    /**
     * Binds the views, loads the accounts, builds the account chips and installs every listener,
     * then applies the activity's intent: shared text, a shared image, a scheduled post to restore
     * or edit, or a suggested photo with a message.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        dataManager = new AccountPreferences(getContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        isPremium = preferences.getBoolean("com.telnerix.android.PREMIUM", false);
        editPostLayout = view.findViewById(R.id.editPostLayout);
        timeText = view.findViewById(R.id.time);
        saveButton = view.findViewById(R.id.saveButton);
        addAccountsButton = view.findViewById(R.id.addAccountsButton);
        selectedAccountsLayout = view.findViewById(R.id.selectedAccountsLayout);
        closeButton = view.findViewById(R.id.closeButton);
        messageInput = view.findViewById(R.id.message);
        attachedImagesLayout = view.findViewById(R.id.attachedImagesLayout);
        postButtonsLayout = view.findViewById(R.id.postButtonsLayout);
        addImageButton = view.findViewById(R.id.addImageButton);
        charsCountText = view.findViewById(R.id.charsCount);
        postActionLayout = view.findViewById(R.id.postActionLayout);
        scheduleButton = view.findViewById(R.id.scheduleButton);
        postButton = view.findViewById(R.id.postButton);
        postingLayout = view.findViewById(R.id.postingLayout);
        showMoreButton = view.findViewById(R.id.showMoreButton);
        sendingPostText = view.findViewById(R.id.sendingPostTextView);
        progressBar = view.findViewById(R.id.progressBar);
        okButton = view.findViewById(R.id.okButton);
        // The message field uses a light Roboto font loaded from the app's assets.
        messageInput.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Roboto-Light.ttf"));
        // Hides the keyboard before showing the sheet so it does not cover the rows; before the
        // first post bottomSheet is null and the tap does nothing.
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheet != null) {
                    ((InputMethodManager) getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    bottomSheet.show();
                }
            }
        });
        postingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreButton.callOnClick();
            }
        });
        // Puts the status bar back into its starting state, with error colour background, the
        // please-wait text and the spinner visible, so the next post starts from there, then shows
        // the post buttons again.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okButton.setVisibility(View.GONE);
                postingLayout.setVisibility(View.GONE);
                postingLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color
                        .postButtonErrorColor));
                sendingPostText.setText(getString(R.string.sending_post_please_wait));
                progressBar.setVisibility(View.VISIBLE);
                postButtonsLayout.setVisibility(View.VISIBLE);
            }
        });
        // Every per-account array is sized from this list; postUrls is allocated here once and
        // reused by every later post.
        accounts = dataManager.loadAccounts(getString(R.string.accounts));
        selectedAccounts = new boolean[accounts.size()];
        selectedAccountViews = new View[accounts.size()];
        networkCounts = new int[4];
        Arrays.fill(networkCounts, 0);
        attachedImages = new ArrayList<>();
        postUrls = new String[accounts.size()];
        this.inflater = LayoutInflater.from(getContext());
        // One chip is inflated for each account up front so the selection dialog and the
        // scheduled-post restore can add the same view object to selectedAccountsLayout.
        for (int i = 0; i < accounts.size(); i++) {
            final View selectedAccountView = this.inflater.inflate(R.layout
                    .item_selected_account, selectedAccountsLayout, false);
            final ImageView profileImageView = selectedAccountView.findViewById(R.id
                    .profilePicture);
            final ImageView networkImageView = selectedAccountView.findViewById(R.id
                    .networkPicture);
            RequestCreator creator = Picasso.with(getContext())
                    .load(accounts.get(i).screenName);
            creator.placeholder(R.drawable.ic_default_profile_picture);
            // On success the loaded drawable is taken as a BitmapDrawable and replaced with a
            // circular version of the same bitmap.
            creator.into(profileImageView, new Callback() {
                @Override
                public void onSuccess() {
                    Bitmap bitmap = ((BitmapDrawable) profileImageView.getDrawable())
                            .getBitmap();
                    // The view's context stays set after the fragment is detached.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                            .create(profileImageView.getResources(), bitmap);
                    circularBitmapDrawable.setCircular(true);
                    profileImageView.setImageDrawable(circularBitmapDrawable);
                }

                @Override
                public void onError() {
                    // Uses the image view's context, like the success path, so the toast needs no
                    // fragment context.
                    Toast.makeText(profileImageView.getContext(),
                            profileImageView.getContext().getString(R.string.failed_to_load_profile_picture),
                            Toast.LENGTH_SHORT).show();
                }
            });
            // Picks the network badge from the account's userId value; any other value leaves the
            // badge empty.
            switch (accounts.get(i).userId) {
                case "Twitter":
                    networkImageView.setBackgroundResource(R.drawable.twitter_logo_background);
                    networkImageView.setImageResource(R.drawable.ic_twitter_logo);
                    break;
                case "Instagram":
                    networkImageView.setBackgroundResource(R.drawable.instagram_logo_background);
                    networkImageView.setImageResource(R.drawable.ic_instagram_logo);
                    break;
                case "Facebook":
                    networkImageView.setBackgroundResource(R.drawable.facebook_logo_background);
                    networkImageView.setImageResource(R.drawable.ic_facebook_logo);
                    break;
                case "Linkedin":
                    networkImageView.setBackgroundResource(R.drawable.linkedin_logo_background);
                    networkImageView.setImageResource(R.drawable.ic_linkedin_logo);
                    break;
            }
            selectedAccountViews[i] = selectedAccountView;
        }
        // With no accounts the button shakes and a toast explains why; otherwise a dialog lists
        // the accounts with PostAccountAdapter, which is handed the fragment's own selection
        // array, chip views, counts, layout, button and message field.
        addAccountsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accounts.size() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    addAccountsButton.startAnimation(shake);
                    Toast.makeText(getContext(), getString(R.string
                            .you_don_t_have_any_connected_accounts), Toast.LENGTH_SHORT).show();
                } else {
                    View dialogView = PostFragment.this.inflater.inflate(R.layout.dialog_accounts, null);
                    RecyclerView accountsList = dialogView.findViewById(R.id
                            .accountsList);
                    accountsList.setLayoutManager(new LinearLayoutManager(getContext()));
                    accountsList.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getContext(),
                                    R.drawable.divider), 68, 20));
                    accountsList.setAdapter(new PostAccountAdapter(
                            getContext(), accounts, selectedAccounts,
                            selectedAccountsLayout, selectedAccountViews,
                            networkCounts, addAccountsButton, messageInput));
                    // The list is ready at once, so the dialog's spinner is hidden and the list
                    // shown right away.
                    dialogView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    accountsList.setVisibility(View.VISIBLE);
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.accounts))
                            .setView(dialogView)
                            .setPositiveButton(getString(R.string.ok), null)
                            .show();
                }
            }
        });
        selectedAccountsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAccountsButton.callOnClick();
            }
        });
        // Quits without asking in two cases, an unchanged post in edit mode or an empty composer
        // with no request pending, and otherwise asks before discarding.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                // In edit mode, an enabled post button with a disabled save button means nothing
                // was changed since the post was loaded.
                if (getActivity().getIntent().getBooleanExtra("enableEdit",
                        false) && postButton.isEnabled() && !saveButton.isEnabled())
                    getActivity().finish();
                else if (!postButton.isEnabled() && !hasPendingAccounts()) {
                    // Reached when the composer holds no content and no request is in flight, for
                    // example once an immediate post has finished.
                    getActivity().finish();
                    if ("android.intent.action.SEND"
                            .equals(getActivity().getIntent().getAction())
                            && "scheduledPost"
                            .equals(getActivity().getIntent().getType())) {
                        // For a scheduled post, a missing entry in the saved list means
                        // resetComposer already removed it, and then AppUtils.restartMain is
                        // called with the finishing activity.
                        PostItem post = new Gson().fromJson(getActivity()
                                .getIntent().getStringExtra("post"),
                                PostItem.class);
                        ArrayList<PostItem> posts = dataManager.loadInstagramAccounts(
                                getString(R.string.posts));
                        if (!posts.contains(post))
                            AppUtils.restartMain(getActivity());
                    }
                } else new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.discard_post))
                        .setMessage(getString(R.string.are_you_sure_you_want_to_discard_changes_to_this_post))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming only finishes the activity; requests already in
                                // flight are not cancelled here.
                                getActivity().finish();
                            }
                        })
                        .show();
            }
        });
        // Tapping the time in edit mode reschedules through the schedule button's checks and date
        // picker.
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleButton.callOnClick();
            }
        });
        // Saves changes to a scheduled post in edit mode: the old entry and alarm are removed and
        // a new entry with the same time gets a new alarm.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as schedule and post: at least one chosen account, and at least one
                // image when an Instagram account is selected.
                if (selectedAccountsLayout.getChildCount() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    addAccountsButton.startAnimation(shake);
                    Toast.makeText(getContext(), getString(R.string
                            .you_have_to_choose_at_least_one_account), Toast.LENGTH_SHORT).show();
                } else if (networkCounts[1] > 0 && attachedImages.size() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    addImageButton.startAnimation(shake);
                    Toast.makeText(getContext(), getString(R.string
                            .you_have_to_add_a_photo_to_post_to_instagram), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Passing false leaves BootReceiver as it is, since a new scheduled post is
                    // added right after.
                    cancelScheduledPost(false);
                    ArrayList<AccountItem> selectedAccounts = new ArrayList<>();
                    ArrayList<String> attachedPhotos = new ArrayList<>();
                    for (int i = 0; i < accounts.size(); i++)
                        if (PostFragment.this.selectedAccounts[i])
                            selectedAccounts.add(accounts.get(i));
                    for (int i = 0; i < attachedImages.size(); i++)
                        attachedPhotos.add(attachedImages.get(i).toString());
                    Gson gson = new Gson();
                    // The old post from the intent's post extra supplies the stored timestamp and
                    // display string, so only accounts, text and photos change; the new id is the
                    // current time in whole seconds.
                    PostItem oldPost = gson.fromJson(getActivity().getIntent()
                            .getStringExtra("post"), PostItem.class);
                    PostItem newPost = new PostItem(
                            (int) (new Date().getTime() / 1000), oldPost.timestamp,
                            oldPost.body, selectedAccounts,
                            messageInput.getText().toString(), attachedPhotos);
                    ArrayList<PostItem> posts = dataManager.loadInstagramAccounts(
                            getString(R.string.posts));
                    // The new post goes to the front of the saved list before the list is written
                    // back.
                    posts.add(0, newPost);
                    dataManager.saveInstagramAccounts(getString(R.string.posts), posts);
                    AlarmManager alarmManager = (AlarmManager) getContext()
                            .getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(getContext(), AlarmReceiver.class);
                    intent.putExtra("post", gson.toJson(newPost));
                    // The post id is the request code, so each post gets its own PendingIntent
                    // that cancelScheduledPost can rebuild; FLAG_ONE_SHOT lets it fire only once.
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(getContext(),
                            newPost.id, intent, PendingIntent.FLAG_ONE_SHOT);
                    // RTC_WAKEUP counts the stored millisecond timestamp as wall-clock time and
                    // wakes the device when it is due.
                    if (alarmManager != null)
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, newPost.timestamp, alarmIntent);
                    if (getActivity() != null)
                        getActivity().finish();
                    AppUtils.restartMain(getActivity());
                }
            }
        });
        // Sizes 0 to 3 pass the check, so at most four images can be attached; a fifth attempt
        // shakes the button and shows a toast.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachedImages.size() < 4) {
                    // Without storage permission the request is made with code 5, and
                    // onRequestPermissionsResult shows the same chooser once it is granted.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.add_an_image))
                                .setItems(new String[]{
                                                getString(R.string.take_a_photo),
                                                getString(R.string.choose_an_image)},
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                switch (which) {
                                                    case 0:
                                                        openCamera(PostFragment.this);
                                                        break;
                                                    case 1:
                                                        // Opens any image picker; the choice comes back
                                                        // under GALLERY_REQUEST_CODE and is cropped before
                                                        // it is attached.
                                                        Intent photoPickerIntent =
                                                                new Intent(Intent.ACTION_GET_CONTENT);
                                                        photoPickerIntent.setType("image/*");
                                                        startActivityForResult(photoPickerIntent,
                                                                GALLERY_REQUEST_CODE);
                                                        break;
                                                }
                                            }
                                        })
                                .show();
                    } else
                        requestPermissions(new String[]{Manifest.permission
                                .WRITE_EXTERNAL_STORAGE}, 5);
                } else {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    addImageButton.startAnimation(shake);
                    Toast.makeText(getContext(), getString(R.string
                            .you_cannot_add_more_than_4_images_in_one_post), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // Runs the account and Instagram image checks, then the limit for non-premium users, and
        // only then opens the date picker that starts scheduling.
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAccountsLayout.getChildCount() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    addAccountsButton.startAnimation(shake);
                    Toast.makeText(getContext(), getString(R.string
                            .you_have_to_choose_at_least_one_account), Toast.LENGTH_SHORT).show();
                } else if (networkCounts[1] > 0 && attachedImages.size() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    addImageButton.startAnimation(shake);
                    Toast.makeText(getContext(), getString(R.string
                            .you_have_to_add_a_photo_to_post_to_instagram), Toast.LENGTH_SHORT)
                            .show();
                } else if (!isPremium && dataManager.loadInstagramAccounts(getString(R.string
                        .posts)).size() > 9) {
                    // Non-premium users with ten or more saved posts get the premium dialog: with
                    // nine saved the picker still opens, so the tenth post is allowed.
                    final AlertDialog dialog = new AlertDialog.Builder(
                            getContext()).create();
                    View dialogView = LayoutInflater.from(getContext())
                            .inflate(R.layout.dialog_premium_feature, null);
                    LinearLayout layout = dialogView.findViewById(R.id
                            .layoutView);
                    // nextInt(3) returns 0, 1 or 2, so every draw picks one of the three
                    // backgrounds.
                    switch (new Random().nextInt(3)) {
                        case 0:
                            layout.setBackgroundResource(R.drawable.premium_dialog_background1);
                            break;
                        case 1:
                            layout.setBackgroundResource(R.drawable.premium_dialog_background2);
                            break;
                        case 2:
                            layout.setBackgroundResource(R.drawable.premium_dialog_background3);
                            break;
                    }
                    ((TextView) dialogView.findViewById(R.id
                            .featureDescription))
                            .setTypeface(Typeface.createFromAsset(getContext()
                                    .getAssets(), "fonts/SourceSansPro-SemiBold.ttf"));
                    ((TextView) dialogView.findViewById(R.id
                            .featureDescription)).setText(getString(R.string
                            .premium_schedule_unlimited_posts_description));
                    dialogView.findViewById(R.id.getPremiumButton).setOnClickListener(
                            new PostPremiumClickListener(PostFragment.this, dialog));
                    dialogView.findViewById(R.id.notNowButton).setOnClickListener(
                            new PostDismissClickListener(PostFragment.this, dialog));
                    dialog.setView(dialogView);
                    dialog.show();
                    // The window is only sized after show; 310 dp is 930 pixels at density 3.0,
                    // and the transparent background lets the layout's own background show.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                        float dpi = getResources().getDisplayMetrics().density;
                        dialog.getWindow().setLayout((int) (310 * dpi),
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    // The date picker opens on today's date; dateSetListener continues with the
                    // time picker.
                    final Calendar calendar = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                            dateSetListener, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            }
        });
        // Posts at once: the same checks as scheduling, then the per-account tracking arrays and
        // snapshots are set before any request starts.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAccountsLayout.getChildCount() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    addAccountsButton.startAnimation(shake);
                    Toast.makeText(getContext(), getString(R.string
                            .you_have_to_choose_at_least_one_account), Toast.LENGTH_SHORT).show();
                } else if (networkCounts[1] > 0 && attachedImages.size() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    addImageButton.startAnimation(shake);
                    Toast.makeText(getContext(), getString(R.string
                            .you_have_to_add_a_photo_to_post_to_instagram), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Copies are taken so that resetComposer can clear selectedAccounts without
                    // losing track of which accounts still have requests open.
                    pendingAccounts = Arrays.copyOf(selectedAccounts, selectedAccounts.length);
                    unfinishedAccounts = Arrays.copyOf(selectedAccounts, selectedAccounts.length);
                    hasFailure = false;
                    // Snapshots made here are what every request reads, because resetComposer
                    // clears the field and the attached list right after starting them.
                    postMessage = messageInput.getText().toString();
                    imageUrisToPost = new ArrayList<>(attachedImages);
                    // With an Instagram account selected the Instagram warning is shown first
                    // unless the user opted out, then showInstagramPostDialog; only without one
                    // does this handler call resetComposer.
                    if (networkCounts[1] > 0) {
                        if (!preferences.getBoolean("Don'tShowInstagramWarningDialog", false)) {
                            View dialogView = PostFragment.this.inflater.inflate(R.layout.dialog_posting_to_instagram, null);
                            final CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
                            new AlertDialog.Builder(getContext())
                                    .setTitle(getString(R.string.posting_to_Instagram))
                                    .setView(dialogView)
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            preferences.edit().putBoolean("Don'tShowInstagramWarningDialog",
                                                    checkBox.isChecked()).apply();
                                            showInstagramPostDialog(PostFragment.this);
                                        }
                                    })
                                    .show();
                        } else showInstagramPostDialog(PostFragment.this);
                    } else resetComposer(PostFragment.this);
                }
            }
        });
        // Re-evaluates the enabled state of save, schedule and post on every text change; other
        // handlers reassign the same text to run it again after images change.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Counts code points rather than chars, so an emoji made of a surrogate pair
                // counts once: text of two letters and one emoji has length 4 but a count of 3.
                int charCount = text.codePointCount(0, text.length());
                // Without a Twitter account there is no length limit, so the counter is hidden and
                // the buttons are enabled.
                if (networkCounts[0] == 0) {
                    charsCountText.setVisibility(View.INVISIBLE);
                    saveButton.setTextColor(ContextCompat.getColor(getContext(), R.color
                            .twitterColor));
                    saveButton.setEnabled(true);
                    postActionLayout.setBackgroundResource(R.drawable.post_button_background);
                    scheduleButton.setEnabled(true);
                    postButton.setEnabled(true);
                } else {
                    charsCountText.setVisibility(View.VISIBLE);
                    // Over 280 code points the counter turns red and all three actions are
                    // disabled; a count of 281 shows -1.
                    if (charCount > 280) {
                        charsCountText.setTextColor(ContextCompat.getColor(getContext(), R.color
                                .niceRed));
                        saveButton.setTextColor(ContextCompat.getColor(getContext(), R.color
                                .materialGrey500));
                        saveButton.setEnabled(false);
                        postActionLayout.setBackgroundResource(R.drawable
                                .post_button_error_background);
                        scheduleButton.setEnabled(false);
                        postButton.setEnabled(false);
                    } else {
                        charsCountText.setTextColor(ContextCompat.getColor(getContext(), R.color
                                .postColor));
                        saveButton.setTextColor(ContextCompat.getColor(getContext(), R.color
                                .twitterColor));
                        saveButton.setEnabled(true);
                        postActionLayout.setBackgroundResource(R.drawable.post_button_background);
                        scheduleButton.setEnabled(true);
                        postButton.setEnabled(true);
                    }
                }
                // Runs after the length check so it takes precedence. Empty or blank text with
                // no images disables posting whatever the length check
                // decided.
                if ((charCount == 0 || AppUtils.isBlank(s)) && attachedImages.size() == 0) {
                    charsCountText.setTextColor(ContextCompat.getColor(getContext(), R.color.postColor));
                    saveButton.setTextColor(ContextCompat.getColor(getContext(), R.color
                            .materialGrey500));
                    saveButton.setEnabled(false);
                    postActionLayout.setBackgroundResource(R.drawable.post_button_error_background);
                    scheduleButton.setEnabled(false);
                    postButton.setEnabled(false);
                }
                // The remaining count is written even when the counter is hidden, so it is already
                // correct when a Twitter account is selected.
                charsCountText.setText(String.valueOf(280 - charCount));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Applies the launching intent; only SEND intents with a type are handled, and each type
        // fills the composer differently.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if ("android.intent.action.SEND".equals(action) && type != null) {
            // Twitter is initialised for any typed SEND intent before any request can use the
            // Twitter session manager.
            Twitter.initialize(getContext());
            if (type.equals("text/plain")) {
                String sharedText = intent.getStringExtra(Intent
                        .EXTRA_TEXT);
                if (sharedText != null) messageInput.setText(sharedText);
            } else if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    Uri newImageUri = createCameraUri();
                    if (newImageUri != null) {
                        CropImage.ActivityBuilder builder = CropImage.activity(imageUri);
                        builder.setOutputUri(newImageUri);
                        builder.start(getContext(), this);
                    }
                }
            } else if (type.equals("scheduledPost")) {
                // Restores a scheduled post: its target accounts become the selection, its photos
                // are attached without cropping again, and its text goes back into the message
                // field.
                Gson gson = new Gson();
                PostItem post = gson.fromJson(intent.getStringExtra("post"), PostItem.class);
                ArrayList<AccountItem> postedAccounts = post.targets;
                for (int i = 0; i < accounts.size(); i++) {
                    // Membership is tested with AccountItem equality, so saved accounts that are
                    // not in the post's targets stay unselected.
                    selectedAccounts[i] = postedAccounts.contains(accounts.get(i));
                    // The parent check keeps a chip from being added twice, since addView throws
                    // IllegalStateException for a view that already has a parent.
                    if (selectedAccounts[i] && selectedAccountViews[i].getParent() == null) {
                        selectedAccountsLayout.addView(selectedAccountViews[i]);
                        switch (accounts.get(i).userId) {
                            case "Twitter":
                                networkCounts[0]++;
                                break;
                            case "Instagram":
                                networkCounts[1]++;
                                break;
                            case "Facebook":
                                networkCounts[2]++;
                                break;
                            case "Linkedin":
                                networkCounts[3]++;
                                break;
                        }
                    }
                }
                // Hides the add button only when at least one target account was matched.
                if (selectedAccountsLayout.getChildCount() > 0) addAccountsButton.setVisibility(View.GONE);
                ArrayList<String> photos = post.photoUris;
                for (int i = 0; i < photos.size(); i++) {
                    // Each restored URI is captured in final locals so its preview and remove
                    // listeners act on that image only.
                    final Uri photoUri = Uri.parse(photos.get(i));
                    attachedImages.add(photoUri);
                    final View imageView = this.inflater.inflate(R.layout.attached_image, attachedImagesLayout, false);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PhotoPreviewActivity.class);
                            intent.setDataAndType(photoUri, "photoUri");
                            startActivity(intent);
                        }
                    });
                    imageView.findViewById(R.id.removeImageButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            attachedImages.remove(photoUri);
                            attachedImagesLayout.removeView(imageView);
                            EditText view = messageInput;
                            // Reassigning the text runs the watcher so removing a restored image
                            // updates the enabled buttons.
                            view.setText(view.getText().toString());
                        }
                    });
                    GlideApp.with(getContext()).load(photoUri)
                            .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(30)})
                            .into((ImageView) imageView.findViewById(R.id.photo));
                    attachedImagesLayout.addView(imageView);
                }
                // Here every thumbnail is already in the layout, so more than one child means at
                // least two images; a positive networkCounts[3] also brings up the note unless the
                // user opted out.
                if ((attachedImagesLayout.getChildCount() > 1 || networkCounts[3] > 0)
                        && !preferences.getBoolean("Don'tShowOneImageWarningDialog", false)) {
                    float density = getContext().getResources().getDisplayMetrics().density;
                    int padding = (int) (20 * density);
                    FrameLayout checkboxLayout = new FrameLayout(getContext());
                    checkboxLayout.setPadding(padding, padding, padding, padding);
                    final CheckBox checkBox = new CheckBox(getContext());
                    checkBox.setText(getString(R.string.don_t_show_it_again));
                    checkboxLayout.addView(checkBox);
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.one_image_to_instagram_warning))
                            .setView(checkboxLayout)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    preferences.edit()
                                            .putBoolean("Don'tShowOneImageWarningDialog", checkBox.isChecked())
                                            .apply();
                                }
                            })
                            .show();
                }
                // The text is set after accounts and images are restored, so the watcher it
                // triggers sees both when enabling the buttons.
                messageInput.setText(post.title);
                if (intent.getBooleanExtra("enableEdit", false)) {
                    // In edit mode the stored display string is shown as the time, and save is
                    // disabled after the setText above has enabled it, so it turns on again only
                    // with a further edit.
                    timeText.setText(post.body);
                    saveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.materialGrey500));
                    saveButton.setEnabled(false);
                    editPostLayout.setVisibility(View.VISIBLE);
                }
            } else if (intent.getData() != null && type.equals("suggestedPhoto")) {
                // A suggested photo arrives as the intent data with its message in an extra; the
                // photo is cropped before it is attached.
                messageInput.setText(intent.getStringExtra("message"));
                Uri imageUri = createCameraUri();
                if (imageUri != null) {
                    CropImage.ActivityBuilder builder = CropImage.activity(intent.getData());
                    builder.setOutputUri(imageUri);
                    builder.start(getContext(), this);
                }
            }
        }
        return view;
    }

    /**
     * Code 5 matches the permission request made by addImageButton; a grant opens the same
     * take-or-choose dialog, while a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager
                .PERMISSION_GRANTED)
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.add_an_image))
                    .setItems(new String[]{
                                    getString(R.string.take_a_photo),
                                    getString(R.string.choose_an_image)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            openCamera(PostFragment.this);
                                            break;
                                        case 1:
                                            Intent photoPickerIntent = new Intent(Intent
                                                    .ACTION_GET_CONTENT);
                                            photoPickerIntent.setType("image/*");
                                            startActivityForResult(photoPickerIntent,
                                                    GALLERY_REQUEST_CODE);
                                            break;
                                    }
                                }
                            })
                    .show();
    }

    /**
     * Sends one tweet for the account at index. The account's secret value is parsed as a long and
     * used as the key into the Twitter session map, so a non-numeric value throws
     * NumberFormatException. mediaId is null for a text-only tweet or a comma-separated list of
     * uploaded media ids.
     */
    public final void postToTwitter(final String userId, String mediaId, final View statusView, final int index) {
        Long id = Long.parseLong(userId);
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getSessionMap()
                .get(id);
        TweetService postService = new RequestWrapper(session).getService(TweetService.class);
        postService.post(postMessage, mediaId).enqueue(new com.twitter.sdk.android.core.Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                // The callback may arrive after the fragment is detached; returning early avoids
                // getString and getContext, which throw on a detached fragment.
                if (!isAdded()) return;
                Tweet tweet = result.data;
                // Builds the tweet's web address from the author's screen name and the tweet id
                // string.
                postUrls[index] = new StringBuilder()
                        .append("https://twitter.com/")
                        .append(tweet.user.screenName)
                        .append("/status/")
                        .append(tweet.idStr)
                        .toString();
                markPostSucceeded(PostFragment.this, statusView, index);
            }

            @Override
            public void failure(TwitterException exception) {
                if (!isAdded()) return;
                markPostFailed(PostFragment.this, statusView, index);
            }
        });
    }

    /**
     * Uploads the snapshot images one after another, recursing with remainingImages minus one
     * after each success, and sends the tweet once it reaches zero. Any upload failure marks the
     * account failed and stops the chain.
     */
    public final void uploadTwitterMedia(final String userId, final int remainingImages, final String[] mediaIds, final View statusView, final int index) {
        if (remainingImages == 0)
            postToTwitter(userId, mediaIds[0], statusView, index);
        else {
            // If reading the image fails, the stack trace is printed and the upload still goes
            // ahead with an empty byte array.
            byte[] data = new byte[0];
            // Index is total minus remaining: with 3 images, remaining 3, 2 and 1 read images 0, 1
            // and 2. The stream is closed after reading, whether or not it fails.
            try (InputStream inputStream = getContext().getContentResolver().openInputStream(imageUrisToPost.get(imageUrisToPost.size() - remainingImages))) {
                data = org.apache.commons.io.IOUtils.toByteArray(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), data);
            Long id = Long.parseLong(userId);
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getSessionMap()
                    .get(id);
            MediaUploadService uploadService = new RequestWrapper(session)
                    .getService(MediaUploadService.class);
            uploadService.upload(requestBody).enqueue(new com.twitter.sdk.android.core.Callback<MediaRef>() {
                @Override
                public void success(Result<MediaRef> result) {
                    if (!isAdded()) return;
                    // Each id except the last is followed by a comma: with two images the string
                    // goes from empty to A, then to A,B, and the call with zero remaining posts
                    // A,B.
                    if (remainingImages != 1)
                        mediaIds[0] = mediaIds[0] + result.data.mediaId + ",";
                    else mediaIds[0] = mediaIds[0] + result.data.mediaId;
                    // The next step goes through the static wrapper because this code runs inside
                    // the anonymous callback.
                    uploadTwitterMediaOf(PostFragment.this, userId,
                            remainingImages - 1, mediaIds, statusView, index);
                }

                @Override
                public void failure(TwitterException exception) {
                    if (!isAdded()) return;
                    markPostFailed(PostFragment.this, statusView, index);
                }
            });
        }
    }

    /**
     * Forwards to uploadTwitterMedia on the given fragment.
     */
    public static void uploadTwitterMediaOf(PostFragment fragment, String userId, int remainingImages,
                                            String[] mediaIds, View statusView, int index) {
        fragment.uploadTwitterMedia(userId, remainingImages, mediaIds, statusView, index);
    }

    /**
     * Posts to the account's feed through the Graph API with the access token stored under the
     * account id plus facebookAccessToken. Each uploaded photo id is passed as attached_media[i]
     * holding a small JSON object with a media_fbid field; a null array sends text only.
     */
    public final void postToFacebook(final String userId, final String[] mediaIds, final View statusView, final int index) {
        Bundle params = new Bundle();
        params.putString("message", postMessage);
        if (mediaIds != null) {
            for (int i = 0; i < mediaIds.length; i++)
                params.putString("attached_media[" + i + ']',
                        new StringBuilder()
                                .append("{\"media_fbid\":")
                                .append(mediaIds[i])
                                .append("}")
                                .toString());
        }
        GraphRequest request = new GraphRequest(dataManager.loadAccessToken(userId +
                "facebookAccessToken"), new StringBuilder()
                .append('/')
                .append(userId)
                .append("/feed")
                .toString(), params, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The error is checked before isAdded, and both branches return early when the
                // fragment is detached.
                if (response.getError() == null) {
                    if (!isAdded()) return;
                    try {
                        postUrls[index] = new StringBuilder()
                                .append("https://www.facebook.com/")
                                .append(response.getJSONObject().getString("id").replace("_", "/posts/"))
                                .toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    markPostSucceeded(PostFragment.this, statusView, index);
                } else {
                    if (!isAdded()) return;
                    markPostFailed(PostFragment.this, statusView, index);
                }
            }
        });
        request.executeAsync();
    }

    /**
     * Uploads each snapshot image to the account's photos edge as unpublished, storing the
     * returned ids in order, then calls postToFacebook with all of them. Any failed upload or
     * unreadable id marks the account failed and stops the chain.
     */
    public final void uploadFacebookPhotos(final String userId, final int remainingImages, final String[] mediaIds, final View statusView, final int index) {
        if (remainingImages == 0)
            postToFacebook(userId, mediaIds, statusView, index);
        else {
            byte[] data = new byte[0];
            // Index is total minus remaining, the same as the Twitter upload; the stream is closed
            // after reading.
            try (InputStream inputStream = getContext().getContentResolver().openInputStream(imageUrisToPost.get(imageUrisToPost.size() - remainingImages))) {
                data = org.apache.commons.io.IOUtils.toByteArray(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bundle params = new Bundle();
            // The image bytes go in the source field, and published set to false uploads the photo
            // without a story of its own so it only appears through the feed post.
            params.putByteArray("source", data);
            params.putBoolean("published", false);
            GraphRequest request = new GraphRequest(dataManager.loadAccessToken(userId +
                    "facebookAccessToken"), new StringBuilder()
                    .append('/')
                    .append(userId)
                    .append("/photos")
                    .toString(), params, HttpMethod.POST, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    if (response.getError() == null) {
                        if (!isAdded()) return;
                        try {
                            // The slot is total minus remaining: with three images, remaining 3, 2
                            // and 1 fill slots 0, 1 and 2.
                            mediaIds[imageUrisToPost.size() - remainingImages] = response
                                    .getJSONObject().getString("id");
                            uploadFacebookPhotos(userId, remainingImages - 1,
                                    mediaIds, statusView, index);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            markPostFailed(PostFragment.this, statusView, index);
                        }
                    } else {
                        if (!isAdded()) return;
                        markPostFailed(PostFragment.this, statusView, index);
                    }
                }
            });
            request.executeAsync();
        }
    }

    /**
     * Shows one row per selected Instagram account, each with its own post button wired to
     * InstagramLoginCheckListener for that account's index; the dialog's OK button goes to
     * PostDialogClickListener and starts disabled.
     */
    public static void showInstagramPostDialog(PostFragment fragment) {
        View postingDialogView = fragment.inflater.inflate(R.layout.dialog_posting_view,
                null);
        LinearLayout accountsLayout = postingDialogView.findViewById(R.id.accountsLayout);
        for (int i = 0; i < fragment.accounts.size(); i++)
            if (fragment.selectedAccounts[i] && fragment.accounts.get(i).userId
                    .equals("Instagram")) {
                View accountView = fragment.inflater.inflate(R.layout.item_posting_to_account,
                        accountsLayout, false);
                accountView.findViewById(R.id.networkPicture)
                        .setBackgroundResource(R.drawable.instagram_logo_background);
                ((ImageView) accountView.findViewById(R.id.networkPicture))
                        .setImageResource(R.drawable.ic_instagram_logo);
                ImageView pictureView = accountView.findViewById(R.id.profilePicture);
                RequestCreator creator = Picasso.with(fragment.getContext())
                        .load(fragment.accounts.get(i).screenName);
                creator.placeholder(R.drawable.ic_default_profile_picture);
                creator.into(pictureView, new AccountImageCallback(fragment, pictureView));
                ((TextView) accountView.findViewById(R.id.fullName))
                        .setText(fragment.accounts.get(i).avatarUrl);
                ((TextView) accountView.findViewById(R.id.userName)).setText(fragment.accounts
                        .get(i).token);
                if (fragment.accounts.get(i).active)
                    ((TextView) accountView.findViewById(R.id.fullName))
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.ic_verified_support, 0);
                else ((TextView) accountView.findViewById(R.id.fullName))
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Rows start with the post button showing instead of the spinner that the other
                // networks' rows show while sending.
                accountView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                accountView.findViewById(R.id.postButton).setVisibility(View.VISIBLE);
                accountView.findViewById(R.id.postButton).setOnClickListener(new
                        InstagramLoginCheckListener(fragment, i, accountView));
                accountsLayout.addView(accountView);
            }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getContext());
        alertDialogBuilder.setTitle(fragment.getString(R.string.post_to_Instagram));
        alertDialogBuilder.setView(postingDialogView);
        alertDialogBuilder.setPositiveButton(fragment.getString(R.string.ok),
                new PostDialogClickListener(fragment));
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // getButton returns a button only after show, which is why it is fetched here and disabled
        // only now.
        fragment.instagramDialogButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        fragment.instagramDialogButton.setEnabled(false);
    }

    /**
     * Ends one account's request as failed. The pending flag is cleared but the account stays
     * unfinished, so allAccountsPosted remains false until a retry succeeds. The row's button
     * becomes a retry button wired to PostSendClickListener with the same index and row.
     */
    public static void markPostFailed(PostFragment fragment, View statusView, int index) {
        fragment.pendingAccounts[index] = false;
        fragment.hasFailure = true;
        // The bar turns red on the first failure even while other requests are still pending.
        fragment.postingLayout.setBackgroundColor(ContextCompat.getColor(fragment.getContext(),
                R.color.niceRed));
        // The final failure text, hidden spinner and OK button appear only once no request is
        // pending.
        if (!fragment.hasPendingAccounts()) {
            fragment.sendingPostText.setText(fragment.getString(R.string.the_post_failed));
            fragment.progressBar.setVisibility(View.GONE);
            fragment.okButton.setVisibility(View.VISIBLE);
        }
        statusView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        statusView.findViewById(R.id.postButton)
                .setBackgroundResource(R.drawable.resend_post_button_background);
        ((Button) statusView.findViewById(R.id.postButton)).setText(
                fragment.getString(R.string.retry));
        statusView.findViewById(R.id.postButton).setOnClickListener(new
                PostSendClickListener(fragment, index, statusView));
        statusView.findViewById(R.id.postButton).setVisibility(View.VISIBLE);
    }

    /**
     * Ends one account's request as sent and clears both flags. Worked case with accounts A, B and
     * C: A fails, B succeeds while C is pending so neither branch runs, then C succeeds with
     * hasFailure set and nothing pending, which shows the failure text; a later successful retry
     * of A makes allAccountsPosted true and turns the bar green.
     */
    public static void markPostSucceeded(PostFragment fragment, View statusView, int index) {
        fragment.pendingAccounts[index] = false;
        fragment.unfinishedAccounts[index] = false;
        // Success overrides earlier failures only when every account has posted, so hasFailure is
        // cleared here.
        if (fragment.allAccountsPosted()) {
            fragment.hasFailure = false;
            fragment.postingLayout.setBackgroundColor(ContextCompat.getColor(fragment.getContext(),
                    R.color.oldGreen));
            fragment.sendingPostText.setText(fragment.getString(R.string.the_post_sent_successfully));
            fragment.progressBar.setVisibility(View.GONE);
            fragment.okButton.setVisibility(View.VISIBLE);
        } else if (fragment.hasFailure && !fragment.hasPendingAccounts()) {
            fragment.sendingPostText.setText(fragment.getString(R.string.the_post_failed));
            fragment.progressBar.setVisibility(View.GONE);
            fragment.okButton.setVisibility(View.VISIBLE);
        }
        statusView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        statusView.findViewById(R.id.postButton)
                .setBackgroundResource(R.drawable.view_post_button_background);
        ((Button) statusView.findViewById(R.id.postButton)).setText(
                fragment.getString(R.string.view_post));
        // The row's button becomes a view-post button for this index, whose postUrls entry the
        // caller filled just before.
        statusView.findViewById(R.id.postButton).setOnClickListener(new
                PostViewClickListener(fragment, index));
        statusView.findViewById(R.id.postButton).setVisibility(View.VISIBLE);
    }

    /**
     * True when no entry of unfinishedAccounts is set; it needs the array to exist, which holds
     * once the post button has run.
     */
    public final boolean allAccountsPosted() {
        for (int i = 0; i < accounts.size(); i++)
            if (unfinishedAccounts[i])
                return false;
        return true;
    }

    /**
     * Removes the scheduled post carried in the intent's post extra: its alarm is cancelled and
     * its entry removed from the saved list. With removeReceiver true and the list left empty,
     * BootReceiver is disabled.
     */
    public final void cancelScheduledPost(boolean removeReceiver) {
        Gson gson = new Gson();
        PostItem post = gson.fromJson(getActivity().getIntent().getStringExtra("post"), PostItem.class);
        AlarmManager alarmManager = (AlarmManager) getContext()
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getContext(), AlarmReceiver.class);
        intent.putExtra("post", gson.toJson(post));
        // The rebuilt PendingIntent matches the original because it targets the same receiver with
        // the same request code; intent matching ignores extras, so the JSON extra need not be
        // identical.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getContext(),
                post.id, intent, PendingIntent.FLAG_ONE_SHOT);
        if (alarmManager != null) alarmManager.cancel(alarmIntent);
        ArrayList<PostItem> posts = dataManager.loadInstagramAccounts(getString(R.string.
                posts));
        // Removal relies on PostItem equality between the saved entry and the one parsed from the
        // extra.
        posts.remove(post);
        dataManager.saveInstagramAccounts(getString(R.string.posts), posts);
        if (removeReceiver && posts.size() == 0)
            getContext().getPackageManager().setComponentEnabledSetting(
                    new ComponentName(getContext(), BootReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * After a date is picked, a 24-hour time picker opens at the current time; picking a time
     * stores a new scheduled post, sets its alarm and finishes the activity.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog
            .OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, final int year, final int month,
                              final int dayOfMonth) {
            final Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // When rescheduling an existing post, the old entry and its alarm are
                            // removed first; false keeps BootReceiver enabled, as it is enabled
                            // again below anyway.
                            if ("android.intent.action.SEND"
                                    .equals(getActivity().getIntent().getAction())
                                    && "scheduledPost"
                                    .equals(getActivity().getIntent().getType()))
                                cancelScheduledPost(false);
                            final ArrayList<AccountItem> selectedAccounts = new ArrayList<>();
                            ArrayList<String> attachedPhotos = new ArrayList<>();
                            for (int i = 0; i < accounts.size(); i++)
                                if (PostFragment.this.selectedAccounts[i])
                                    selectedAccounts.add(accounts.get(i));
                            for (int i = 0; i < attachedImages.size(); i++)
                                attachedPhotos.add(attachedImages.get(i).toString());
                            // The month is zero-based, as DatePicker hands it over, so it goes
                            // into the Calendar unchanged.
                            calendar.set(year, month, dayOfMonth, hourOfDay, minute);
                            // The id is the current time in whole seconds cast to int, so two
                            // posts made within the same second share an id and a request code;
                            // the timestamp is the chosen time in milliseconds, and the display
                            // string uses the HH:mm, EEE, MMM d, yyyy pattern in the default
                            // locale.
                            PostItem post = new PostItem((int) (new Date().getTime() / 1000),
                                    calendar.getTimeInMillis(), new SimpleDateFormat("HH:mm, EEE, " +
                                    "MMM d, yyyy", Locale.getDefault())
                                    .format(calendar.getTime()), selectedAccounts, messageInput
                                    .getText().toString(), attachedPhotos);
                            ArrayList<PostItem> posts = dataManager.loadInstagramAccounts(getString(R
                                    .string.posts));
                            posts.add(0, post);
                            dataManager.saveInstagramAccounts(getString(R.string.posts), posts);
                            // BootReceiver is enabled whenever a post is scheduled;
                            // cancelScheduledPost with true disables it once the saved list is
                            // empty.
                            getContext().getPackageManager().setComponentEnabledSetting(
                                    new ComponentName(getContext(), BootReceiver.class),
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                            AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context
                                    .ALARM_SERVICE);
                            Intent intent = new Intent(getContext(), AlarmReceiver.class);
                            intent.putExtra("post", new Gson().toJson(post));
                            PendingIntent alarmIntent = PendingIntent.getBroadcast(getContext(), post.id,
                                    intent, PendingIntent.FLAG_ONE_SHOT);
                            // Same exact wake-up alarm as the save path, keyed by this post's id.
                            if (alarmManager != null) alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                                    post.timestamp, alarmIntent);
                            if (getActivity() != null)
                                getActivity().finish();
                            AppUtils.restartMain(getActivity());
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePickerDialog.show();
        }
    };

    /**
     * Sends one Linkedin share for one account off the main thread and reports the result to
     * markPostSucceeded or markPostFailed with the given row and index.
     */
    public class LinkedInPostTask extends AsyncTask {

        /**
         * Chooses an organization owner URN over a person URN; resetComposer sets it from whether
         * the account's token value is non-empty.
         */
        public boolean isOrganization;
        public String accountId;
        public int accountIndex;
        public View itemView;

        public LinkedInPostTask(boolean isOrganization, String accountId,
                                View itemView, int accountIndex) {
            this.isOrganization = isOrganization;
            this.accountId = accountId;
            this.itemView = itemView;
            this.accountIndex = accountIndex;
        }

        @Override
        public Object doInBackground(Object[] strings) {
            // The owner URN is built from the account id: organization when isOrganization is set,
            // person otherwise.
            String postUrn = isOrganization ? new StringBuilder()
                    .append("urn:li:organization:")
                    .append(accountId)
                    .toString()
                    : new StringBuilder()
                    .append("urn:li:person:")
                    .append(accountId)
                    .toString();
            OkHttpClient okHttpClient = new OkHttpClient();
            // The message is JSON-escaped so quotes or backslashes in it keep the body valid
            String body = "{\"distribution\": {\"linkedInDistributionTarget\": " +
                    "{\"connectionsOnly\":false}},\"owner\": \"" +
                    postUrn + "\",\"text\": {\"text\": " +
                    JSONObject.quote(postMessage.replaceAll("[\n]+", " ")) + "}}";
            RequestBody requestBody = RequestBody
                    .create(MediaType.parse("application/json"), body.getBytes());
            // The bearer token comes from default shared preferences under the account id plus
            // linkedinAccessToken.
            Request request = new Request.Builder()
                    .url("https://api.linkedin.com/v2/shares")
                    .addHeader("Connection", "Keep-Alive")
                    .addHeader("Authorization", new StringBuilder()
                            .append("Bearer ")
                            .append(preferences.getString(accountId + "linkedinAccessToken",
                                    ""))
                            .toString())
                    .addHeader("Content-Type", "application/json")
                    .addHeader("x-li-format", "json")
                    .method("POST", requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            try {
                // The body is returned whatever the HTTP status; success is decided later only by
                // an activity field in the JSON.
                Response response = call.execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object serverResponse) {
            super.onPostExecute((String) serverResponse);
            if (serverResponse != null) {
                try {
                    JSONObject json = new JSONObject((String) serverResponse);
                    // A detached fragment falls through to the else branch, which returns before
                    // touching views or resources.
                    if (isAdded() && json.has("activity")) {
                        // The activity value is appended to the Linkedin feed update address to
                        // form the post's web address.
                        postUrls[accountIndex] = new StringBuilder()
                                .append("https://www.linkedin.com/feed/update/")
                                .append(json.getString("activity"))
                                .toString();
                        markPostSucceeded(PostFragment.this,
                                itemView, accountIndex);
                    } else {
                        if (!isAdded()) return;
                        markPostFailed(PostFragment.this, itemView, accountIndex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!isAdded()) return;
                    markPostFailed(PostFragment.this, itemView, accountIndex);
                }
            } else {
                if (!isAdded()) return;
                markPostFailed(PostFragment.this, itemView, accountIndex);
            }
        }
    }
}
