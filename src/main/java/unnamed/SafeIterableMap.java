/*
 * Insertion-ordered map on a doubly linked list whose iterators survive removals made during
 * iteration. Lookups walk the list with equals, so they take linear time. Every iterator handed
 * out is registered in a weak map, and remove tells each live one about the node before unlinking
 * it. The ascending and descending iterators stop at the tail or head seen at creation, while
 * iteratorWithAdditions follows the live list.
 */
package unnamed;

import android.support.annotation.RestrictTo;
import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 链表实现的Map,迭代过程中允许删除;迭代器注册在弱引用表中以接收删除通知
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Weak keys let iterators drop out once callers release them, so none has to unregister.
     */
    private WeakHashMap<SupportRemove<K, V>, Boolean> iterators = new WeakHashMap<>();

    private Node<K, V> head;

    private Node<K, V> tail;
    private int size = 0;


    /**
     * Linear scan from head; returns the first node whose key equals k, or null when none does.
     */
    protected Node<K, V> find(K k) {
        Node<K, V> temp = head;
        while (temp != null && !temp.key.equals(k)) {
            temp = temp.next;
        }
        return temp;
    }


    /**
     * Keeps an existing value and returns it; null means the pair was appended. Node values cannot
     * be changed, so a new value needs remove and then putIfAbsent, which moves the key to the
     * end.
     */
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> current = find(key);
        if (current != null) {
            return current.value;
        }
        append(key, v);
        return null;
    }


    /**
     * Does not look for an existing key; callers must check with find first, or the list holds
     * duplicate keys of which find sees only the first.
     */
    protected Node<K, V> append(@NonNull K key, @NonNull V v) {
        Node<K, V> newEntry = new Node<>(key, v);
        size++;
        if (tail == null) {
            head = newEntry;
            tail = head;
            return newEntry;
        }

        tail.next = newEntry;
        newEntry.prev = tail;
        tail = newEntry;
        return newEntry;
    }


    public V remove(@NonNull K key) {
        Node<K, V> toRemove = find(key);
        if (toRemove == null) {
            return null;
        }
        size--;
        //保证迭代安全
        if (!iterators.isEmpty()) {
            for (SupportRemove<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }
        // Iterators were notified while the node still had its links, since they step to its
        // neighbours; the links are cleared only afterwards.
        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }
        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            tail = toRemove.prev;
        }
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    public int size() {
        return size;
    }


    @Override
    @NonNull
    public Iterator<Map.Entry<K, V>> iterator() {
        // Bound to the current tail: with entries a and b, an iterator made now followed by a put
        // of c yields only a and b.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }


    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }


    /**
     * Unlike iterator, this follows live links, so entries appended during the walk are visited.
     */
    public ListIteratorWithRemove iteratorWithAdditions() {
        ListIteratorWithRemove iterator = new ListIteratorWithRemove();
        iterators.put(iterator, false);
        return iterator;
    }


    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) other;
        // Equal only with the same entries in the same order, each pair compared by key and value
        // equals.
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) ||
                    (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public String toString() {
        // Produces key=value entries joined by a comma and space inside brackets; an empty map
        // gives [].
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }


    interface SupportRemove<K, V> {
        void onNodeRemoved(@NonNull Node<K, V> node);
    }

    static class Node<K, V> implements Map.Entry<K, V> {

        @NonNull
        final K key;
        @NonNull
        final V value;

        Node<K, V> next;
        Node<K, V> prev;

        Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }


        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof SafeIterableMap.Node)) return false;
            Node node = (Node) o;
            return key.equals(node.key) && value.equals(node.value);
        }
    }

    /**
     * Walks from start to end using forward, so one class serves both directions; hasNext only
     * checks that current is not null.
     */
    private static abstract class LinkedIterator<K, V> implements Iterator, SupportRemove<K, V> {

        Node<K, V> end;
        Node<K, V> current;

        @Override
        public Object next() {
            // Past the end, next returns null rather than throwing.
            return nextNode();
        }

        LinkedIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            this.current = start;
        }

        @Override
        public boolean hasNext() {
            return current != null;
        }

        @Override
        public void onNodeRemoved(@NonNull Node<K, V> removal) {
            // The last node still to visit is removed, so both fields are cleared and iteration
            // ends.
            if (end == removal && removal == current) {
                current = null;
                end = null;
            }

            // The end moves one step back, for example from c to b when c is removed while a walk
            // over a, b, c is still at a.
            if (end == removal) {
                end = backward(end);
            }

            // The removed node still links to its neighbour, so computeNext can step past it:
            // removing b while at b makes c the next node.
            if (current == removal) {
                current = computeNext();
            }
        }

        private Node<K, V> computeNext() {
            // Stops at the end node captured at creation, which is why later appends are not
            // reached.
            if (current == end || end == null) {
                return null;
            }
            return forward(current);
        }

        public Map.Entry<K, V> nextNode() {
            Node<K, V> start = current;
            current = computeNext();
            return start;
        }

        abstract Node<K, V> forward(Node<K, V> entry);

        abstract Node<K, V> backward(Node<K, V> entry);
    }

    static class AscendingIterator<K, V> extends LinkedIterator<K, V> {

        AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> forward(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        Node<K, V> backward(Node<K, V> entry) {
            return entry.prev;
        }
    }

    private static class DescendingIterator<K, V> extends LinkedIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> forward(Node<K, V> entry) {
            return entry.prev;
        }

        @Override
        Node<K, V> backward(Node<K, V> entry) {
            return entry.next;
        }
    }

    /**
     * 从头开始迭代,迭代过程中追加的元素也会被访问到
     */
    private class ListIteratorWithRemove implements Iterator, SupportRemove<K, V> {

        private Node<K, V> current;
        private boolean beforeStart = true;

        @Override
        public Object next() {
            return nextNode();
        }

        @Override
        public void onNodeRemoved(@NonNull Node<K, V> node) {
            // Steps back to the predecessor so that the next call reads its live next, which is
            // the removed node's successor. With no predecessor, iteration restarts at head. For
            // example, after visiting a in a, b, c, removing a makes the next call return b.
            if (node == current) {
                current = current.prev;
                beforeStart = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return head != null;
            }
            return current != null && current.next != null;
        }

        public Map.Entry<K, V> nextNode() {
            if (beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }
    }
}
