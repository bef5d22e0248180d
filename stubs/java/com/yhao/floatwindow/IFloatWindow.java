// Replacement of the FloatWindow library (com.yhao.floatwindow) window type, written from this app's calls to it.
package com.yhao.floatwindow;

/** The window FloatWindow.get() hands back; the app only tests it for null. */
public interface IFloatWindow {
}
