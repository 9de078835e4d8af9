/*
 * Holds one request outcome: a string or string-array body with its status code, or an exception
 * with the status code left at 0. Request builds the exception form when its call throws.
 */
package ru.velronex.networkLib.internet.request_builder;

/**
 * класс ответа
 * 
 */
public class Response {
	/**
	 * результат запроса
	 */
	private String result;

	/**
	 * результат запроса, если ответ в виде массива json объектов
	 */
	private String[] resultArray;
	/**
	 * если произошли ошибки
	 */
	private Exception error;

	private int mResponseCode;

	public Response(String result, int responseCode) {
		this.result = result;
		this.mResponseCode = responseCode;
	}

	public Response(String[] result, int responseCode) {
		this.resultArray = result;
		this.mResponseCode = responseCode;

	}

	public Response(Exception e) {
		error = e;
	}

	public String getResult() {
		return this.result;
	}

	public String[] getResultArray() {
		return this.resultArray;
	}

	public int getStatusCode() {
		return mResponseCode;
	}

	public Exception getError() {
		return this.error;
	}

}
