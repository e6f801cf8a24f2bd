/*
 * Holds a static isLoggingEnabled flag, false by default, and a static initLog method.
 */
package com.mirodor.utils;

public class Logger
{
    private static boolean isLoggingEnabled = false;

    public static void initLog()
    {
    }
}
