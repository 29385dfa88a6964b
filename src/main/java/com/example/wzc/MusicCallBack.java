/*
 * Declares a single no-argument callback, back(), for callers to implement.
 */
package com.example.wzc;

public interface MusicCallBack {
	public abstract void back(); 
}
