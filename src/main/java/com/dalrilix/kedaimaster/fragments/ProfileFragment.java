/*
 * Shows the stored username and email and routes three buttons: two open other activities and the
 * third logs out. onCreateView builds the view, creates the Preferences reader and keeps the two
 * text views in fields. onResume then fills them through showUser, so the fields must be set
 * before any resume. Logging out clears tokens through AuthManager and restarts at LoginActivity
 * in a fresh task.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.EditProfileActivity;
import com.dalrilix.kedaimaster.activitys.HistoryTransactionActivity;
import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.utils.Preferences;

/**
 * Profile tab: the signed-in user as LoginActivity stored it, and the entries to edit the profile,
 * see today's transactions and log out.
 */
public class ProfileFragment extends Fragment {

    private Preferences preferences;
    private TextView tvUsername;
    private TextView tvEmail;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // requireContext throws IllegalStateException when the fragment is not attached, which
        // cannot be the case inside onCreateView.
        preferences = new Preferences(requireContext());

        tvUsername = view.findViewById(R.id.tvUsername);
        tvEmail = view.findViewById(R.id.tvEmail);

        view.findViewById(R.id.btnEditProfile).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), EditProfileActivity.class)));
        view.findViewById(R.id.btnHistory).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), HistoryTransactionActivity.class)));
        view.findViewById(R.id.btnLogout).setOnClickListener(v -> logout());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, so a username saved in EditProfileActivity shows at once.
        showUser();
    }

    private void showUser() {
        tvUsername.setText(preferences.getPreferencesString("username"));
        tvEmail.setText(preferences.getPreferencesString("email"));
    }

    private void logout() {
        AuthManager.getInstance(requireContext()).clearTokens();
        Intent intent = new Intent(requireContext(), LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK. The pair
        // removes every activity in the task, so Back cannot return to the profile after logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }
}
