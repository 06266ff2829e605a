// Stand-in for the sign-in library's user: id, token, name, avatar address and gender.
package com.ufotosoft.login;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String uid;
    public String token;
    public String userName;
    public String headImg;
    public int gender;

    public UserInfo(String uid, String token, String userName, String headImg, int gender) {
        this.uid = uid;
        this.token = token;
        this.userName = userName;
        this.headImg = headImg;
        this.gender = gender;
    }
}
