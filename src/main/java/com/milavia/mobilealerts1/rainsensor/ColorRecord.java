package com.milavia.mobilealerts1.rainsensor;

/**
 * A drawing colour with channels from 0 to 1, as in the "c;r;g;b;a" command.
 */
public class ColorRecord {
    public float r;
    public float g;
    public float b;
    public float a;

    public ColorRecord() {
    }
}
