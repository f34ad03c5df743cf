/*
 * Generic key-value cache contract. AppIconCache implements it for bitmaps keyed by URL.
 */
package com.fenretix.global.cache;

public interface CacheService<T> {

	public String put(String key, T value);
	
	public T get(String key);
	
	public void remove(String key);
	
	public void clear();	
}
