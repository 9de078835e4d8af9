/*
 * Stand-in for AndEngine's texture region: marks an image loaded for a sprite; nothing is drawn.
 */
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
}
