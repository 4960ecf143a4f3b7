/*
 * AndroidX counterpart of LauncherFragmentPlatform: it carries the frame and session IDs in its
 * arguments, builds a LauncherFragmentDelegate in onCreate and forwards onActivityResult, onResume
 * and onSaveInstanceState to it.
 */
package net.belvevo.sdk.rewardedad.internal.launcher;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.UUID;

import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.ui.FragmentWrapper;

public class LauncherFragmentSupport extends Fragment {

    private static final String EXTRA_FRAME_ID =
            LauncherFragmentSupport.class.getName() + ".EXTRA_FRAME_ID";
    private static final String EXTRA_SESSION_ID =
            LauncherFragmentSupport.class.getName() + ".EXTRA_SESSION_ID";

    private @NonNull
    LauncherFragmentDelegate delegate;

    public static LauncherFragmentSupport createInstance(
            @NonNull String frameId,
            @NonNull UUID sessionId
    ) {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAME_ID, frameId);
        // The UUID is stored as a string and parsed back with UUID.fromString in onCreate.
        args.putString(EXTRA_SESSION_ID, sessionId.toString());

        LauncherFragmentSupport fragment = new LauncherFragmentSupport();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first; the delegate then reports onClosed only for an OK result with its
        // REQUEST_CODE and detaches the fragment in every case.
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String frameId = getArguments().getString(EXTRA_FRAME_ID);
        UUID sessionId = UUID.fromString(getArguments().getString(EXTRA_SESSION_ID));
        ConsoleLogger logger = new ConsoleLogger(frameId, sessionId);
        // FragmentWrapper.from gives the delegate this fragment's context, activity and parent
        // manager; the saved state supplies the started flag.
        delegate = new LauncherFragmentDelegate(FragmentWrapper.from(this), savedInstanceState, frameId,
                sessionId, logger);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the delegate's started flag so a recreated fragment skips the launch.
        delegate.onSaveInstanceState(outState);
    }

}
