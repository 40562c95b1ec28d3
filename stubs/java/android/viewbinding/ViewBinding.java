// Stand-in for androidx/android.viewbinding's ViewBinding (its artifact is not on Maven Central):
// the one interface the databinding library's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
