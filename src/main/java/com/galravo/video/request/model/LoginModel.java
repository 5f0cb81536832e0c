/*
 * Serializable pair of a login's user profile and its token string.
 */
package com.galravo.video.request.model;

import java.io.Serializable;

public class LoginModel implements Serializable {
    public LoginUserInfo userInfo;
    public String token;
}
