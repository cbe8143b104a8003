package com.welteno.mocha.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * CollectionUtil contains a variety of static collection utility methods.
 */
public final class CollectionUtil {

	/**
	 * @return a new ArrayList<X> which has been pre-populated with the
	 *         provided data.
	 */
	public static <X> ArrayList<X> asArrayList(Collection<X> collection) {
		ArrayList<X> arrayList = null;
		if (collection instanceof ArrayList) {
			arrayList = (ArrayList<X>) collection;
		} else {
			arrayList = new ArrayList<X>();
			
			if (collection != null) {
				arrayList.addAll(collection);
			}
		}
		return arrayList;
	}

	/**
	 * @return a new HashSet<X> which has been pre-populated with the
	 *         provided data.
	 */
	public static <X> HashSet<X> asHashSet(Collection<X> collection) {
		HashSet<X> hashSet = null;
		if (collection instanceof HashSet) {
			hashSet = (HashSet<X>) collection;
		} else {
			hashSet = new HashSet<X>();
			
			if (collection != null) {
				hashSet.addAll(collection);
			}
		}
		return hashSet;
	}

	/**
	 * @return the provided Iterator<X> wrapped in an Iterable to allow
	 *         for functionality such as for (X x : iterable) { }.
	 */
	public static <X> Iterable<X> asIterable(final Iterator<X> iterator) {
		return new Iterable<X>() {
			@Override
			public Iterator<X> iterator() {
				return iterator;
			}
		};
	}

	/**
	 * @return a new LinkedList<X> which has been pre-populated with the
	 *         provided data.
	 */
	public static <X> LinkedList<X> asLinkedList(Collection<X> collection) {
		LinkedList<X> linkedList = null;
		if (collection instanceof LinkedList) {
			linkedList = (LinkedList<X>) collection;
		} else {
			linkedList = new LinkedList<X>();
			
			if (collection != null) {
				linkedList.addAll(collection);
			}
		}
		return linkedList;
	}

	/**
	 * @return a List<X> based on the provided Collection<X>.  If the
	 *         provided collection is already a List<X> subclass this
	 *         method is effectively a type-safe cast, otherwise an
	 *         ArrayList<X> is created and returned containing all of
	 *         the items in the provided collection.
	 */
	public static <X> List<X> asList(Collection<X> collection) {
		// Any List, including LinkedList, is returned as is. Null falls through to asArrayList and
		// becomes an empty ArrayList.
		return (collection instanceof List<?>) ? (List<X>) collection : asArrayList(collection);
	}

	/**
	 * @return a string containing the results of calling toString on
	 *         each item in the collection, delimited by a comma.
	 * @see #join(Collection, String)
	 */
	public static <T> String join(Collection<T> collection) {
		return join(collection, ",");
	}

	/**
	 * @return a string containing the results of calling toString on
	 *         each item in the collection, delimited by the provided
	 *         delimiter.
	 * @see #join(Collection)
	 */
	public static <T> String join(Collection<T> collection, String delimiter) {
		return join(collection.toArray(), delimiter);
	}

	/**
	 * @return a string containing the results of calling toString on
	 *         each item in the array, delimited by a comma.
	 * @see #join(long[], String)
	 */
	public static String join(long[] array) {
		return join(array, ",");
	}

	/**
	 * @return a string containing the results of calling toString on
	 *         each item in the array, delimited by the provided
	 *         delimiter.
	 * @see #join(long[])
	 */
	public static String join(long[] array, String delimiter) {
		String result = null;
		
		if (array.length == 0) {
			result = "";
		} else {
			StringBuilder str = new StringBuilder();
			str.append(array[0]);
			for (int i = 1; i < array.length; i++) {
				str.append(delimiter).append(array[i]);
			}
			result = str.toString();
		}

		return result;
	}

	/**
	 * @return a string containing the results of calling toString on
	 *         each item in the array, delimited by a comma.
	 * @see #join(Object[], String)
	 */
	public static <T> String join(T[] array) {
		return join(array, ",");
	}

	/**
	 * @return a string containing the results of calling toString on
	 *         each item in the array, delimited by the provided
	 *         delimiter.
	 * @see #join(Object[])
	 */
	public static <T> String join(T[] array, String delimiter) {
		String result = null;
		
		if (array.length == 0) {
			result = "";
		} else {
			StringBuilder str = new StringBuilder();
			str.append(array[0]);
			for (int i = 1; i < array.length; i++) {
				str.append(delimiter).append(array[i]);
			}
			result = str.toString();
		}

		return result;
	}

	/**
	 * Creates an ArrayList from the scratch by running function f on
	 * each of the elements of the collection and adding the result to
	 * the new collection.
	 * 
	 * @return an ArrayList with resulting items of type R.
	 */
	public static <I, R> List<R> map(Collection<I> collection, Function<I, R> f) {
		List<R> results = new ArrayList<R>();
		for (I element : collection) {
			results.add(f.apply(element));
		}
		return results;
	}

	/**
	 * Creates an ArrayList from the scratch by running function f on
	 * each of the elements of the array and adding the result to the
	 * new collection.
	 * 
	 * @return an ArrayList with resulting items of type R.
	 */
	public static <I, R> List<R> map(I[] array, Function<I, R> f) {
		List<R> results = new ArrayList<R>(array.length);
		for (I element : array) {
			results.add(f.apply(element));
		}
		return results;
	}

	/**
	 * @return s1 - s2.  Copies into a new HashSet and so user objects must
	 *         properly implement hashCode() and equals().
	 */
	public static <X> Set<X> minus(Set<X> s1, Set<X> s2) {
		if ((s1 == null) || s1.isEmpty()) {
			s1 = Collections.emptySet();
		} else if ((s2 != null) && !s2.isEmpty()) {
			Set<X> newSet = new HashSet<X>();
			newSet.addAll(s1);
			newSet.removeAll(s2);
			s1 = newSet;
		}
		return s1;
	}

	/**
	 * A single-method callback used by map() to turn each input element into one result.
	 */
	public interface Function<I, R> {
	    public R apply(I input);
	}
}
