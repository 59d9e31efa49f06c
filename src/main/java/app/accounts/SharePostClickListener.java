/*
 * Click handler that opens the post editor with this post serialized to JSON and marked editable,
 * using the send action and the type string as given.
 */
package app.accounts;

import android.content.Intent;
import android.view.View;

import com.telnerix.android.PostActivity;

public class SharePostClickListener implements View.OnClickListener {
    public final PostAdapter fragment;
    public final PostItem post;

    public SharePostClickListener(PostAdapter fragment, PostItem post) {
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.context, PostActivity.class);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        intent.setAction(Intent.ACTION_SEND);
        // The editor receives the post only as a JSON string, so changes made there do not alter
        // this object.
        intent.setType("scheduledPost");
        intent.putExtra("post", gson.toJson(post));
        intent.putExtra("enableEdit", true);
        fragment.context.startActivity(intent);
    }
}
