/*
 * Collects pairs in insertion order and keeps duplicates; Map.entry rejects a null name or value.
 */
package GarlaNo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives name/value pairs and keeps them in the order given.
 */
class PairTarget {
  final List<Map.Entry<String, String>> pairs = new ArrayList<>();

  void add(String name, String value) {
    pairs.add(Map.entry(name, value));
  }
}
