// Replacement of the rainbow core library's REST callback, written from this app's calls to it.
package com.jin.rainbow.net.callback;

public interface ISuccess {
    void onSuccess(String response);
}
