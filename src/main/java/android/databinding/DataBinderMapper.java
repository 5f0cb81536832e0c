/*
 * Resolves a layout tag to its layout id, and a layout id with its root view to a binding object.
 * It also turns a binding-variable id into its name through a fixed key table. Only the
 * activity_databanding layout is recognised; any other tag gives 0, and any other id gives null.
 */
package android.databinding;

import android.view.View;

import com.galravo.video.R;
import com.galravo.video.databinding.ActivityDatabandingBinding;

/**
 * What the data-binding compiler generates for this app: maps the one bound layout
 * (activity_databanding) to its binding class. DataBindingUtil creates it and calls it.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A match binds the existing view hierarchy through the generated binding class. Every
        // other layout id falls through to null.
        if (layoutId == R.layout.activity_databanding) {
            return ActivityDatabandingBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Returns null for every input, so multi-root layouts get no binding from this mapper.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        if ("layout/activity_databanding_0".equals(tag)) {
            return R.layout.activity_databanding;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Ids index straight into sKeys: 0 gives "_all", 1 gives "banner", and -1 or 2 gives null
        // rather than throwing.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        static String[] sKeys = new String[]{"_all", "banner"};
    }
}
