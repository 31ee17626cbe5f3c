/*
 * Serializable holder for a response's code and default message, both strings.
 */
package com.dravotix.android.spruce.service.models;

import java.io.Serializable;

public class ResponseWraper implements Serializable {
    private static final long serialVersionUID = 1L;

    public String defaultMessage;
    public String code;
}
