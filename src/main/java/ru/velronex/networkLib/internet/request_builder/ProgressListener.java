/*
 * Callback contract: onProgress marks a request in flight, onComplete delivers its result.
 */
package ru.velronex.networkLib.internet.request_builder;

public interface ProgressListener<T> {
	public void onProgress();
	public void onComplete(T result);
}
