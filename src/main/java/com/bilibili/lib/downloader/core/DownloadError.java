/*
 * Checked exception for download failures; only the message is kept, and the integer code argument
 * is not stored.
 */
package com.bilibili.lib.downloader.core;

public class DownloadError extends Exception {

	public DownloadError(int code, String message) {
		super(message);
	}

}
