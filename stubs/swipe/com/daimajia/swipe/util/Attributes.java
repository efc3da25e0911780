// Small working replacement of AndroidSwipeLayout's Attributes (com.daimajia.swipe is served by no registry here).
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: opening a row closes the others. Multiple: rows open independently. */
    public enum Mode { Single, Multiple }
}
