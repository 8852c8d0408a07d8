/*
 * Contract for looking up fragments by key, checking readiness, opening transactions and selecting
 * a page by index and mode.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public abstract class FragmentSwitcher {
    public abstract Fragment getFragment(String key);

    public abstract boolean isReady();

    public abstract FragmentTransaction beginTransaction();

    public abstract void selectPage(int index, int mode);
}
