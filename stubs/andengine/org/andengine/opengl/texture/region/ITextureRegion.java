/*
 * Stand-in for AndEngine's texture region type.
 */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
}
