/*
 * Holds a reply made only of an integer status and a message; getters expose them and nothing here
 * sets them.
 */
package com.norridor.huibase.BaseAction;

/**
 * 只有状态和提示的回复：{"status":1,"message":"..."}
 */
public class StatusMessage {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
