package app.accounts;

/**
 * Told when a row is swiped away and when a row is dragged to another position.
 */
public interface IndexCallback {

     void onItemDismiss(int position);

     void onItemMove(int fromPosition, int toPosition);

}
