/*
 * Activity screen where the signed-in user edits their username and changes their password.
 * onCreate reads the stored id, access token and username. It takes the email from the token first
 * and falls back to the stored "email" value, then fills the form and wires the two buttons.
 * Saving the username only writes to local preferences and sets RESULT_OK; no request is sent.
 * Changing the password validates both fields, shows progress and disables the button, then sends
 * a PUT with the token as bearer; each outcome path restores the progress bar and button.
 */
package com.dalrilix.kedaimaster.activitys;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.dalrilix.kedaimaster.databinding.ActivityEditProfileBinding;
import com.dalrilix.kedaimaster.utils.JwtHelper;
import com.dalrilix.kedaimaster.utils.Logcat;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.MainConfig;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {

    /**
     * View binding inflated in onCreate; every view access in this class goes through it, so it
     * must be set before setupUI or setupListeners run.
     */
    private ActivityEditProfileBinding binding;
    private Preferences preferences;

    /**
     * Loaded once in onCreate and not refreshed afterwards: userId is appended to the
     * change-password URL and bearerToken goes into the Authorization header.
     */
    private String userId;
    private String userEmail;
    private String userName;
    private String bearerToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        preferences = new Preferences(this);
        
        // Get user data
        userId = preferences.getPreferencesString("id");
        // The token is read before the email lookup because the email is extracted from it.
        bearerToken = preferences.getPreferencesString("accessToken");
        
        // Extract email from JWT token
        userEmail = JwtHelper.getEmailFromToken(bearerToken);
        // The stored "email" preference is used only when the token yields null or an empty
        // string.
        if (userEmail == null || userEmail.isEmpty()) {
            userEmail = preferences.getPreferencesString("email");
        }
        userName = preferences.getPreferencesString("username");

        // setupUI must run after the fields above are loaded, since it reads userEmail and
        // userName.
        setupUI();
        setupListeners();
    }

    private void setupUI() {
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Edit Profile");
        }
        // The toolbar arrow and onSupportNavigateUp both end in onBackPressed, so either way of
        // going up behaves the same.
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Set email
        if (userEmail != null && !userEmail.equals("null") && !userEmail.isEmpty()) {
            binding.emailET.setText(userEmail);
        } else {
            binding.emailET.setText("email@example.com");
        }

        // Set current username
        if (userName != null && !userName.equals("null") && !userName.isEmpty()) {
            binding.usernameET.setText(userName);
        }
    }

    private void setupListeners() {
        binding.btnSaveUsername.setOnClickListener(v -> saveUsername());
        binding.btnChangePassword.setOnClickListener(v -> changePassword());
    }

    /**
     * Input is trimmed first, so whitespace-only text counts as empty and "  budi " is stored as
     * "budi". The new name is kept on the device only.
     */
    private void saveUsername() {
        String newUsername = binding.usernameET.getText().toString().trim();

        if (newUsername.isEmpty()) {
            binding.usernameET.setError("Username tidak boleh kosong");
            binding.usernameET.requestFocus();
            return;
        }

        // Save to local preferences
        preferences.savePreferences("username", newUsername);

        FancyToast.makeText(this, "Username berhasil diupdate",
                FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

        // The activity is not finished here, so this result reaches a caller that started it for a
        // result only when the user leaves the screen.
        setResult(RESULT_OK);
    }

    /**
     * The checks run in order: new password empty, shorter than 6, confirmation empty, mismatch.
     * The first to fail sets an error on its field, focuses it and returns. Both values are
     * trimmed, so " abc12 " becomes "abc12" (5 characters) and fails the length check.
     */
    private void changePassword() {
        String newPassword = binding.newPasswordET.getText().toString().trim();
        String confirmPassword = binding.confirmPasswordET.getText().toString().trim();

        if (newPassword.isEmpty()) {
            binding.newPasswordET.setError("Password baru tidak boleh kosong");
            binding.newPasswordET.requestFocus();
            return;
        }

        if (newPassword.length() < 6) {
            binding.newPasswordET.setError("Password minimal 6 karakter");
            binding.newPasswordET.requestFocus();
            return;
        }

        if (confirmPassword.isEmpty()) {
            binding.confirmPasswordET.setError("Konfirmasi password tidak boleh kosong");
            binding.confirmPasswordET.requestFocus();
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            binding.confirmPasswordET.setError("Password tidak cocok");
            binding.confirmPasswordET.requestFocus();
            return;
        }

        // Show loading
        binding.progressBar.setVisibility(View.VISIBLE);
        // Disabled so repeated taps cannot queue another request while one is in flight; the
        // success, error and JSONException paths each re-enable it.
        binding.btnChangePassword.setEnabled(false);

        // API call to change password
        changePasswordAPI(newPassword, confirmPassword);
    }

    /**
     * Sends through the app's one request queue and puts userId in the path.
     */
    private void changePasswordAPI(String newPassword, String confirmPassword) {
        try {
            RequestQueue requestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
            String URL = MainConfig.URL_PUT_CHANGE_PASSWORD + userId;

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("newPassword", newPassword);
            // The server receives both values, under the keys newPassword and confPassword.
            jsonBody.put("confPassword", confirmPassword);

            Logcat.d("Change Password URL: " + URL);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.PUT,
                    URL,
                    jsonBody,
                    response -> {
                        // Volley delivers callbacks on the main thread, so views can be touched
                        // here directly; the UI is restored before any message is shown.
                        binding.progressBar.setVisibility(View.GONE);
                        binding.btnChangePassword.setEnabled(true);

                        try {
                            Logcat.d("Change Password Response: " + response.toString());
                            
                            FancyToast.makeText(this, "Password berhasil diubah",
                                    FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            
                            // Clear password fields
                            binding.newPasswordET.setText("");
                            binding.confirmPasswordET.setText("");
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                            FancyToast.makeText(this, "Terjadi kesalahan",
                                    FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        }
                    },
                    error -> {
                        binding.progressBar.setVisibility(View.GONE);
                        binding.btnChangePassword.setEnabled(true);

                        Logcat.e("Change Password Error: " + error.toString());
                        
                        // This default is replaced by the server's "message" field when the error
                        // body is JSON that has one. A non-JSON body makes the JSONObject
                        // constructor throw, which is caught below and keeps the default.
                        String errorMessage = "Gagal mengubah password";
                        try {
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                String errorBody = new String(error.networkResponse.data);
                                Logcat.e("Error Body: " + errorBody);
                                JSONObject errorJson = new JSONObject(errorBody);
                                if (errorJson.has("message")) {
                                    errorMessage = errorJson.getString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        FancyToast.makeText(this, errorMessage,
                                FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // Uses the token captured in onCreate; Volley calls this each time it builds
                    // the request headers.
                    headers.put("Authorization", "Bearer " + bearerToken);
                    return headers;
                }
            };

            // Set timeout
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));

            // The retry policy set just above gives a 10000 ms timeout and one retry. With a
            // backoff multiplier of 1, Volley raises the retry's timeout to 10000 + 10000 = 20000
            // ms.
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            // Only the jsonBody.put calls throw JSONException here; no callback will run, so the
            // loading state is undone in this block.
            e.printStackTrace();
            binding.progressBar.setVisibility(View.GONE);
            binding.btnChangePassword.setEnabled(true);
            FancyToast.makeText(this, "Terjadi kesalahan",
                    FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
