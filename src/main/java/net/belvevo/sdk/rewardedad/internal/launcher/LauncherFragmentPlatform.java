/*
 * A framework android.app.Fragment that hosts a LauncherFragmentDelegate, giving it the frame ID
 * and session ID from its arguments and forwarding onActivityResult, onResume and
 * onSaveInstanceState to it. It shows only an empty View.
 */
package net.belvevo.sdk.rewardedad.internal.launcher;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.ui.FragmentWrapper;

public class LauncherFragmentPlatform extends Fragment {

    private static final String EXTRA_FRAME_ID =
            LauncherFragmentPlatform.class.getName() + ".EXTRA_FRAME_ID";
    private static final String EXTRA_SESSION_ID =
            LauncherFragmentPlatform.class.getName() + ".EXTRA_SESSION_ID";

    /**
     * Assigned in onCreate; the forwarding callbacks use it without a null check.
     */
    private @NonNull
    LauncherFragmentDelegate delegate;

    public static LauncherFragmentPlatform createInstance(
            @NonNull String frameId,
            @NonNull UUID sessionId
    ) {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAME_ID, frameId);
        // Bundle has no UUID type, so the session ID is stored as a string and parsed back in
        // onCreate.
        args.putString(EXTRA_SESSION_ID, sessionId.toString());

        LauncherFragmentPlatform fragment = new LauncherFragmentPlatform();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String frameId = getArguments().getString(EXTRA_FRAME_ID);
        // UUID.fromString throws IllegalArgumentException if the stored string is not a valid
        // UUID; arguments set by createInstance always hold a valid one.
        UUID sessionId = UUID.fromString(getArguments().getString(EXTRA_SESSION_ID));
        ConsoleLogger logger = new ConsoleLogger(frameId, sessionId);
        // Each onCreate builds a new delegate that reads the saved started flag, so a recreated
        // fragment does not launch the ad activity again.
        delegate = new LauncherFragmentDelegate(FragmentWrapper.from(this), savedInstanceState,
                frameId, sessionId, logger);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        // container is null when the fragment is added without a container view, so the inflater's
        // context is used instead.
        return new View(container != null ? container.getContext() : inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }
}
