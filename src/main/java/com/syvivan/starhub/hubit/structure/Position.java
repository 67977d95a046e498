/*
 * Its fields are public and mutable. The copy constructor makes an independent Position, so
 * changing the copy leaves the source alone.
 */
package com.syvivan.starhub.hubit.structure;

/**
 * Mutable x/y pair in map or screen coordinates.
 */
public class Position {
    
    public float x;
    public float y;
    
    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }
    
    public Position(Position pPosition) {
        this(pPosition.x, pPosition.y);
    }
}
