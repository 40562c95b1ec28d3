/*
 * Holds typed references to the thirteen id-bearing views of the activity_h5 layout plus its root,
 * all found in one walk of the view tree. The static table maps each view id to a slot in the
 * array that mapBindings fills, and the constructor casts each slot into its final field, so slot
 * numbers and casts must stay in step. inflate builds the layout through DataBindingUtil, while
 * bind wraps an already inflated root after checking its tag. The dirty-flag field and
 * invalidateAll, hasPendingBindings and executeBindings follow the library's rebind cycle, but no
 * variables are bound, so the cycle writes nothing to the views.
 */
package com.fentalio.dqt.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fentalio.dqt.R;
import com.fentalio.widget.FullScreenLinearLayout;
import com.fentalio.widget.LJWebView;

public class ActivityH5Binding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root, so ids take slots 1 to 13; a view in the layout whose id is
        // not listed here gets no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvPingMs, 1);
        sViewsWithIds.put(R.id.showWV, 2);
        sViewsWithIds.put(R.id.iv_boka_logo, 3);
        sViewsWithIds.put(R.id.rl_welcome, 4);
        sViewsWithIds.put(R.id.rl_net_error, 5);
        sViewsWithIds.put(R.id.tvUrl, 6);
        sViewsWithIds.put(R.id.tvVersion, 7);
        sViewsWithIds.put(R.id.btn_refresh, 8);
        sViewsWithIds.put(R.id.container, 9);
        sViewsWithIds.put(R.id.btnTestBokaApi, 10);
        sViewsWithIds.put(R.id.recyclerView, 11);
        sViewsWithIds.put(R.id.btnReceiptPrint, 12);
        sViewsWithIds.put(R.id.btnDisConn, 13);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView tvPingMs;
    @NonNull
    public final LJWebView showWV;
    @NonNull
    public final ImageView ivBokaLogo;
    @NonNull
    public final RelativeLayout rlWelcome;
    @NonNull
    public final RelativeLayout rlNetError;
    @NonNull
    public final TextView tvUrl;
    @NonNull
    public final TextView tvVersion;
    @NonNull
    public final Button btnRefresh;
    @NonNull
    public final FullScreenLinearLayout container;
    @NonNull
    public final Button btnTestBokaApi;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button btnReceiptPrint;
    @NonNull
    public final Button btnDisConn;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ActivityH5Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero is the number of observable fields this binding watches, which is why onFieldChange
        // has no cases.
        super(bindingComponent, root, 0);
        // Length 14 is the 13 mapped slots plus the root at slot 0; giving an id a slot above 13
        // would fall outside this array.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clearing the root's tag removes the layout marker that bind checks, so a second bind on
        // this same view throws.
        this.mboundView0.setTag(null);
        this.tvPingMs = (TextView) bindings[1];
        this.showWV = (LJWebView) bindings[2];
        this.ivBokaLogo = (ImageView) bindings[3];
        this.rlWelcome = (RelativeLayout) bindings[4];
        this.rlNetError = (RelativeLayout) bindings[5];
        this.tvUrl = (TextView) bindings[6];
        this.tvVersion = (TextView) bindings[7];
        this.btnRefresh = (Button) bindings[8];
        this.container = (FullScreenLinearLayout) bindings[9];
        this.btnTestBokaApi = (Button) bindings[10];
        this.recyclerView = (RecyclerView) bindings[11];
        this.btnReceiptPrint = (Button) bindings[12];
        this.btnDisConn = (Button) bindings[13];
        // Stores this binding on the root view so the library can find it again from the view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, the one flag this binding defines, replacing the all-ones start
                // value of the field; hasPendingBindings then reports true until executeBindings
                // runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the flags to zero under the lock marks the pending rebind as consumed;
            // nothing is written to the views afterwards because the layout has no expressions.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityH5Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the process-wide default component held by DataBindingUtil, which is null if none
        // was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityH5Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil so the layout's tagged root is turned into this
        // class; with attachToRoot true the new view is also added to root.
        return DataBindingUtil.<ActivityH5Binding>inflate(inflater, R.layout.activity_h5, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityH5Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityH5Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Example: a root inflated from activity_h5 carries the tag layout/activity_h5_0 and
        // passes; a view from another layout, or one already bound and so untagged, fails with a
        // message ending in its tag, such as null.
        if (!"layout/activity_h5_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityH5Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
