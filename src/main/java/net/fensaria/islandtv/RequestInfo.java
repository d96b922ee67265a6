/*
 * Immutable holder for a request's name, URL, optional extra string and optional header map.
 */
package net.fensaria.islandtv;

import java.util.HashMap;

public class RequestInfo {
	private String url;
	private String extra;
	private String name;
	
	// headers
	private HashMap headers;
	
	public RequestInfo(String name, String url) {
		this.name = name;
		this.url = url;
		this.extra = "";
		// Only the constructor that takes a map sets headers, so the other two leave getHeaders
		// returning null.
		headers = null;
	}
	
	public RequestInfo(String name, String url, String extra) {
		this.name = name;
		this.url = url;
		this.extra = extra;
		headers = null;
	}
	
	public RequestInfo(String name, String url, HashMap headers) {
		this.name = name;
		this.url = url;
		this.extra = "";
		// The caller's map is stored by reference, so later changes to it show through getHeaders.
		this.headers = headers;
	}
	
	public String getUrl() {
		return url;
	}
	
	public HashMap getHeaders() {
		return headers;
	}
	
	/**
	 * URLを取得
	 */
	public String getRequestUrl() {
		// Returns the same field as getUrl.
		return url;
	}
	
	/**
	 * nameを取得
	 */
	public String getName() {
		return name;
	}		
	
}
