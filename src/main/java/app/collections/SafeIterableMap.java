/*
 * Keeps key/value entries in insertion order in a doubly linked list of Node objects bounded by
 * head and tail. Lookups scan that list, comparing keys with equals. Every iterator handed out is
 * registered as a RemovalListener in the weak listeners map. remove() notifies all of them before
 * it unlinks a node, so an iterator steps over the node being removed instead of being left on a
 * detached one. An iterator that nothing else references drops out of listeners by itself, because
 * the map's keys are weak.
 */
package app.collections;

import app.util.ViewHelpers;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>>{
	public Node<K, V> head;
	public Node<K, V> tail;
	/**
	 * Weak keys mean a registered iterator stays here only while something else holds it; the
	 * Boolean values carry no meaning.
	 */
	public WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
	public int size = 0;

	/**
	 * Sums the hash of each entry, so maps with the same entries get the same hash whatever their
	 * order; the call also registers a throwaway iterator in listeners.
	 */
	public final int hashCode() {
		Iterator<Map.Entry<K, V>> iterator = iterator();
		int k = 0;
		while (iterator.hasNext()) {
			Map.Entry<K, V> next = iterator.next();
			k += next.hashCode();
		}
		return k;
	}

	/**
	 * Equal only to another SafeIterableMap of the same size whose entries match pairwise in
	 * order, so a map holding A=1,B=2 differs from one holding B=2,A=1.
	 */
	public final boolean equals(Object u) {
		if (u == this) {
			return true;
		}
		if (!(u instanceof SafeIterableMap)) {
			return false;
		}
		SafeIterableMap<?, ?> map = (SafeIterableMap<?, ?>) u;
		if (size != map.size) {
			return false;
		}
		Iterator<Map.Entry<K, V>> thisIter = iterator();
		Iterator<?> thatIter = map.iterator();
		while (thisIter.hasNext() && thatIter.hasNext()) {
			Map.Entry<K, V> next = thisIter.next();
			Object curr2 = thatIter.next();
			if (next == null ? curr2 != null : !next.equals(curr2)) {
				return false;
			}
		}
		return !thisIter.hasNext() && !thatIter.hasNext();
	}


	public final String toString() {
		StringBuilder sb = ViewHelpers.newBuilder("[");
		Iterator<Map.Entry<K, V>> iterator = iterator();
		while (iterator.hasNext()) {
			sb.append(iterator.next().toString());
			if (iterator.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}
	/**
	 * Walks from head comparing each stored key with k through the stored key's equals, returning
	 * the first match or null when none matches; the cost grows with the list length.
	 */
	public Node<K, V> findNode(K k) {
		Node<K, V> node = head;
		while (node != null && !node.key.equals(k)) {
			node = node.next;
		}
		return node;
	}

	/**
	 * Adds new {@code Node} to the map at the tail-end of the list
	 */
	public final Node<K, V> append(K k, V v) {
		// No duplicate check here: appending the same key twice stores two nodes, and findNode
		// will only ever reach the earlier one.
		Node<K, V> newNode = new Node<>(k, v);
		size++;
		// An empty list has a null tail, so the new node becomes both head and tail.
		if (tail == null) {
			head = newNode;
			tail = newNode;
		} else {
			tail.next = newNode;
			newNode.prev = tail;
			tail = newNode;
		}
		return newNode;
	}

	/**
	 * Leaves an existing entry untouched and returns its value; only a missing key is appended,
	 * and then null is returned.
	 */
	public V putIfAbsent(K key, V v) {
		Node<K, V> entry = findNode(key);
		if (entry != null) {
			return entry.value;
		}
		append(key, v);
		return null;
	}

	public V remove(K key) {
		Node<K, V> toRemove = findNode(key);
		if (toRemove == null) {
			return null;
		}
		size--;
		// Listeners are told while toRemove still holds its prev and next links, which is what
		// lets an iterator step from it to a neighbour; notifying after the unlink below would
		// leave them nowhere to go.
		if (!listeners.isEmpty()) {
			for (RemovalListener<K, V> it : listeners.keySet()) {
				it.onNodeRemoved(toRemove);
			}
		}
		// A node with no prev is the head and one with no next is the tail, so at the ends head or
		// tail moves instead of a neighbour being relinked.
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
		// The node is detached only after every listener has already moved off it.
		toRemove.next = null;
		toRemove.prev = null;
		return toRemove.value;
	}


	/**
	 * @return an iterator which passes all added elements
	 */
	public final Iterator<Map.Entry<K, V>> iterator() {
		// The range is fixed to the current head and tail, so entries appended after this call are
		// not visited; registering the iterator lets later removals adjust it.
		AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
		listeners.put(iterator, false);
		return iterator;
	}

	/**
	 * setValue always throws, so an entry's pair never changes once stored; hashCode is the key
	 * hash XOR the value hash, so nodes that are equal by key and value hash alike.
	 */
	public static final class Node<K, V> implements Map.Entry<K, V> {
		public final K key;
		public final V value;
		public Node<K, V> next;
		public Node<K, V> prev;

		public Node(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public final K getKey() {
			return key;
		}

		@Override
		public final V getValue() {
			return value;
		}

		@Override
		public final V setValue(V newValue) {
			throw new UnsupportedOperationException("An entry modification is not supported");
		}
		@Override
		public final String toString() {
			return key + "=" + value;
		}

		@Override
		public final boolean equals(Object u) {
			if (u == this) {
				return true;
			}
			if (!(u instanceof Node)) {
				return false;
			}
			Node<?, ?> o = (Node<?, ?>) u;
			return key.equals(o.key) && value.equals(o.value);
		}

		@Override
		public final int hashCode() {
			return key.hashCode() ^ value.hashCode();
		}
	}

	/**
	 * Walks from the from node toward the to node along prev links; its two overrides are the
	 * reverse of AscendingIterator's.
	 */
	public static final class DescendingIterator<K, V> extends LinkedIterator<K, V> {
		public DescendingIterator(Node<K, V> from, Node<K, V> to) {
			super(from, to);
		}

		@Override
		public final Node<K, V> previousNode(Node<K, V> node) {
			return node.next;
		}

		@Override
		public final Node<K, V> nextNode(Node<K, V> node) {
			return node.prev;
		}
	}

	public static final class AscendingIterator<K, V> extends LinkedIterator<K, V> {
		public AscendingIterator(Node<K, V> from, Node<K, V> to) {
			super(from, to);
		}

		@Override
		public final Node<K, V> previousNode(Node<K, V> node) {
			return node.prev;
		}

		@Override
		public final Node<K, V> nextNode(Node<K, V> node) {
			return node.next;
		}
	}

	/**
	 * Yields nodes from nextNode up to and including end; a null end means nothing more will be
	 * returned after the current node.
	 */
	public abstract static class LinkedIterator<K, V> implements Iterator, RemovalListener<K, V> {
		public Node<K, V> nextNode;
		public Node<K, V> end;
		public LinkedIterator(Node<K, V> from, Node<K, V> to) {
			end = to;
			nextNode = from;
		}

		@Override
		public final boolean hasNext() {
			return nextNode != null;
		}

		@Override
		public final Object next() {
			Node<K, V> node = nextNode;
			// After end is returned, or once end has been cleared, the iterator is finished;
			// otherwise it moves one step on.
			nextNode = nextNode == end || end == null ? null : nextNode(nextNode);
			return node;
		}

		@Override
		public final void onNodeRemoved(Node<K, V> removedNode) {
			// When the node removed is the only one left to return, both pointers are cleared so
			// hasNext turns false.
			if (end == removedNode && removedNode == nextNode) {
				nextNode = null;
				end = null;
			}
			if (end == removedNode) {
				end = previousNode(end);
			}
			if (nextNode == removedNode) {
				nextNode = nextNode == end || end == null ? null : nextNode(nextNode);
			}

		}

		public abstract Node<K, V> previousNode(Node<K, V> node);
		public abstract Node<K, V> nextNode(Node<K, V> node);

	}

	/**
	 * Iterator bound to this map that listens for node removals,
	 * so it stays valid while the map is modified during iteration.
	 */
	public final class RemovalAwareIterator implements RemovalListener<K, V>, Iterator {
		/**
		 * cursor is the last node returned; atStart means no surviving node has been returned yet,
		 * so the next step reads the live head.
		 */
		public Node<K, V> cursor;
		public boolean atStart = true;

		@Override
		public final void onNodeRemoved(Node<K, V> removedNode) {
			// Removing the current node moves cursor back to its prev. When there is none, the
			// iterator returns to the start and next() yields whatever is then the head. Example:
			// after returning A from A,B, removing A sets atStart, so next() gives B.
			if (removedNode == cursor) {
				cursor = cursor.prev;
				atStart = cursor == null;
			}
		}

		@Override
		public final boolean hasNext() {
			if (atStart) {
				return head != null;
			}
			// Reads live links, so unlike AscendingIterator this one also reaches entries appended
			// after it was created.
			return cursor != null && cursor.next != null;
		}

		@Override
		public final Object next() {
			Node<K, V> nextNode = null;
			if (atStart) {
				atStart = false;
				nextNode = head;
			} else {
				// A null cursor outside the start means the walk is over, so next() returns null
				// rather than throwing.
				if (cursor != null) {
					nextNode = cursor.next;
				}
			}
			cursor = nextNode;
			return cursor;
		}
	}

	/**
	 * Registered in listeners so that remove() can move its cursor.
	 */
	public final SafeIterableMap<K, V>.RemovalAwareIterator createRemovalIterator() {
		RemovalAwareIterator removalAwareIterator = new RemovalAwareIterator();
		listeners.put(removalAwareIterator, false);
		return removalAwareIterator;
	}

	public interface RemovalListener<K, V> {
		void onNodeRemoved(Node<K, V> node);
	}
}
