// Stands in for AndEngine GLES1 (no GL): the owner of the sounds (nothing to manage here).
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
