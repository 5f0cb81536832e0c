/*
 * Data-binding class for the activity_databanding layout that shows a DataBandingTestModel's name
 * and age in two TextViews. The constructor maps the layout's three bound views, clears their tags
 * and forces a first bind. setBanner and invalidateAll set bits in mDirtyFlags and request a
 * rebind. executeBindings later reads and clears those bits under the lock and copies name and age
 * into the views. Every static inflate and bind entry point ends in the constructor, and bind
 * checks the root view's tag first.
 */
package com.galravo.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.activity.databandingtest.DataBandingTestModel;

public class ActivityDatabandingBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private DataBandingTestModel mBanner;
    /**
     * Bit 1 means the banner changed and bit 2 means everything is invalid; starting at -1 sets
     * every bit, so nothing counts as bound yet.
     */
    private long mDirtyFlags = -1L;

    public ActivityDatabandingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 is the number of bound views: index 0 is the root LinearLayout, and 1 and 2 are the
        // name and age TextViews.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag((Object) null);
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bits are replaced by the invalidate-all bit
            // 2, which executeBindings tests with mask 3.
            this.mDirtyFlags = 2;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until the first executeBindings clears the flags.
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 1 is the banner; any other id returns false so the caller knows the
            // variable was not taken.
            case 1:
                this.setBanner((DataBandingTestModel) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setBanner(DataBandingTestModel Banner) {
        this.mBanner = Banner;
        synchronized (this) {
            // Bit 1 marks only the banner as changed; it is ORed so a pending invalidate-all bit
            // is kept.
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    public DataBandingTestModel getBanner() {
        return this.mBanner;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        // The flags are copied and reset under the lock, so a setBanner arriving during binding
        // sets fresh bits and gets another pass instead of being lost.
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String bannerAge = null;
        String bannerName = null;
        DataBandingTestModel Banner = this.mBanner;


        // Mask 3 covers both bits, so either a new banner or a full invalidation refreshes the
        // views; for example, flags of 1 give 1 & 3 = 1, which is non-zero.
        if ((dirtyFlags & 3L) != 0L) {
            // With no banner, both strings stay null and the TextViews are given null text.
            if (Banner != null) {
                bannerAge = Banner.getAge();
                bannerName = Banner.getName();
            }
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, bannerName);
            TextViewBindingAdapter.setText(this.mboundView2, bannerAge);
        }

    }

    public static ActivityDatabandingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDatabandingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityDatabandingBinding) DataBindingUtil.inflate(inflater, R.layout.activity_databanding, root, attachToRoot, bindingComponent);
    }

    public static ActivityDatabandingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDatabandingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then goes through bind, so the same tag
        // check applies.
        return bind(inflater.inflate(R.layout.activity_databanding, (ViewGroup) null, false), bindingComponent);
    }

    public static ActivityDatabandingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDatabandingBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry the tag "layout/activity_databanding_0"; any other tag, null
        // included, throws and puts the actual tag in the message.
        if (!("layout/activity_databanding_0".equals(view.getTag()))) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ActivityDatabandingBinding(bindingComponent, view);
        }
    }
}
