package com.ixlelix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    // Sets up the screen's content; subclasses override it.
    protected void initActivity(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Returns true if the result was handled here. Nothing is, so Facebook gets every result.
     */
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
