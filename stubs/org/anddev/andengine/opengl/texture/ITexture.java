// Stands in for AndEngine GLES1 (no GL): a texture (type only; nothing is uploaded).
package org.anddev.andengine.opengl.texture;

public interface ITexture {
}
