package ru.velronex.networkLib.internet;

import android.content.Context;

/**
 * Maps an exception to a displayable message, given an application Context for string resources.
 */
public interface onNewExceptionReceived {
	/**
	 * Event happens every time as exception receive
	 * 
	 * @return Returns error message from exception
	 */
	String onException(Context appContext, Exception e);
}
