/*
 * Support-library Fragment subclass that adds no members or behaviour of its own.
 */
package com.norteren.lib.mvp;

import android.support.v4.app.Fragment;

public class BaseMvpFragment extends Fragment {
}
