/*
 * Checks the accounts tab's two ways of removing a seeded account and its drag reordering. Each
 * result is read both from the list adapter and from what was saved. Each saved item's avatarUrl
 * carries the letter passed to Accounts.other, so the tests read order and removal from that
 * field.
 */
package com.telnerix.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.accounts.AccountsFragment;

import com.telnerix.android.R;
import com.telnerix.android.testing.ApiHost;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the remove button asks, then removes and saves; swipe removes and drag moves rows. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAccountTest {
    @Rule
    public final ApiHost host = new ApiHost();

    /**
     * Seeds rows in the order A, B, C, and every index checked below rests on that order.
     */
    static AccountsFragment threeAccounts() {
        ApiHost.saveAccounts(Accounts.other("Instagram", "4001", "A", "@a"), Accounts.other("Instagram", "4002", "B", "@b"),
                Accounts.other("Instagram", "4003", "C", "@c"));
        return Accounts.tab();
    }

    @Test
    public void removeButtonAsksThenRemovesAndSaves() {
        AccountsFragment tab = threeAccounts();
        Accounts.row(tab.accountsList, 1).findViewById(R.id.removeAccountButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Still three saved: the click only asks, and nothing is removed before the positive
        // button is pressed.
        assertEquals(3, Accounts.saved().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the list and the toast are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab.accountsList.getAdapter().getItemCount());
        // Removing B at index 1 leaves A, C, so C moves up to index 1.
        assertEquals("C", Accounts.saved().get(1).avatarUrl);
        assertEquals(tab.getString(R.string.account_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeRemovesAndDragMovesThroughTheTouchHelper() throws Exception {
        AccountsFragment tab = threeAccounts();
        RecyclerView list = tab.accountsList;
        ItemTouchHelper.Callback callback = ApiHost.touchCallback(list);
        // The row is asked for first so that the view holder lookup below finds one;
        // findViewHolderForAdapterPosition gives null for a position with no bound view.
        Accounts.row(list, 0);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        int flags = callback.getMovementFlags(list, first);
        // makeMovementFlags keeps drag flags and swipe flags in separate bit ranges, so each mask
        // tests one kind: drag down here and swipe toward start on the next line.
        assertNotEquals(0, flags & ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.DOWN, 0));
        assertNotEquals(0, flags & ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START));

        // Moving A from 0 to 2 gives B, C, A, and the new order is saved at once, with no further
        // looper run.
        callback.onMove(list, first, list.findViewHolderForAdapterPosition(2));
        assertEquals("B", Accounts.saved().get(0).avatarUrl);
        assertEquals("A", Accounts.saved().get(2).avatarUrl);

        Accounts.row(list, 0);
        // After the move, row 0 is B; swiping it away leaves C, A, so C comes first.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        assertEquals(2, Accounts.saved().size());
        assertEquals("C", Accounts.saved().get(0).avatarUrl);
        assertEquals(tab.getString(R.string.account_removed), ShadowToast.getTextOfLatestToast());
    }
}
