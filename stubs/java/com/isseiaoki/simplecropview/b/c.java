// Stand-in for SimpleCropView's load callback: a() when the image could not be loaded, b() when it is shown.
package com.isseiaoki.simplecropview.b;

public interface c {
    void a();

    void b();
}
