package com.belvebex.wallpaperalquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate() calls the subclass's setContentView(), so a subclass can
 * look up its views right after super.onCreate(). Up opens the first class named by
 * getParentClassNamesArray() that can be loaded.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Up: back to the parent, clearing what stands above it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Class<?> parentClass = ParentResolver.findParent(this);
        if (parentClass == null) {
            return false;
        }
        startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    /**
     * Tells whether the parent that an AndromoActivity names can be opened.
     */
    public static class ParentResolver {

        /**
         * Whether a class that the activity names as parent loads; the style that the caller
         * names ("material") finds parents the same way.
         */
        public boolean isReachable(Activity activity, String style) {
            return findParent((AndromoActivity) activity) != null;
        }

        static Class<?> findParent(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // try the next one
                }
            }
            return null;
        }
    }
}
