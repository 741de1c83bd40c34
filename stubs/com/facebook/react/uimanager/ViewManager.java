// Stand-in for React Native's ViewManager: a native view that a package may offer.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
}
