// Stand-in for androidx.databinding's runtime (ViewDataBinding), which Maven Central does not serve.
// Base of the generated binding classes: mapBindings walks an inflated layout and collects the
// views the generated code names (the root by its "layout/<name>_<n>" tag, other views by a
// "binding_<n>" tag or by their id), the binding is kept in a keyed tag of its root view, and
// invalidateAll/requestRebind schedule executeBindings on the main thread.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout";

    /**
     * Each bound root view keeps its binding in a keyed view tag, as the real runtime does. The key
     * must be an application resource id: the id "dataBinding" declared in the app's resources
     * (res/values/ids_pcloset.xml). Without it, bindings are kept in a map keyed by the view.
     */
    private static final String TAG_KEY_NAME = "dataBinding";
    private static int sTagKey = -1;
    private static final Map<View, ViewDataBinding> sBindings = new WeakHashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private final DataBindingComponent mBindingComponent;
    private final int mLocalFieldCount;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = checkAndCastToBindingComponent(bindingComponent);
        mRoot = root;
        mLocalFieldCount = localFieldCount;
    }

    private static DataBindingComponent checkAndCastToBindingComponent(Object component) {
        if (component == null) {
            return null;
        }
        if (!(component instanceof DataBindingComponent)) {
            throw new IllegalArgumentException("The provided bindingComponent parameter must be "
                    + "an instance of DataBindingComponent");
        }
        return (DataBindingComponent) component;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs the pending bindings now, on the calling (main) thread. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Schedules executePendingBindings on the main thread, once per batch of changes. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        sMainHandler.post(mRebindRunnable);
    }

    protected void setRootTag(View view) {
        int key = tagKey(view);
        if (key != 0) {
            view.setTag(key, this);
            return;
        }
        synchronized (sBindings) {
            sBindings.put(view, this);
        }
    }

    private static int tagKey(View view) {
        if (sTagKey == -1) {
            sTagKey = view.getResources().getIdentifier(TAG_KEY_NAME, "id",
                    view.getContext().getPackageName());
        }
        return sTagKey;
    }

    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        int key = tagKey(view);
        if (key != 0) {
            Object binding = view.getTag(key);
            return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
        }
        synchronized (sBindings) {
            return sBindings.get(view);
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
            int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                checkAndCastToBindingComponent(bindingComponent));
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(checkAndCastToBindingComponent(bindingComponent), view,
                layoutId);
    }

    /**
     * Collects the views of a layout into an array: slot n holds the view tagged "binding_n", the
     * root tagged "layout/..._n", or the view whose id viewsWithIds maps to n.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
            boolean isRoot) {
        if (getBinding(view) != null) {
            // Already the root of another binding: its views belong to that binding.
            return;
        }
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean isBound = false;
        if (tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            int index = parseTagIndex(tag, tag.lastIndexOf('_') + 1);
            if (index >= 0) {
                if (isRoot) {
                    if (bindings[index] == null) {
                        bindings[index] = view;
                    }
                    isBound = true;
                }
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            int index = parseTagIndex(tag, BINDING_TAG_PREFIX.length());
            if (index >= 0 && index < bindings.length) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                isBound = true;
            }
        }
        if (!isBound && viewsWithIds != null) {
            int id = view.getId();
            if (id > 0) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                mapBindings(bindingComponent, viewGroup.getChildAt(i), bindings, includes,
                        viewsWithIds, false);
            }
        }
    }

    private static int parseTagIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) {
            return -1;
        }
        int value = 0;
        for (int i = start; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /**
     * Included binding layouts of a layout. None of this project's binding layouts includes
     * another, so the generated classes always pass null.
     */
    protected static class IncludedLayouts {
    }
}
