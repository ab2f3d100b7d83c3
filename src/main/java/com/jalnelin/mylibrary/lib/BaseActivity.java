package com.jalnelin.mylibrary.lib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens: onCreate sets the layout that getLayoutResourceId names, and the screen
 * sets its title through SetTitle or setHeading.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
    }

    protected abstract int getLayoutResourceId();

    public void SetTitle(String title) {
        setTitle(title);
    }

    /**
     * Same as SetTitle.
     */
    public void setHeading(String heading) {
        SetTitle(heading);
    }
}
