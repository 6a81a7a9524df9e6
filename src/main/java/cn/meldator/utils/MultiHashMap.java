/*
 * Maps each key to a list of distinct values, creating the list on the first put. remove(key)
 * drops the key, but lists emptied by remove(key, value) or removeValue stay in the map, so size
 * counts those keys too.
 */
package cn.meldator.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MultiHashMap<K, V> {

    
    private HashMap<K, ArrayList<V>> model;

    public MultiHashMap() {
        this(8);
    }

    /**
     * Capacities below 8 are raised to 8.
     */
    public MultiHashMap(int capacity) {
        if (capacity < 8) {
            capacity = 8;
        }
        model = new HashMap<K, ArrayList<V>>(capacity);
    }

    public ArrayList<V> get(K key) {
        return model.get(key);
    }

    /**
     * Values already in the key's list (by equals) are skipped.
     */
    public void put(K key, V value) {
        ArrayList<V> mValue = model.get(key);
        if (mValue == null) {
            mValue = new ArrayList<V>();
            model.put(key, mValue);
        }
        if (!mValue.contains(value)) {
            mValue.add(value);
        }
    }

    public ArrayList<V> remove(K key) {
        return model.remove(key);
    }

    public void remove(K key, V value) {
        ArrayList<V> ams = model.get(key);
        if (ams != null) {
            ams.remove(value);
        }
    }

    /**
     * Removes one occurrence from every key's list and keeps the keys.
     */
    public void removeValue(V value) {
        for (Map.Entry<K, ArrayList<V>> me : model.entrySet()) {
            if (me.getValue() != null) {
                me.getValue().remove(value);
            }
        }
    }

    public int size() {
        return model.size();
    }

    /**
     * Returns the backing map's live values view.
     */
    public Collection<ArrayList<V>> values() {
        return model.values();
    }

}
