package com.dalrilix.kedaimaster.models;

/**
 * The login answer, mapped whole by LoginActivity: the tokens and the signed-in user. SessionManager
 * keeps it as the session.
 */
public class User {

    private String tokenType;
    private String accessToken;
    private String refreshToken;
    private Profile user;

    public static class Profile {
        private String id;
        private String email;
        private String username;
    }
}
