/*
 * Base for screens shown over an activity: beforeAttach and afterAttach run around attaching,
 * beforeDetach and afterDetach around detaching, and each calls no-op hooks that subclasses
 * override.
 */
package net.fensaria.islandtv;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * A screen that ActivityTracker lays over the activity's content. The hooks run around attaching
 * and detaching; each screen overrides the ones it needs.
 */
public abstract class BaseView {
    public AppCompatActivity activity;
    public View rootView;
    public View view;

    public BaseView(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * view falls back to rootView when a subclass set none; the animated flag is passed on to both
     * hooks.
     */
    public void beforeAttach(boolean animated) {
        if (view == null) {
            view = rootView;
        }
        onVisibilityChanged(animated);
        registerListener(animated);
    }

    public void afterAttach(boolean animated) {
        onShowChanged(animated);
        animateIn(animated);
    }

    public void beforeDetach() {
        unregisterListener();
    }

    public void afterDetach() {
        onDetach();
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void registerListener(boolean recursive) {
    }

    public void onShowChanged(boolean shown) {
    }

    public void animateIn(boolean animated) {
    }

    public void unregisterListener() {
    }

    public void onDetach() {
    }

    /**
     * Default answer is false; screens that handle back override it.
     */
    public boolean goBack() {
        return false;
    }
}
