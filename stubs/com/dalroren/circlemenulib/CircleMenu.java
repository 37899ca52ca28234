// Stand-in for the circular floating menu library bundled as com.dalroren.circlemenulib (only its
// R is in the tree; no registry serves it). Own code: the sub-menu views are laid on the
// activity's content frame around the centre view, at the radius and between the angles given.
package com.dalroren.circlemenulib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CircleMenu {

    public interface OnMenuStateListener {
        void onMenuOpened(CircleMenu menu);

        void onMenuClosed(CircleMenu menu);
    }

    public static class Builder {
        private final Activity activity;
        private int startAngle = 180;
        private int endAngle = 270;
        private int radius = 100;
        private View centerView;
        private final List<View> subMenus = new ArrayList<View>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder addSubMenu(View view) {
            subMenus.add(view);
            return this;
        }

        public Builder setCenterView(View centerView) {
            this.centerView = centerView;
            return this;
        }

        public CircleMenu build() {
            return new CircleMenu(this);
        }
    }

    private final Activity activity;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final View centerView;
    private final List<View> subMenus;
    private OnMenuStateListener listener;
    private boolean opened = false;

    private CircleMenu(Builder builder) {
        activity = builder.activity;
        startAngle = builder.startAngle;
        endAngle = builder.endAngle;
        radius = builder.radius;
        centerView = builder.centerView;
        subMenus = builder.subMenus;
    }

    public void setOnMenuStateListener(OnMenuStateListener listener) {
        this.listener = listener;
    }

    /**
     * A click on the centre view opens the menu, or closes it when open.
     */
    public void bindCenterClick() {
        if (centerView == null) {
            return;
        }
        centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    close(true);
                } else {
                    open(true);
                }
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animated) {
        if (opened || centerView == null) {
            return;
        }
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        int[] center = new int[2];
        centerView.getLocationOnScreen(center);
        int[] origin = new int[2];
        content.getLocationOnScreen(origin);
        int cx = center[0] - origin[0] + centerView.getWidth() / 2;
        int cy = center[1] - origin[1] + centerView.getHeight() / 2;
        int count = subMenus.size();
        for (int i = 0; i < count; i++) {
            View item = subMenus.get(i);
            double angle = Math.toRadians(count == 1 ? startAngle
                    : startAngle + (endAngle - startAngle) * i / (double) (count - 1));
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            int w = lp != null && lp.width > 0 ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            params.leftMargin = cx + (int) (radius * Math.cos(angle)) - Math.max(w, 0) / 2;
            params.topMargin = cy + (int) (radius * Math.sin(angle)) - Math.max(h, 0) / 2;
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            content.addView(item, params);
        }
        opened = true;
        if (listener != null) {
            listener.onMenuOpened(this);
        }
    }

    public void close(boolean animated) {
        if (!opened) {
            return;
        }
        for (View item : subMenus) {
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
        }
        opened = false;
        if (listener != null) {
            listener.onMenuClosed(this);
        }
    }

    /**
     * Takes the sub-menus off the screen and drops the listener.
     */
    public void release() {
        close(false);
        listener = null;
    }
}
