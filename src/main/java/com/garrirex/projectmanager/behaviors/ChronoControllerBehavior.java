/*
 * CoordinatorLayout behavior that shrinks a view's height so it ends above a dependency view that
 * has the same tag.
 */
package com.garrirex.projectmanager.behaviors;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class ChronoControllerBehavior extends CoordinatorLayout.Behavior<View> {

    public ChronoControllerBehavior(Context context, AttributeSet attrs) {

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getTag() != null && child.getTag() != null && dependency.getTag().toString().equals(child.getTag().toString());
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: with a 1000 px parent and a 200 px dependency at translation 0, the value is
        // -200 and the child becomes 800 px high; a dependency moved down by 200 or more gives the
        // full height.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.getLayoutParams().height = (int) (parent.getHeight() + translationY);
        child.requestLayout();
        return true;
    }
}
