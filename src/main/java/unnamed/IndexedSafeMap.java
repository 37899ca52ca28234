/*
 * Keeps a HashMap from key to linked node alongside SafeIterableMap, so find looks keys up in the
 * hash index instead of the parent's own search. The index must stay in step with the node list:
 * entries enter only through putIfAbsent and leave through remove.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:扩展SafeIterableMap，基于map的键查找Node
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IndexedSafeMap<K, V> extends SafeIterableMap<K, V> {

    private HashMap<K, Node<K, V>> nodeIndex = new HashMap<>();

    /**
     * 当key不存在时，添加键值对到Map
     */
    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> current = find(key);
        if (current != null) {
            return current.value;
        }
        // append creates the node in the parent's list, and the returned node is indexed under the
        // same key.
        nodeIndex.put(key, append(key, v));
        return null;
    }

    @Override
    protected Node<K, V> find(K k) {
        //直接根据key返回Node
        return nodeIndex.get(k);
    }

    @Override
    public V remove(@NonNull K key) {
        V v = super.remove(key);
        //同时将Node从索引中删除
        nodeIndex.remove(key);
        return v;
    }

    public boolean containsKey(K key) {
        return nodeIndex.containsKey(key);
    }

    public Map.Entry<K, V> ceilingEntry(K key) {
        if (containsKey(key)) {
            // Returns the node inserted just before key's node, or null when key is not indexed.
            return nodeIndex.get(key).prev;
        } else {
            return null;
        }
    }

}
