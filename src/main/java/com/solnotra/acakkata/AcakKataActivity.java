package com.solnotra.acakkata;

import android.app.Activity;

/** The app's base activity. */
public class AcakKataActivity extends Activity {
}
