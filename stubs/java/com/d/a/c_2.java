// Stand-in for the colour picker library's wheel type (c_2.a.FLOWER); the swatch dialog has one look.
package com.d.a;

public class c_2 {
    public enum a {
        FLOWER
    }
}
