package com.cyvaza.nile.common.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Root of every activity of the app.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
