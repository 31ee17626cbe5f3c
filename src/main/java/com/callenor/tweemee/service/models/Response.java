/*
 * Holds a response code, a default message and two extra string payloads.
 */
package com.callenor.tweemee.service.models;

public class Response {
	public String code;
	public String defaultMessage;
	public String ExtentsMessages;
	public String ExtentsResult;
}
