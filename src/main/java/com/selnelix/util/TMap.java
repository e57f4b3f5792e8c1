/*
 * HashMap that groups values under a key. putdata creates a Vector the first time a key is seen,
 * then appends the value, so duplicates are kept in insertion order. It returns that key's list.
 */
package com.selnelix.util;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TMap<T,V> extends HashMap<T,List<V>>{
    private static final long serialVersionUID = 1L;

    public List<V> putdata(T key , V value) {
        if(!super.containsKey(key)) {
            super.put(key, new Vector<V>());
        }

        List<V> retlist = super.get(key);
        retlist.add(value);

        return super.get(key);
    }

    @Override
    public List<V> get(Object key) {
        return super.get(key);
    }
}
