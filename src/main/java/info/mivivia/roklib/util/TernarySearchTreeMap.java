package info.mivivia.roklib.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map from strings to values, kept in a ternary search tree. Each node holds a split character
 * and a low, an equal and a high child; a node at which a key ends holds that key and its value.
 * Entries are given in ascending key order, as {@link String#compareTo(String)} orders them.
 * 
 * @param <V>
 *          the type of the values
 */
public class TernarySearchTreeMap<V> extends AbstractMap<String, V> {

  /**
   * The node of the empty key; the tree proper starts at its equal child.
   */
  private final Node<V> mRoot = new Node<V>('\0');
  /**
   * Counts distinct keys and never decreases. AbstractMap's remove and clear go through the entry
   * iterator, which is unmodifiable, so they throw UnsupportedOperationException.
   */
  private int mSize;

  /**
   * Associates a value with a key.
   * 
   * @param key
   *          the key
   * @param value
   *          the value
   * @return the value the key had before, or <code>null</code> if it had none
   */
  @Override
  public V put(final String key, final V value) {
    // A null key throws NullPointerException in find.
    final Node<V> node = find(key, true);
    final V old = node.mValue;
    // Only a node at which no key has ended yet adds to the size; a put on an existing key just
    // replaces the value. A null value still marks the key as present, though get then returns
    // null, as it does for an absent key.
    if (node.mKey == null) {
      node.mKey = key;
      mSize++;
    }
    node.mValue = value;
    return old;
  }

  /**
   * Returns the value of a key.
   * 
   * @param key
   *          the key
   * @return the key's value, or <code>null</code> if this map holds no such key
   */
  @Override
  public V get(final Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    // An inner node on a longer key's path is found too. Its value is null, the same as when no
    // node exists.
    final Node<V> node = find((String) key, false);
    return node == null ? null : node.mValue;
  }

  /**
   * Returns the number of keys in this map.
   * 
   * @return the number of keys
   */
  @Override
  public int size() {
    return mSize;
  }

  /**
   * Returns the entries of this map; its iterator gives them in ascending key order.
   * 
   * @return the entries of this map
   */
  @Override
  public Set<Map.Entry<String, V>> entrySet() {
    return new AbstractSet<Map.Entry<String, V>>() {
      @Override
      public Iterator<Map.Entry<String, V>> iterator() {
        // The iterator works on a copy, so puts made while iterating are not seen.
        return getPrefixSubtreeIterator("");
      }

      @Override
      public int size() {
        return mSize;
      }
    };
  }

  /**
   * Returns an iterator over the entries whose key starts with a prefix, a key equal to the prefix
   * included, in ascending key order.
   * 
   * @param prefix
   *          the prefix
   * @return the iterator; empty if no key starts with <code>prefix</code>
   */
  public Iterator<Map.Entry<String, V>> getPrefixSubtreeIterator(final String prefix) {
    final List<Map.Entry<String, V>> entries = new ArrayList<Map.Entry<String, V>>();
    final Node<V> node = find(prefix, false);
    if (node != null) {
      // The prefix's own key comes first, because it is smaller than every key below its equal
      // child. For keys "ha", "hand" and "hat", the prefix "ha" gives ha, hand, hat.
      if (node.mKey != null) {
        entries.add(new AbstractMap.SimpleImmutableEntry<String, V>(node.mKey, node.mValue));
      }
      collect(node.mEqual, entries);
    }
    return Collections.unmodifiableList(entries).iterator();
  }

  /**
   * Returns the place of a key in ascending key order.
   * 
   * @param key
   *          the key
   * @return the key's place, from 0, or -1 if this map holds no such key
   */
  public int indexOf(final String key) {
    final Node<V> node = find(key, false);
    if (node == null || node.mKey == null) {
      return -1;
    }
    int index = 0;
    final Iterator<Map.Entry<String, V>> it = getPrefixSubtreeIterator("");
    // The key is known to be present, so the loop finds it before the iterator runs out. The count
    // walks all smaller keys: with keys a, ab and b, indexOf("b") is 2.
    while (!it.next().getKey().equals(key)) {
      index++;
    }
    return index;
  }

  /**
   * Returns the keys that differ from a key in at most <code>distance</code> characters: each
   * position at which the two hold different characters counts, and so does each character that one
   * has past the end of the other.
   * 
   * @param key
   *          the key to compare with
   * @param distance
   *          the largest number of differing characters
   * @param maxResults
   *          the largest number of keys returned; 0 for no limit
   * @return the keys in ascending order
   */
  public List<String> matchAlmost(final String key, final int distance, final int maxResults) {
    final List<String> result = new ArrayList<String>();
    // The empty key sits at the root. It is within distance when every character of key, counted
    // as extra, fits.
    if (mRoot.mKey != null && key.length() <= distance) {
      result.add(mRoot.mKey);
    }
    matchAlmost(mRoot.mEqual, key, 0, distance, maxResults, result);
    return result;
  }

  /**
   * Adds the matching keys below <code>node</code>, whose split characters stand at
   * <code>index</code> in their keys, with <code>distance</code> differences left.
   */
  private void matchAlmost(final Node<V> node, final String key, final int index, final int distance,
      final int maxResults, final List<String> result) {
    if (node == null || (maxResults > 0 && result.size() >= maxResults)) {
      return;
    }
    final boolean inKey = index < key.length();
    // The low and high branches hold other characters at this index. They are entered only while a
    // difference can still be spent, or where the key's character leads.
    if (distance > 0 || (inKey && key.charAt(index) < node.mSplitChar)) {
      matchAlmost(node.mLow, key, index, distance, maxResults, result);
    }
    // A differing character, or one past the end of key, costs one difference. With key "hus" and
    // distance 1, "hut" costs one and is added, while "huts" would need two.
    final int left = (inKey && key.charAt(index) == node.mSplitChar) ? distance : distance - 1;
    if (left >= 0) {
      // Each character of key left after this index counts as a difference.
      if (node.mKey != null && key.length() - index - 1 <= left
          && (maxResults == 0 || result.size() < maxResults)) {
        result.add(node.mKey);
      }
      matchAlmost(node.mEqual, key, index + 1, left, maxResults, result);
    }
    if (distance > 0 || (inKey && key.charAt(index) > node.mSplitChar)) {
      matchAlmost(node.mHigh, key, index, distance, maxResults, result);
    }
  }

  /**
   * Adds the entries of <code>node</code> and its children in ascending key order.
   */
  private void collect(final Node<V> node, final List<Map.Entry<String, V>> entries) {
    if (node == null) {
      return;
    }
    // Visiting low, node, equal, high gives ascending order by char value, the order of
    // String.compareTo.
    collect(node.mLow, entries);
    if (node.mKey != null) {
      entries.add(new AbstractMap.SimpleImmutableEntry<String, V>(node.mKey, node.mValue));
    }
    collect(node.mEqual, entries);
    collect(node.mHigh, entries);
  }

  /**
   * Walks the tree along a key and returns the node at which it ends, or <code>null</code> if no
   * such node exists and <code>create</code> is false.
   */
  private Node<V> find(final String key, final boolean create) {
    Node<V> parent = mRoot;
    for (int i = 0; i < key.length() && parent != null; i++) {
      final char c = key.charAt(i);
      // New nodes get the current character, so the walk below stops on them at once.
      if (parent.mEqual == null && create) {
        parent.mEqual = new Node<V>(c);
      }
      Node<V> node = parent.mEqual;
      while (node != null && c != node.mSplitChar) {
        Node<V> next = c < node.mSplitChar ? node.mLow : node.mHigh;
        if (next == null && create) {
          next = new Node<V>(c);
          if (c < node.mSplitChar) {
            node.mLow = next;
          } else {
            node.mHigh = next;
          }
        }
        node = next;
      }
      parent = node;
    }
    // May return a node at which no key ends; callers check mKey.
    return parent;
  }

  private static final class Node<V> {
    private final char mSplitChar;
    private Node<V> mLow;
    private Node<V> mEqual;
    private Node<V> mHigh;
    /** The key that ends at this node, or <code>null</code>. */
    private String mKey;
    private V mValue;

    private Node(final char splitChar) {
      mSplitChar = splitChar;
    }
  }
}
