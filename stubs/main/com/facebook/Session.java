// Stand-in for the older Facebook SDK's Session, which the requests dialog takes: the active
// session is the current login, open while there is a current access token.
package com.facebook;

public class Session {
    private final AccessToken accessToken;

    private Session(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public static Session getActiveSession() {
        // Never null, unlike the SDK's getActiveSession.
        return new Session(AccessToken.getCurrentAccessToken());
    }

    public boolean isOpened() {
        return accessToken != null;
    }
}
