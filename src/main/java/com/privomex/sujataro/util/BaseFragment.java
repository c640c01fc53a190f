/*
 * Gives admin fragments a long toast whose context comes from getActivity(), so it must be called
 * while the fragment is attached.
 */
package com.privomex.sujataro.util;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Base of the admin screens' fragments.
 */
public class BaseFragment extends Fragment {

    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
