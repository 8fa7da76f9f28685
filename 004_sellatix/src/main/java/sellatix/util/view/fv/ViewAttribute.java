/*
 * Pairs a key with a value and an optional extra object; hashing and ordering rely on the value,
 * while toString shows the key.
 */
package sellatix.util.view.fv;

import sellatix.util.ComparisonUtil;

public class ViewAttribute<K,V,T> implements Comparable {
	private K key = null;
	private V value = null;
	private T bag = null;
	public ViewAttribute(K key, V v) {
		this(key,v,null);
	}
	public ViewAttribute(K key, V v, T bag) {
		this.key = key;
		this.value = v;
		this.bag = bag;
	}
	
	public void setKey(K key) {
		this.key = key;
	}
	
	public void setValue(V v) {
		this.value = v;
	}
	
	public V getValue() {
		return this.value;
	}
	
	public String toString() {
		return key.toString();
	}
	
	/**
	 * This overload takes a ViewAttribute rather than Object and compares the two values by
	 * reference.
	 */
	public boolean equals(ViewAttribute<K,V,T> m) {
		return this.value == m.getValue();
	}
	
	public int hashCode() {
		return this.value.hashCode();
	}
	/**
	 * Orders by the values' hash codes, compared as ints through ComparisonUtil. Both values must
	 * be non-null.
	 */
	public int compareTo(ViewAttribute<K,V,T> p) {
		return ComparisonUtil.compare(this.getValue().hashCode(), p.getValue().hashCode());
	}
	/**
	 * Comparable entry point: it casts its argument, so passing anything other than a
	 * ViewAttribute throws ClassCastException.
	 */
	public int compareTo(Object p) {
		return this.compareTo((ViewAttribute)p);
	}
	public K getKey() {
		return this.key;
	}
	public T getBag() {
		return bag;
	}
	
	public void setBag(T b) {
		this.bag = b;
	}

}
