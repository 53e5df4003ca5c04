/*
 * Empty package-private class with no fields or methods.
 */
package com.alvilin.launcher.widget;

class EmptyPlaceholder {
}
