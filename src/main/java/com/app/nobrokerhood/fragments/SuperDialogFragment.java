/*
 * Empty DialogFragment subclass that adds no behavior of its own.
 */
package com.app.nobrokerhood.fragments;

import androidx.fragment.app.DialogFragment;

public class SuperDialogFragment extends DialogFragment {
}
