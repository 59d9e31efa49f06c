/*
 * Gson model for one page of ids and the cursor of the next page.
 */
package app.accounts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CursorPage {
    @SerializedName("ids")
    public List<Long> ids;
    @SerializedName("next_cursor")
    public Long nextCursor;
}
