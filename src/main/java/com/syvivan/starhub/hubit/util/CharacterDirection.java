/*
 * Enumerates the four facing directions: up, down, left and right.
 */
package com.syvivan.starhub.hubit.util;

public enum CharacterDirection
{
    kCharacterDirectionUp,
    kCharacterDirectionDown,
    kCharacterDirectionLeft,
    kCharacterDirectionRight,
}
