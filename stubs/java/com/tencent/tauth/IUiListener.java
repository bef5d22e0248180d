// Plain stand-in for the QQ open SDK (com.tencent.tauth) listener type, written from this app's calls to it.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
