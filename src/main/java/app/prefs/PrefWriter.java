package app.prefs;

import android.annotation.SuppressLint;

/**
 * Save object into storage using key and prefs value converter
 * @param <T> type of object to serialize
 */
public class PrefWriter<T> {

  public final PrefsStore store;
  public final PrefConverter<T> converter;
  public final String key;

  /**
   * save casts store to SharedPrefsStore, so any other PrefsStore fails with ClassCastException;
   * apply writes in the background.
   */
  public PrefWriter(PrefsStore store, PrefConverter<T> converter, String key) {
    this.store = store;
    this.converter = converter;
    this.key = key;
  }

  /**
   * Saves object to storage location
   * @param object useful data object to serialize
   */
  @SuppressLint("CommitPrefEdits")
  public void save(T object) {
    ((SharedPrefsStore)store).prefs.edit().putString(key, converter.serialize(object)).apply();
  }
}
