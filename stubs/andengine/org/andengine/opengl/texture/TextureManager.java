/*
 * Stand-in for AndEngine's TextureManager: the engine's textures; nothing is uploaded.
 */
package org.andengine.opengl.texture;

public class TextureManager {
}
