package app.prefs;

/**
 * Converts input object to raw preference value
 * @param <T> type of object
 */
public interface PrefConverter<T> {
  String serialize(T object);
  /**
   * Expected to reverse serialize for every string serialize produced.
   */
  T deserialize(String serialized);
}
