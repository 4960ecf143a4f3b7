/*
 * Gives the framework android.app.FragmentManager and the AndroidX FragmentManager one interface
 * for adding a fragment under a tag and removing it by tag. The from factories pick the variant:
 * an Activity gets Support if it is a FragmentActivity and Framework otherwise, and each fragment
 * type gets its own child fragment manager. The compiler picks the overload from the argument's
 * static type.
 */
package net.belvevo.sdk.rewardedad.internal.launcher;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentManagerWrapper<FM, F> {

    protected final @NonNull FM fm;
    private final @NonNull Context context;

    public FragmentManagerWrapper(@NonNull Context context, @NonNull FM fm) {
        this.fm = fm;
        this.context = context;
    }

    public @NonNull Context getContext() {
        return context;
    }

    /**
     * Adds the fragment without a container view, so it takes no place in the layout, and the
     * commit runs asynchronously.
     */
    public abstract void attachFragment(@NonNull F fragment, @NonNull String tag);

    /**
     * Returns false when no fragment carries the tag; true means a removal was committed, not that
     * it has already run.
     */
    public abstract boolean detachFragment(@NonNull String tag);

    public static @NonNull FragmentManagerWrapper<?, ?> from(@NonNull Activity activity) {
        if (activity instanceof FragmentActivity) {
            return new Support(activity, ((FragmentActivity) activity).getSupportFragmentManager());
        } else {
            return new Framework(activity, activity.getFragmentManager());
        }
    }

    public static @NonNull FragmentManagerWrapper<?, ?> from(@NonNull android.app.Fragment fragment) {
        return new Framework(fragment.getContext(), fragment.getChildFragmentManager());
    }

    public static @NonNull Support from(@NonNull Fragment fragment) {
        // requireContext throws IllegalStateException if the fragment is not attached to a
        // context.
        return new Support(fragment.requireContext(), fragment.getChildFragmentManager());
    }

    public static class Framework extends
            FragmentManagerWrapper<android.app.FragmentManager, android.app.Fragment> {

        public Framework(@NonNull Context context, @NonNull android.app.FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public void attachFragment(@NonNull android.app.Fragment fragment, @NonNull String tag) {
            this.fm.beginTransaction().add(fragment, tag).commit();
        }

        @Override
        public boolean detachFragment(@NonNull String tag) {
            android.app.Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
                return true;
            }
            return false;
        }
    }

    public static class Support extends
            FragmentManagerWrapper<FragmentManager, Fragment> {

        public Support(
                @NonNull Context context,
                @NonNull FragmentManager fm
        ) {
            super(context, fm);
        }

        @Override
        public void attachFragment(@NonNull Fragment fragment,
                @NonNull String tag) {
            this.fm.beginTransaction().add(fragment, tag).commit();
        }

        @Override
        public boolean detachFragment(@NonNull String tag) {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
                return true;
            }
            return false;
        }
    }
}
