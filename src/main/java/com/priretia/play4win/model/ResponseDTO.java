package com.priretia.play4win.model;

/**
 * The envelope of every answer of the games server.
 */
public class ResponseDTO {
    private int responseCode;
    /**
     * Left untyped; callers turn it into a model class with A2ZApplication.mapObjToPojo.
     */
    private Object data;
    private String message;

    public int getResponseCode() {
        return responseCode;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
