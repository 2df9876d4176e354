// Stand-in for the Facebook SDK's LoginResult: the code reads none of it, the new login's token is
// AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {
}
