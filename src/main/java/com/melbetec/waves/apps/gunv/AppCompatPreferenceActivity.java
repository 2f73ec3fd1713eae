package com.melbetec.waves.apps.gunv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * Content, menu, action-bar and title calls below go to the object from getDelegate() rather than
 * straight to the superclass, so every override must keep using getDelegate().
 */
public abstract class AppCompatPreferenceActivity extends androidx.appcompat.app.d_2 {

    private androidx.appcompat.app.g_2 mDelegate;

    /**
     * Adds a view to the activity content through the delegate.
     *
     * @param view
     *            The view to add
     * @param params
     *            Layout parameters for the view
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().e(view, params);
    }

    @Override
    public androidx.appcompat.app.g_2 getDelegate() {
        // Created on first use and cached, so every caller, including the first lines of onCreate,
        // gets the same instance for the whole activity lifetime.
        if (mDelegate == null) {
            mDelegate = androidx.appcompat.app.g_2.h(this, null);
        }
        return mDelegate;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().q();
    }

    @Override
    public androidx.appcompat.app.a_2 getSupportActionBar() {
        return getDelegate().s();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().u();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().w(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both delegate calls run before super.onCreate; the other lifecycle overrides call super
        // first. Keep each order as written.
        getDelegate().t();
        getDelegate().x(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Super runs first; the delegate call comes last, after the activity itself has been torn
        // down.
        super.onDestroy();
        getDelegate().y();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().z(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().A();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().D();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().N(title);
    }

    /**
     * Set the activity content from a layout resource.  The resource will be
     * inflated, adding all top-level views to the activity.
     *
     * @param layoutResID Resource ID to be inflated.
     */
    @Override
    public void setContentView(int layoutResID) {
        getDelegate().H(layoutResID);
    }

    /**
     * Set a {@link Toolbar} to act as the action bar for this Activity window.
     *
     * @param toolbar Toolbar to set as the Activity's action bar
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().L(toolbar);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().I(view);
    }

    /**
     * @see #setContentView(int)
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().J(view, params);
    }
}
