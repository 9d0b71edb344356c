// Stand-in for SimpleCropView's load callback: onError when the image could not be loaded, onSuccess when it is shown.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onError();

    void onSuccess();
}
