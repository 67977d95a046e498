// Stands in for AndEngine GLES1 (no GL): how the view is sized (type only).
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
