// Stand-in for the service library's answer: a status code and a message.
package com.ufotosoft.service.retrofit;

public class ResultBean {
    public int code;
    public String msg;
}
