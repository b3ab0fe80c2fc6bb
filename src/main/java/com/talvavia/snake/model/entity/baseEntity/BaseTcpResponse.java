/*
 * Holds the code, desc and pid fields of a TCP reply, set either directly or through the
 * three-argument constructor.
 */
package com.talvavia.snake.model.entity.baseEntity;

public class BaseTcpResponse {

    public BaseTcpResponse() {
    }

    public BaseTcpResponse(int code, String desc, int pid) {
        this.code = code;
        this.desc = desc;
        this.pid = pid;
    }

    public int code;
    public String desc;
    public int pid;

}
