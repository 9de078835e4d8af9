/*
 * Callback that receives an exception, with no context and no return value.
 */
package ru.velronex.networkLib.internet;

public interface onExceptionListener {
	void onException(Exception e);
}
