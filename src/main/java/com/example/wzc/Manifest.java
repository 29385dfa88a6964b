/*
 * Holds one string constant naming a custom permission for the app.
 */
package com.example.wzc;

public final class Manifest {
    public static final class permission {
      public static final String wzc =
      "getui.permission.GetuiService.com.example.wzc";
    }
}
