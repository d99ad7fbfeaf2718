/*
 * Gson fills the four fields by name from the common answer; success is parsed but has no getter.
 */
package com.dorralor.interestwatch.base;

/**
 * The server's common answer {"success","message","code","result"}, read with Gson.
 */
public class BaseModel {
    private Integer code;
    private String message;
    private Object result;
    private boolean success;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }
}
