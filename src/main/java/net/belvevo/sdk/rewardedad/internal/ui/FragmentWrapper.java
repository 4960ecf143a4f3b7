/*
 * Gives one interface over platform android.app fragments and AndroidX fragments. Launcher code
 * can read the context, activity and view, start activities for a result, list child fragments and
 * reach the parent's fragment manager without knowing which kind of fragment it holds. Instances
 * come only from the two static from factories, which pick the Platform or Support subclass by
 * argument type. Each subclass forwards calls to the wrapped fragment returned by get. Child
 * fragments and parent managers come back wrapped again, so callers can walk a fragment tree in
 * either library the same way.
 */
package net.belvevo.sdk.rewardedad.internal.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.belvevo.sdk.rewardedad.internal.launcher.FragmentManagerWrapper;

public abstract class FragmentWrapper<T> {
    @NonNull
    private final T instance;

    /**
     * Private, so the nested Platform and Support classes are the only subclasses and the from
     * factories are the only way to build one.
     */
    private FragmentWrapper(@NonNull T fragment) {
        instance = fragment;
    }

    @NonNull
    public static Platform from(@NonNull Fragment fragment) {
        return new Platform(fragment);
    }

    @NonNull
    public static Support from(@NonNull androidx.fragment.app.Fragment fragment) {
        return new Support(fragment);
    }

    @NonNull
    public T get() {
        return instance;
    }

    @Nullable
    public abstract Context getContext();

    @Nullable
    public abstract Activity getActivity();

    @Nullable
    public abstract View getView();

    public abstract void startActivityForResult(@NonNull Intent intent, int requestCode);

    public abstract List<FragmentWrapper<T>> getFragments();

    public abstract FragmentManagerWrapper<?, ?> getParentFragmentManager();


    public static class Platform extends FragmentWrapper<Fragment> {
        private Platform(@NonNull Fragment fragment) {
            super(fragment);
        }

        @Nullable
        @Override
        public Context getContext() {
            return get().getContext();
        }

        @Nullable
        @Override
        public Activity getActivity() {
            return get().getActivity();
        }

        @Nullable
        @Override
        public View getView() {
            return get().getView();
        }

        @Override
        public void startActivityForResult(@NonNull Intent intent, int requestCode) {
            get().startActivityForResult(intent, requestCode);
        }

        @Override
        public List<FragmentWrapper<Fragment>> getFragments() {
            // The platform FragmentManager only offers getFragments from API 26 (O); below that
            // the child list is reported as empty rather than looked up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List<FragmentWrapper<Fragment>> out = new ArrayList<>();
                for (Fragment fragment : get().getChildFragmentManager().getFragments()) {
                    // Each child is wrapped through from, so the list holds Platform wrappers
                    // again.
                    out.add(from(fragment));
                }
                return out;
            } else {
                return new ArrayList<>();
            }
        }

        @Override
        public FragmentManagerWrapper<?, ?> getParentFragmentManager() {
            // A nested fragment reports the manager of its parent fragment; a top-level one falls
            // back to its activity's manager, and getActivity is null while the fragment is not
            // attached.
            Fragment f = get().getParentFragment();
            if (f != null) {
                return FragmentManagerWrapper.from(f);
            } else {
                return FragmentManagerWrapper.from(getActivity());
            }
        }
    }

    public static class Support extends FragmentWrapper<androidx.fragment.app.Fragment> {
        private Support(@NonNull androidx.fragment.app.Fragment fragment) {
            super(fragment);
        }

        @Nullable
        @Override
        public Context getContext() {
            return get().getContext();
        }

        @Nullable
        @Override
        public Activity getActivity() {
            return get().getActivity();
        }

        @Nullable
        @Override
        public View getView() {
            return get().getView();
        }

        @Override
        public void startActivityForResult(@NonNull Intent intent, int requestCode) {
            get().startActivityForResult(intent, requestCode);
        }

        @Override
        public List<FragmentWrapper<androidx.fragment.app.Fragment>> getFragments() {
            // AndroidX fragments expose the child list at every API level, so no version check is
            // needed here.
            List<FragmentWrapper<androidx.fragment.app.Fragment>> out = new ArrayList<>();
            for (androidx.fragment.app.Fragment fragment : get().getChildFragmentManager().getFragments()) {
                out.add(from(fragment));
            }
            return out;
        }

        @Override
        public FragmentManagerWrapper<?, ?> getParentFragmentManager() {
            // Same parent-first rule as the platform variant.
            androidx.fragment.app.Fragment f = get().getParentFragment();
            if (f != null) {
                return FragmentManagerWrapper.from(f);
            } else {
                return FragmentManagerWrapper.from(getActivity());
            }
        }
    }
}
