/*
 * Pulls a user identifier out of the payload segment of a JWT string, with or without a "Bearer "
 * prefix, and returns null when it cannot.
 */
package com.dalrilix.kedaimaster.utils;

import android.util.Base64;

import org.json.JSONObject;

public class JwtHelper {

    public static String getEmailFromToken(String token) {
        try {
            if (token.startsWith("Bearer ")) {
                // Seven is the length of "Bearer ", so "Bearer a.b.c" becomes "a.b.c".
                token = token.substring(7);
            }

            String[] split = token.split("\\.");
            // The dot is escaped because split takes a regex; "a.b.c" gives the body "b", while a
            // string with no dot gives a single part and returns null.
            if (split.length < 2) return null;

            String body = split[1];
            byte[] decodedBytes = Base64.decode(body, Base64.URL_SAFE);
            String decodedString = new String(decodedBytes);

            JSONObject payload = new JSONObject(decodedString);

            // The claims are tried as email, then sub, then username; a payload with none of them
            // falls through to null.
            if (payload.has("email")) return payload.getString("email");
            if (payload.has("sub")) return payload.getString("sub");
            if (payload.has("username")) return payload.getString("username");

        } catch (Exception e) {
            // A null token fails at startsWith, and bad Base64 or JSON fails while decoding; each
            // case lands here and returns null.
            Logcat.e("Error decoding JWT: " + e.getMessage());
        }
        return null;
    }

    public static String getUsernameFromToken(String token) {
        try {
            if (token.startsWith("Bearer ")) {
                token = token.substring(7);
            }

            String[] split = token.split("\\.");
            if (split.length < 2) return null;

            String body = split[1];
            byte[] decodedBytes = Base64.decode(body, Base64.URL_SAFE);
            String decodedString = new String(decodedBytes);

            JSONObject payload = new JSONObject(decodedString);

            // This checks username first and then name; unlike getEmailFromToken, it never
            // consults sub.
            if (payload.has("username")) return payload.getString("username");
            if (payload.has("name")) return payload.getString("name");

        } catch (Exception e) {
            Logcat.e("Error decoding JWT: " + e.getMessage());
        }
        return null;
    }
}
