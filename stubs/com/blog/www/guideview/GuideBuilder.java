// Stand-in for GuideView's GuideBuilder (com.blog.www.guideview, served only from JitPack): collects the
// target view, the mask's look and the components, and builds the guide that shows them. The switches
// e and f keep their letter names: the callers only set them to false, which does not show their meaning.
package com.blog.www.guideview;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    View targetView;
    int alpha = 150;
    int padding;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int corner;
    int highlightWidth;
    int fullingColor = Color.BLACK;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener listener;

    /** Told when the guide is shown and when it is dismissed by a touch. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    /** The view to highlight. */
    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** The mask's opacity, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Space between the target and the highlight's edge, all round. */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** The mask's colour (the library's builder takes a colour resource id here); 0 keeps black. */
    public GuideBuilder setFullingColorId(int color) {
        if (color != Color.TRANSPARENT) {
            this.fullingColor = color;
        }
        return this;
    }

    /** The highlight's corner radius. */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public GuideBuilder setHighTargetPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public GuideBuilder setHighTargetPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }

    public GuideBuilder setHighTargetPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        return this;
    }

    /** The highlight's width, when it should not follow the target's. */
    public GuideBuilder setHighTargetWidth(int width) {
        this.highlightWidth = width;
        return this;
    }

    /** Whether a touch outside the highlight dismisses the guide. */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** Whether a touch on the highlight dismisses the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Whether the target is drawn above the mask; this stand-in always leaves a hole over it. */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        return this;
    }

    /** Perhaps whether the guide animates in and out; this stand-in does not animate. */
    public GuideBuilder e(boolean animated) {
        return this;
    }

    /** Perhaps whether the guide reacts to slides; this stand-in does not. */
    public GuideBuilder f(boolean slidable) {
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the guide. */
    public Guide createGuide() {
        return new Guide(this);
    }
}
