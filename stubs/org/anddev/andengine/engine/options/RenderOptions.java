// Stands in for AndEngine GLES1 (no GL): nothing is rendered, so there is nothing to set.
package org.anddev.andengine.engine.options;

public class RenderOptions {
	public RenderOptions disableExtensionVertexBufferObjects() {
		return this;
	}
}
