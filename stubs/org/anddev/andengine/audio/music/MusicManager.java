// Stands in for AndEngine GLES1 (no GL): the owner of the music (nothing to manage here).
package org.anddev.andengine.audio.music;

public class MusicManager {
}
