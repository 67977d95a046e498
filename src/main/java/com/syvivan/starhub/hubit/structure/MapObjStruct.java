/*
 * Mutable data holder grouping an integer with a Position and a Size.
 */
package com.syvivan.starhub.hubit.structure;

public class MapObjStruct {
    
    public int num;
    public Position position;
    public Size size;    
}
