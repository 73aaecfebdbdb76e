package com.ixlelix;

import android.support.v4.app.Fragment;

/**
 * Fragments of the login screen, shown one at a time in R.id.container.
 */
public class BaseFragment extends Fragment {

    // Shows fragment in place of this one; Back returns here.
    public void pushFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    // Pops one back-stack entry; the pop runs later, so several calls pop several entries.
    public void popFragment() {
        getFragmentManager().popBackStack();
    }
}
