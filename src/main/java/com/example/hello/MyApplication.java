/*
 * Application subclass with no code of its own beyond extending LightApplication.
 */
package com.example.hello;

import com.lt.sdk.base.app.LightApplication;

public class MyApplication extends LightApplication {
}
