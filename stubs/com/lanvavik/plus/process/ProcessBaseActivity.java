package com.lanvavik.plus.process;

import android.app.Activity;

/**
 * Stand-in for the maker's base activity library, which is not served: a plain Activity.
 */
public class ProcessBaseActivity extends Activity {
}
