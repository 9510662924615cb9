package com.elnoro.guanjia;

import android.app.Activity;

/**
 * Empty screen; MainActivity only builds an Intent for it and never starts it.
 */
public class TestActivity extends Activity {
}
