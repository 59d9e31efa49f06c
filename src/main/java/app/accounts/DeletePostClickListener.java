/*
 * Click handler for a post row's delete action. After a confirmation dialog it cancels the post's
 * alarm broadcast, removes the post from the adapter's list, saves the shortened list and shows a
 * toast. When no posts remain, it disables the boot receiver and swaps the list for the
 * empty-state text.
 */
package app.accounts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import com.google.gson.Gson;

import com.telnerix.android.AlarmReceiver;
import com.telnerix.android.BootReceiver;
import com.telnerix.android.R;

public class DeletePostClickListener implements View.OnClickListener {
    public final PostAdapter fragment;
    public final PostAdapter.PostViewHolder holder;

    public DeletePostClickListener(PostAdapter fragment, PostAdapter.PostViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);

        builder.setTitle(fragment.context.getString(R.string.delete_post));
        builder.setMessage(fragment.context.getString(R.string.are_you_sure_you_want_to_delete_this_post));

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Builds a broadcast PendingIntent for AlarmReceiver with the post id as request
                // code; AlarmManager.cancel removes an alarm whose PendingIntent matches it by
                // component and request code, since extras are not part of that match.
                AlarmManager alarmManager = ((AlarmManager) fragment.context.getSystemService(Context.ALARM_SERVICE));
                Intent intent = new Intent(fragment.context, AlarmReceiver.class);
                Gson gson = new Gson();
                intent.putExtra("post", gson.toJson(fragment.posts.get(holder.getAdapterPosition())));
                PendingIntent alarmIntent = PendingIntent.getBroadcast(fragment.context, fragment.posts.get(holder.getAdapterPosition()).id, intent, PendingIntent.FLAG_ONE_SHOT);
                // getSystemService can return null, in which case no alarm is cancelled but the
                // post is still removed.
                if (alarmManager != null) {
                    alarmManager.cancel(alarmIntent);
                }

                // The same position read when Yes is tapped drives the removal and both
                // notifications; notifyItemRangeChanged rebinds the rows that moved up.
                int position = holder.getAdapterPosition();
                fragment.posts.remove(position);
                fragment.notifyItemRemoved(position);
                fragment.notifyItemRangeChanged(position, fragment.posts.size());

                // Saves the whole remaining list under the posts key, so the deleted post is not
                // restored from storage later.
                fragment.postStorage.saveInstagramAccounts(fragment.context.getString(R.string.posts), fragment.posts);

                Context context = fragment.context;
                AppUtils.showToast(context, R.string.post_deleted, context, Toast.LENGTH_SHORT);

                // With no posts left, the boot receiver is disabled without killing the app, and
                // the empty text replaces the list.
                if (fragment.posts.size() == 0) {
                    fragment.context.getPackageManager()
                            .setComponentEnabledSetting(new ComponentName(fragment.context, BootReceiver.class),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    fragment.recyclerView.setVisibility(View.GONE);
                    fragment.emptyText.setVisibility(View.VISIBLE);
                }
            }
        });

        // A null listener lets Cancel just dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        builder.show();
    }
}
