/*
 * Shows the splash layout for three seconds and then chooses the next screen. If SessionManager
 * reports a login, it asks AuthManager to refresh the token and goes to MainActivity when the
 * refresh succeeds or an access token is still present; otherwise it clears the tokens and opens
 * LoginActivity. Without a session it goes straight to LoginActivity. The countdown is cancelled
 * in onDestroy so a splash that is closed early never navigates.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrilix.kedaimaster.databinding.ActivitySplashBinding;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.SessionManager;

public class SplashActivity extends AppCompatActivity {

    // ===== CONSTANTS =====
    private static final String TAG = "SplashActivity";
    /**
     * Counted in seconds and multiplied by 1000 below, so 3 becomes a 3000 ms countdown that ticks
     * every 1000 ms.
     */
    private static final long COUNTER_TIME = 3; // 3 detik

    // ===== BINDINGS =====
    ActivitySplashBinding binding;
    Preferences preferences;
    SessionManager sessionManager;
    AuthManager authManager;
    /** Cancelled when the screen is destroyed, so a rotated or closed splash starts nothing. */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        preferences = new Preferences(this);
        sessionManager = new SessionManager(this);
        authManager = AuthManager.getInstance(this);

        // Timer sebelum menentukan layar berikutnya
        countDownTimer = new CountDownTimer(COUNTER_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splash screen countdown
            }

            @Override
            public void onFinish() {
                // Cek login status dan refresh token jika diperlukan
                startMainActivity();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is always assigned in onCreate before this can run, so cancel() is never
        // called on null.
        countDownTimer.cancel();
    }

    // Menangani start MainActivity dengan auto refresh
    private void startMainActivity() {
        // SessionManager decides whether to try a refresh; AuthManager.isLoggedIn is only the
        // fallback after a failed refresh.
        if (sessionManager.isLoggedIn()) {
            Log.d(TAG, "\ud83d\udd04 User sudah login, mencoba refresh token otomatis...");

            // Auto refresh token saat splash screen
            authManager.refreshToken(success -> {
                // Wrapped in runOnUiThread so starting activities happens on the main thread,
                // whichever thread AuthManager uses for the callback.
                runOnUiThread(() -> {
                    if (success) {
                        Log.d(TAG, "\u2705 Token refresh berhasil! Lanjut ke MainActivity");
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Log.w(TAG, "\u26a0\ufe0f Token refresh gagal, cek access token...");

                        // Cek apakah masih punya access token
                        if (authManager.isLoggedIn()) {
                            Log.d(TAG, "\ud83d\udd11 Masih punya access token, lanjut ke MainActivity");
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        } else {
                            // Semua token expired, redirect ke Login
                            Log.d(TAG, "\ud83d\udeaa Tidak ada token, redirect ke LoginActivity");
                            // Tokens are cleared before moving to login, so LoginActivity's own
                            // isLoggedIn check does not send the user straight back to
                            // MainActivity.
                            authManager.clearTokens(); // Bersihkan semua token
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                });
            });
        } else {
            // User belum login
            Log.d(TAG, "\ud83d\udeaa User belum login, ke LoginActivity");
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }
    }
}
