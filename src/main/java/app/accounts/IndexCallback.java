package app.accounts;

/**
 * Listener for one selected position and for a changed range of items.
 */
public interface IndexCallback {

     void onItemSelected(int position);

     void onItemRangeChanged(int positionStart, int itemCount);

}
