/*
 * Tests the ternary search tree map as a sorted String map. The shared fixture maps each key to
 * its length, so every expected value can be read off its key. The checks cover iteration order,
 * lookup and replacement, prefix iteration, positional index and approximate matching.
 */
package info.mivivia.roklib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TernarySearchTreeMapTest {

  /**
   * The keys include "Hand" and "hand", which differ only in case, and chains such as
   * "house"/"houses" that exercise prefix handling.
   */
  private static final List<String> KEYS = Arrays.asList("mouse", "hus", "house", "Hand", "hose", "ship", "hat",
      "houses", "hand", "horse", "mus");

  private static TernarySearchTreeMap<Integer> map() {
    final TernarySearchTreeMap<Integer> map = new TernarySearchTreeMap<Integer>();
    for (final String key : KEYS) {
      map.put(key, key.length());
    }
    return map;
  }

  private static List<String> keys(final Iterator<Map.Entry<String, Integer>> it) {
    final List<String> keys = new ArrayList<String>();
    while (it.hasNext()) {
      keys.add(it.next().getKey());
    }
    return keys;
  }

  @Test
  public void keepsKeysInAscendingOrder() {
    final TernarySearchTreeMap<Integer> map = map();
    final List<String> sorted = new ArrayList<String>(KEYS);
    // String order puts uppercase before lowercase, so "Hand" sorts first; the entry set is
    // expected to iterate in exactly this order.
    Collections.sort(sorted);
    assertEquals(sorted, keys(map.entrySet().iterator()));
    assertEquals(KEYS.size(), map.size());
    assertEquals("Hand=4", map.entrySet().iterator().next().toString());
    assertEquals(Integer.valueOf(6), map.get("houses"));
    // "hous" is only a prefix of stored keys, not a key itself, so the lookup returns null.
    assertNull(map.get("hous"));

    // put returns the previous value, 5, and replacing an existing key leaves the size unchanged.
    assertEquals(Integer.valueOf(5), map.put("house", 1));
    assertEquals(Integer.valueOf(1), map.get("house"));
    assertEquals(KEYS.size(), map.size());
  }

  @Test
  public void findsPrefixesAndPlaces() {
    final TernarySearchTreeMap<Integer> map = map();
    assertEquals(Arrays.asList("horse", "hose", "house", "houses"), keys(map.getPrefixSubtreeIterator("ho")));
    // A prefix that is itself a key includes that key ahead of its longer extensions.
    assertEquals(Arrays.asList("house", "houses"), keys(map.getPrefixSubtreeIterator("house")));
    assertFalse(map.getPrefixSubtreeIterator("x").hasNext());
    // A prefix longer than any stored key ("ship") matches nothing.
    assertFalse(map.getPrefixSubtreeIterator("shipyard").hasNext());

    // The index is a position in sorted order: "Hand" 0, "hand" 1, "hat" 2; a mere prefix or an
    // absent key gives -1.
    assertEquals(0, map.indexOf("Hand"));
    assertEquals(2, map.indexOf("hat"));
    assertEquals(-1, map.indexOf("hou"));
    assertEquals(-1, map.indexOf("zebra"));
  }

  @Test
  public void matchesAlmost() {
    final TernarySearchTreeMap<Integer> map = map();
    // At distance 1, "horse" and "mouse" each differ from "house" by one letter, and "houses" has
    // one extra letter; results come back sorted.
    assertEquals(Arrays.asList("horse", "house", "houses", "mouse"), map.matchAlmost("house", 1, 0));
    assertEquals(Arrays.asList("hat", "hose", "hus", "mus"), map.matchAlmost("hus", 2, 0));
    // Changing the third argument from 0 to 1 narrows the same query down to "hat" alone.
    assertEquals(Arrays.asList("hat"), map.matchAlmost("hus", 2, 1));
    // Distance 0 returns only the exact key.
    assertEquals(Arrays.asList("hus"), map.matchAlmost("hus", 0, 0));
  }
}
