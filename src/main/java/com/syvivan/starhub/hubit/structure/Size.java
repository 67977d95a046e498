/*
 * Holds two public floats that any holder can change in place.
 */
package com.syvivan.starhub.hubit.structure;

/**
 * Mutable width/height pair.
 */
public class Size {
    
    public float width;
    public float height;
    
    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
