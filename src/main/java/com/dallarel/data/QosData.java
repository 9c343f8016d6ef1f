/*
 * Timing sample fixed by its one constructor; the class has no getters or setters.
 */
package com.dallarel.data;

/**
 * One timing sample of a network request, sent to the server in batches: the phases (dns lookup,
 * tcp connect, wait for the first byte, whole response) in milliseconds, the size sent, the
 * status code and the bytes received.
 */
public class QosData {
	private String url;
	private long dns;
	private long tcp;
	private long wait;
	private long response;
	private long size;
	private long code;
	private long bytes;

	/**
	 * Every argument after url is a long, so swapped arguments still compile. The order is dns,
	 * tcp, wait, response, size, code, bytes.
	 */
	public QosData(String url, long dns, long tcp, long wait, long response, long size, long code, long bytes) {
		this.url = url;
		this.dns = dns;
		this.tcp = tcp;
		this.wait = wait;
		this.response = response;
		this.size = size;
		this.code = code;
		this.bytes = bytes;
	}
}
