/*
 * Fixed set of plugin names.
 */
package com.quasadex;

import java.util.HashSet;
import java.util.Set;

public class Plugins {
    private static final Set<String> plugins = new HashSet<String>(){
        {
            add("bugly");
            add("tapdb");
            add("talkingdata");
            add("quicksdk");
        }
    };

    /**
     * Matches names exactly and case-sensitively, so "bugly" returns true and "Bugly" returns
     * false.
     */
    public static boolean installed(String name) {
        return plugins.contains(name);
    }
}
