/*
 * Stand-in for the Config class of the com.iaraby.db.helper library, which no package registry
 * serves. Written from this app's callers only: it names a database asset, its version and the
 * context that DatabaseHelper opens it with.
 */
package com.iaraby.db.helper;

import android.content.Context;

public class Config {
    final String name;
    final int version;
    final Context context;

    public Config(String name, int version, Context context) {
        this.name = name;
        this.version = version;
        this.context = context;
    }
}
