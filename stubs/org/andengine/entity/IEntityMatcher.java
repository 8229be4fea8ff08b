/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity;

public interface IEntityMatcher {
	boolean matches(IEntity pEntity);
}
