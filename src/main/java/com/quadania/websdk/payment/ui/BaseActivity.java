/*
 * An Activity subclass that adds no behaviour of its own.
 */
package com.quadania.websdk.payment.ui;

import android.app.Activity;

public class BaseActivity extends Activity {

}
