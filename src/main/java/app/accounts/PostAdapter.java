/*
 * Shows scheduled posts in a RecyclerView and keeps their stored copy in step with the list. Each
 * bound row lists the post's target accounts with a network badge, its text and its attached
 * photos. It also wires click handlers for sharing, opening a photo and deleting. Moves and
 * dismissals reported through IndexCallback change the shared posts list in place, notify the
 * RecyclerView, then save the whole list through postStorage under the posts key. Dismissal also
 * cancels the post's alarm. Once the list is empty, it disables BootReceiver and swaps the list
 * for the empty-state text.
 */
package app.accounts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import com.telnerix.android.GlideApp;

import com.telnerix.android.AlarmReceiver;
import com.telnerix.android.BootReceiver;
import com.telnerix.android.R;

import java.util.ArrayList;
import java.util.Collections;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IndexCallback
{
    public Context context;
    /**
     * Held by reference, not copied, so moves and dismissals here change the caller's list too.
     */
    public ArrayList<PostItem> posts;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public AccountPreferences postStorage;

    public PostAdapter(Context context, ArrayList<PostItem> posts, RecyclerView recyclerView, TextView emptyText)
    {
        this.context = context;
        this.posts = posts;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;

        postStorage = new AccountPreferences(context);
    }

    @Override
    public void onItemMove(final int fromPosition, final int toPosition)
    {
        // Moves the item one step at a time by swapping neighbours, which shifts the items in
        // between by one. Example: a move from 1 to 3 swaps (1,2) then (2,3), so the item from 1
        // ends at 3 and the old items at 2 and 3 move to 1 and 2.
        if (fromPosition < toPosition)
        {
            for (int i = fromPosition; i < toPosition; i++)
            {
                Collections.swap(posts, i, i + 1);
            }
        } else
        {
            for (int i = fromPosition; i > toPosition; i--)
            {
                Collections.swap(posts, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        // Saved after every move so the stored order matches the order on screen.
        postStorage.saveInstagramAccounts(context.getString(R.string.posts), posts);
    }

    @Override
    public int getItemCount()
    {
        return posts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final PostViewHolder viewHolder = (PostViewHolder) holder;

        // Takes the post by the holder's current adapter position rather than the position
        // argument.
        final PostItem post = posts.get(viewHolder.getAdapterPosition());

        LayoutInflater inflater = LayoutInflater.from(context);

        // Holders are reused, so the child views added for the previous post are cleared first;
        // without this, account chips and photos would pile up across binds.
        viewHolder.accountsLayout.removeAllViews();
        viewHolder.imagesLayout.removeAllViews();

        viewHolder.itemView.setOnClickListener(new SharePostClickListener(this, post));

        viewHolder.timeText.setText(post.body);

        for (int i = 0; i < post.targets.size(); i++)
        {
            View view = inflater.inflate(R.layout.item_selected_account, viewHolder.accountsLayout, false);

            final ImageView profilePicture = (ImageView) view.findViewById(R.id.profilePicture);
            final ImageView networkPicture = (ImageView) view.findViewById(R.id.networkPicture);

            // The target's screenName is what Picasso loads as the image address; the placeholder
            // shows until it arrives, and PostImageCallback handles the outcome.
            com.squareup.picasso.RequestCreator load = com.squareup.picasso.Picasso.with(context).load(post.targets.get(i).screenName);
            load.placeholder(R.drawable.ic_default_profile_picture);
            load.into(profilePicture, new PostImageCallback(this, profilePicture));

            // userId is compared against network names here; a value matching no case leaves the
            // badge as freshly inflated from the layout.
            switch (post.targets.get(i).userId)
            {
                case "Twitter":
                    networkPicture.setBackgroundResource(R.drawable.twitter_logo_background);
                    networkPicture.setImageResource(R.drawable.ic_twitter_logo);
                    break;

                case "Instagram":
                    networkPicture.setBackgroundResource(R.drawable.instagram_logo_background);
                    networkPicture.setImageResource(R.drawable.ic_instagram_logo);
                    break;

                case "Facebook":
                    networkPicture.setBackgroundResource(R.drawable.facebook_logo_background);
                    networkPicture.setImageResource(R.drawable.ic_facebook_logo);
                    break;

                case "Linkedin":
                    networkPicture.setBackgroundResource(R.drawable.linkedin_logo_background);
                    networkPicture.setImageResource(R.drawable.ic_linkedin_logo);
                    break;
            }

            viewHolder.accountsLayout.addView(view);
        }

        viewHolder.messageText.setText(post.title);

        for (int i = 0; i < post.photoUris.size(); i++)
        {
            View view = inflater.inflate(R.layout.attached_image, viewHolder.imagesLayout, false);

            // The listener gets the photo's index i in post.photoUris along with the post.
            view.setOnClickListener(new PhotoClickListener(this, post, i));

            View removeImageButton = view.findViewById(R.id.removeImageButton);
            // The remove button in the shared attached_image layout is hidden in this list.
            removeImageButton.setVisibility(View.GONE);

            ImageView photoView = (ImageView) view.findViewById(R.id.photo);

            // Glide applies the two transformations in order: first a centre crop to the view's
            // size, then rounding of the cropped image's corners with a 30-pixel radius.
            GlideApp.with(context)
                    .load(Uri.parse(post.photoUris.get(i)))
                    .transform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(30)})
                    .into(photoView);

            viewHolder.imagesLayout.addView(view);
        }
        // The photo strip is hidden when the post has no photos, so the row takes no space for it.
        if (!post.photoUris.isEmpty())
        {
            viewHolder.imagesLayout.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.imagesLayout.setVisibility(View.GONE);
        }

        // The holder is passed rather than a position fixed at bind time.
        viewHolder.deleteButton.setOnClickListener(new DeletePostClickListener(this, viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onItemDismiss(final int position)
    {
        // Delete scheduled time

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // To cancel, this PendingIntent must match the scheduled one: same receiver class and the
        // post's id as request code. Extras are not compared when intents are matched, so this
        // JSON need not equal the scheduled one.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("post", new com.google.gson.Gson().toJson(posts.get(position)));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, posts.get(position).id, intent, PendingIntent.FLAG_ONE_SHOT);

        if (alarmManager != null)
        {
            alarmManager.cancel(pendingIntent);
        }

        // The alarm is cancelled before removal because it is built from posts.get(position),
        // which the removal changes.
        posts.remove(position);
        notifyItemRemoved(position);

        // Rebinds the rows from the removed position on so later holders pick up their new
        // positions.
        notifyItemRangeChanged(position, posts.size());

        postStorage.saveInstagramAccounts(context.getString(R.string.posts), posts);

        AppUtils.showToast(context, R.string.post_deleted, context, Toast.LENGTH_SHORT);

        // With no posts left, BootReceiver is disabled without killing the app process, and the
        // empty text replaces the list.
        if (posts.size() == 0)
        {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, BootReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of one item_post row, looked up once when the holder is created.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder
    {

        public TextView timeText;
        public LinearLayout accountsLayout;
        public TextView messageText;
        public LinearLayout imagesLayout;
        public ImageButton deleteButton;

        public PostViewHolder(View itemView)
        {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.time);
            accountsLayout = (LinearLayout) itemView.findViewById(R.id.selectedAccountsLayout);
            messageText = (TextView) itemView.findViewById(R.id.message);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.attachedImagesLayout);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deletePostButton);
        }
    }
}
