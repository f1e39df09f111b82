/*
 * Holds a fragment together with an integer index; both fields are fixed at construction.
 */
package app.screens;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public final class FragmentRecord implements Serializable {
    public final int index;
    public final Fragment fragment;

    public FragmentRecord(int index, Fragment fragment) {
        this.index=index;
        this.fragment=fragment;
    }
}
