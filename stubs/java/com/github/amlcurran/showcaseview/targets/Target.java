// Stand-in for ShowcaseView's Target: the screen point a showcase circles.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {

    /** No point on screen: nothing is circled. */
    Target NONE = new Target() {
        @Override
        public Point getPoint() {
            return null;
        }
    };

    Point getPoint();
}
