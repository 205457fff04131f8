/*
 * An empty class that declares no fields or methods of its own.
 */
package com.selvevik.lite.app.main.login;

public class ResetPasswordCallback {
}
