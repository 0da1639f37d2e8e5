/*
 * Decides on launch whether to go straight to MainActivity or show the login screen, and handles
 * the login request. If AuthManager already reports a login it forwards at once; otherwise it asks
 * for any runtime permissions still missing and makes the username field, password field and
 * sign-in button open a login dialog. The dialog mirrors its text into the main screen, checks for
 * empty input and passes the values to executeLogin. executeLogin posts them as JSON through the
 * shared Volley queue, stores the returned tokens and user fields in AuthManager, Preferences and
 * SessionManager, and then opens MainActivity. On failure it shows a toast chosen from the HTTP
 * status.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.databinding.ActivityLoginBinding;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.models.User;
import com.dalrilix.kedaimaster.utils.Logcat;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.SessionManager;
import com.dalrilix.kedaimaster.utils.MainConfig;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * View binding for the login layout; usernameET and passwordET are only display copies that
     * the dialog reads from and writes back into.
     */
    ActivityLoginBinding binding;

    //// Pref
    Preferences preferences;
    SessionManager sessionManager;
    AuthManager authManager;
    Gson gson;
    //// User
    User currentUser;

    /**
     * Request code passed to requestPermissions in checkPermissions and matched in
     * onRequestPermissionsResult; results carrying any other code are ignored there.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;

    /**
     * Builds the dangerous permissions for the running SDK and returns only those not yet granted,
     * so an empty array means nothing to ask. With nothing granted, API 33 yields 7 entries
     * (camera, media images, two location, two Bluetooth, notifications) and API 30 yields 5
     * (camera, two storage, two location).
     */
    private String[] getPermissionsRequired() {
        List<String> permissions = new ArrayList<>();
        permissions.add(android.Manifest.permission.CAMERA);

        // Storage access splits at API 33: older releases use the two external-storage
        // permissions, newer ones use READ_MEDIA_IMAGES instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            permissions.add(android.Manifest.permission.READ_MEDIA_IMAGES);
        }

        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);

        // The Bluetooth connect and scan permissions are only added from API 31 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(android.Manifest.permission.BLUETOOTH_CONNECT);
            permissions.add(android.Manifest.permission.BLUETOOTH_SCAN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(android.Manifest.permission.POST_NOTIFICATIONS);
        }

        List<String> filteredPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // A permission whose check throws is logged and left out, so one bad entry does not
            // stop the rest from being requested.
            try {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    filteredPermissions.add(permission);
                }
            } catch (Exception e) {
                Log.w("Permission", "Skipping invalid permission: " + permission);
            }
        }

        return filteredPermissions.toArray(new String[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        preferences = new Preferences(this);
        gson = new GsonBuilder().create();
        sessionManager = new SessionManager(this);
        authManager = AuthManager.getInstance(this);

        // The keyboard stays hidden when the screen opens, and the window resizes rather than
        // being covered once the keyboard appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );

        // The early return skips both the permission prompt and the listener setup, and finish()
        // keeps this screen out of the back stack.
        if (authManager.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        // Runs on every entry that is not already logged in, so permissions denied earlier are
        // asked for again.
        checkPermissions();

        // Setup listeners for login UI
        binding.usernameET.setOnClickListener(v -> showFocusLoginDialog(false));
        // A tap on the password field opens the dialog with the password focused; the username
        // field and the sign-in button focus the username instead.
        binding.passwordET.setOnClickListener(v -> showFocusLoginDialog(true));
        binding.btnSignIn.setOnClickListener(v -> showFocusLoginDialog(false));
    }

    /**
     * Builds a new dialog on each call, so every tap gets fresh views, watchers and a fresh submit
     * listener. Any text already typed is carried over from the main screen.
     */
    private void showFocusLoginDialog(boolean focusPassword) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_login_focus, null);
        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        // Called after create() so the window exists; the transparent background means only the
        // inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        EditText dUsername = dialogView.findViewById(R.id.dialogUsernameET);
        EditText dPassword = dialogView.findViewById(R.id.dialogPasswordET);
        CheckBox dToggle = dialogView.findViewById(R.id.dialogPasswordToggle);
        CardView dBtnSubmit = dialogView.findViewById(R.id.dialogBtnSubmit);
        TextView dBtnText = dialogView.findViewById(R.id.dialogBtnText);
        ProgressBar dPb = dialogView.findViewById(R.id.dialogPb);

        // Copy text from main to dialog
        dUsername.setText(binding.usernameET.getText());
        // The password text is carried over too, so reopening the dialog keeps what was typed
        // before.
        dPassword.setText(binding.passwordET.getText());

        // Update main from dialog while typing
        dUsername.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Each change replaces the whole main field text. Only the dialog fields have
            // watchers, so writing to the main field does not echo back.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.usernameET.setText(s);
            }
            @Override public void afterTextChanged(android.text.Editable s) {}
        });

        dPassword.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.passwordET.setText(s);
            }
            @Override public void afterTextChanged(android.text.Editable s) {}
        });

        // Password visibility toggle
        dToggle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // Plain TYPE_CLASS_TEXT shows the characters; the else branch adds the password
                // variation to mask them again.
                dPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                dToggle.setBackgroundResource(R.drawable.ic_visibility_on);
            } else {
                dPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                dToggle.setBackgroundResource(R.drawable.ic_visibility_off);
            }
            // Keep cursor at end of text
            dPassword.setSelection(dPassword.getText().length());
        });

        // Focus is requested after show(), once the dialog's views are attached.
        if (focusPassword) {
            dPassword.requestFocus();
        } else {
            dUsername.requestFocus();
        }

        dBtnSubmit.setOnClickListener(v -> {
            // The username is trimmed but the password is not, so spaces in a password are kept,
            // and a username of only spaces fails the empty check below.
            String username = dUsername.getText().toString().trim();
            String password = dPassword.getText().toString();
            
            if (TextUtils.isEmpty(username)) {
                dUsername.setError("Username tidak boleh kosong");
                dUsername.requestFocus();
                return;
            }
            
            if (TextUtils.isEmpty(password)) {
                dPassword.setError("Password tidak boleh kosong");
                dPassword.requestFocus();
                return;
            }

            // Update main UI before logic
            binding.usernameET.setText(username);

            // Show loading on dialog button
            dPb.setVisibility(View.VISIBLE);
            // The dialog stays open while the request runs; executeLogin restores the button text
            // and hides the progress bar on every failure path.
            dBtnText.setVisibility(View.GONE);

            // The dialog is passed along so the callbacks can check whether it is still showing
            // and dismiss it on success.
            executeLogin(username, password, dBtnText, dPb, dialog);
        });
    }

    /**
     * The value typed as username is sent under the "email" key. The request is only queued here;
     * its outcome arrives later in the response or error listener.
     */
    private void executeLogin(String emailStr, String passwordStr, TextView btnText, ProgressBar pb, androidx.appcompat.app.AlertDialog dialog) {
        try {
            Log.d("LOGIN", "\ud83d\uddd1\ufe0f Clearing old tokens before fresh login...");
            // Runs before the request is even built, so it takes effect whether the login then
            // succeeds or fails.
            authManager.clearTokens();

            // Every attempt goes through the app's one request queue.
            RequestQueue requestQueue = RequestQueueSingleton.getInstance(LoginActivity.this).getRequestQueue();
            String url = MainConfig.URL_POST_LOGIN;
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("email", emailStr);
            jsonBody.put("password", passwordStr);
            // Kept as a final string so the anonymous request subclass below can turn it into the
            // body bytes.
            final String requestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                // Hide loading
                if (dialog != null && dialog.isShowing()) {
                    btnText.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Logcat.e("VOLLEY LOGIN", "Login response received");

                    // Ambil token dari response
                    String tokenType = jsonObject.optString("tokenType", jsonObject.optString("token_type", "Bearer"));
                    String accessToken = jsonObject.optString("accessToken", jsonObject.optString("access_token", jsonObject.optString("token", "")));
                    String refreshToken = jsonObject.optString("refreshToken", jsonObject.optString("refresh_token", ""));

                    // If there is no "user" object, id, email and username all become empty
                    // strings instead of throwing.
                    JSONObject userObj = jsonObject.optJSONObject("user");
                    String id = userObj != null ? userObj.optString("id", "") : "";
                    String email = userObj != null ? userObj.optString("email", "") : "";
                    String username = userObj != null ? userObj.optString("username", "") : "";

                    // Validasi token sebelum disimpan
                    if (accessToken.isEmpty()) {
                        // With no access token nothing is stored, the dialog stays open with the
                        // button restored, and the tokens cleared earlier remain cleared.
                        FancyToast.makeText(LoginActivity.this,
                                "Token tidak ditemukan dalam response",
                                FancyToast.LENGTH_SHORT,
                                FancyToast.ERROR, false).show();
                        return;
                    }

                    // Simpan token
                    authManager.saveTokens(accessToken, refreshToken);
                    // The same tokens also go into Preferences under plain keys, together with the
                    // user fields, and the isLoggedIn flag is written last.
                    preferences.savePreferences("accessToken", accessToken);
                    preferences.savePreferences("refreshToken", refreshToken);
                    preferences.savePreferences("tokenType", tokenType);
                    preferences.savePreferences("id", id);
                    preferences.savePreferences("email", email);
                    preferences.savePreferences("username", username);
                    preferences.setPreferencesBoolean("isLoggedIn", true);

                    try {
                        // The whole response is mapped onto User by Gson. A failure here is only
                        // logged and the login still goes ahead without a session object.
                        User currentUser = gson.fromJson(response, User.class);
                        sessionManager.createLoginSession(currentUser);
                    } catch (Exception e) {
                        Log.e("LOGIN", "SessionManager error: " + e.getMessage());
                    }

                    FancyToast.makeText(LoginActivity.this,
                            "Login berhasil!",
                            FancyToast.LENGTH_SHORT,
                            FancyToast.SUCCESS, false).show();

                    // The dialog is dismissed before MainActivity starts; finish() removes the
                    // login screen from the back stack.
                    if (dialog != null) dialog.dismiss();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();

                } catch (JSONException e) {
                    // A body that is not valid JSON leaves the dialog open with the button
                    // restored, so the user can try again.
                    e.printStackTrace();
                    FancyToast.makeText(LoginActivity.this,
                            "Gagal parsing data dari server",
                            FancyToast.LENGTH_SHORT,
                            FancyToast.ERROR, false).show();
                }
            }, error -> {
                // Hide loading
                if (dialog != null && dialog.isShowing()) {
                    btnText.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
                // This default covers failures with no HTTP response, such as a timeout or no
                // connection.
                String errorMessage = "Tidak dapat terhubung ke server";
                if (error.networkResponse != null) {
                    int status = error.networkResponse.statusCode;
                    // Only 401, 403, 404 and 500 get their own text; any other status is shown
                    // with its number, for example "Server error: 422".
                    switch (status) {
                        case 401:
                            errorMessage = "Username atau password salah";
                            break;
                        case 404:
                            errorMessage = "Server tidak ditemukan";
                            break;
                        case 500:
                            errorMessage = "Server error";
                            break;
                        case 403:
                            errorMessage = "Akses ditolak";
                            break;
                        default:
                            errorMessage = "Server error: " + status;
                            break;
                    }
                }
                FancyToast.makeText(LoginActivity.this,
                        errorMessage,
                        FancyToast.LENGTH_SHORT,
                        FancyToast.ERROR, false).show();
            }) {
                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON, matching the encoding getBody uses below.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the JSON string prepared above, encoded as UTF-8 bytes.
                    return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // Sets a 10000 ms initial timeout and keeps Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);

        } catch (Exception e) {
            // Reached if building the JSON or the request throws before anything is queued. It
            // restores the button and shows the exception message in the toast.
            e.printStackTrace();
            if (dialog != null && dialog.isShowing()) {
                btnText.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
            }
            FancyToast.makeText(LoginActivity.this,
                    "Terjadi kesalahan: " + e.getMessage(),
                    FancyToast.LENGTH_SHORT,
                    FancyToast.ERROR, false).show();
        }
    }

    private void postLogin() {
    }

    private void checkPermissions() {
        // An empty array means everything is already granted, so the system prompt is skipped and
        // onAllPermissionsGranted runs directly.
        String[] permissionsToRequest = getPermissionsRequired();
        if (permissionsToRequest.length > 0) {
            Log.d("Permission", "Requesting " + permissionsToRequest.length + " permissions");
            ActivityCompat.requestPermissions(this,
                    permissionsToRequest,
                    PERMISSION_CALLBACK_CONSTANT);
        } else {
            Log.d("Permission", "All permissions already granted");
            onAllPermissionsGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // If grantResults is empty the loop never runs and allGranted stays true.
            boolean allGranted = true;

            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                onAllPermissionsGranted();
            } else {
                // A denial is only logged; the login dialog keeps working without the permissions.
                Log.d("Permission", "Beberapa izin belum diberikan!");
            }
        }
    }

    private void onAllPermissionsGranted() {
        // Only logs once all requested permissions are granted.
        Logcat.d("Semua izin sudah diberikan");
    }
}
