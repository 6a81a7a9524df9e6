// Stand-in for the ViewBinding interface (android.viewbinding, not served by any registry under
// this name): what the generated *Binding classes implement.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
