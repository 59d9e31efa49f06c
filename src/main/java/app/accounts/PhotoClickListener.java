/*
 * Click handler that opens the photo preview screen for one photo of a post.
 */
package app.accounts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telnerix.android.PhotoPreviewActivity;

public class PhotoClickListener implements View.OnClickListener {
    public final PostAdapter fragment;
    public final PostItem post;
    public final int position;

    public PhotoClickListener(PostAdapter fragment, PostItem post, int position) {
        this.fragment = fragment;
        this.post = post;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.context, PhotoPreviewActivity.class);
        // The index is fixed at construction but looked up in the photo list as it is at click
        // time; the URI is passed as data along with the type string as given.
        intent.setDataAndType(Uri.parse(post.photoUris.get(position)), "photoUri");
        fragment.context.startActivity(intent);
    }
}
