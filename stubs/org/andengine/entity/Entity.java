/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

/**
 * A node of the scene graph. An update runs its entity modifiers, then its update handlers, then
 * its children's updates.
 */
public class Entity implements IEntity {
	private float mX;
	private float mY;
	private float mWidth;
	private float mHeight;
	private boolean mVisible = true;
	private int mZIndex;
	private Object mUserData;
	private Color mColor = new Color(1, 1, 1);
	private float mAlpha = 1;
	private Entity mParent;
	private final List<Entity> mChildren = new ArrayList<Entity>();
	private final List<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				this.mEntityModifiers.remove(modifier);
			}
		}
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		for (final Entity child : new ArrayList<Entity>(this.mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/** Called before drawing; nothing is drawn here. */
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
	}

	public void attachChild(final Entity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	public boolean detachChild(final IEntity pEntity) {
		if (!this.mChildren.remove(pEntity)) {
			return false;
		}
		((Entity) pEntity).mParent = null;
		return true;
	}

	public boolean detachChild(final IEntityMatcher pEntityMatcher) {
		for (final Entity child : this.mChildren) {
			if (pEntityMatcher.matches(child)) {
				return this.detachChild(child);
			}
		}
		return false;
	}

	public List<Entity> getChildren() {
		return this.mChildren;
	}

	/** Every descendant that the matcher matches, depth first. */
	public ArrayList<IEntity> query(final IEntityMatcher pEntityMatcher) {
		final ArrayList<IEntity> result = new ArrayList<IEntity>();
		for (final Entity child : this.mChildren) {
			if (pEntityMatcher.matches(child)) {
				result.add(child);
			}
			result.addAll(child.query(pEntityMatcher));
		}
		return result;
	}

	public void sortChildren() {
		Collections.sort(this.mChildren, new Comparator<Entity>() {
			@Override
			public int compare(final Entity pA, final Entity pB) {
				return Integer.compare(pA.mZIndex, pB.mZIndex);
			}
		});
	}

	/**
	 * Sorts at once whatever pImmediate is, unlike AndEngine, where false only marks the children
	 * to be sorted before the next draw.
	 */
	public void sortChildren(final boolean pImmediate) {
		this.sortChildren();
	}

	public boolean hasParent() {
		return this.mParent != null;
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public void setX(final float pX) {
		this.mX = pX;
	}

	public float getY() {
		return this.mY;
	}

	public void setY(final float pY) {
		this.mY = pY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	/** Nothing is scaled in this game. */
	public float getWidthScaled() {
		return this.mWidth;
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/**
	 * Tests the entity's own box in its parent's coordinates, ignoring its parents' positions,
	 * unlike AndEngine, which checks the shape as placed in the scene through its parents.
	 */
	public boolean contains(final float pX, final float pY) {
		return pX >= this.mX && pX <= this.mX + this.mWidth && pY >= this.mY
				&& pY <= this.mY + this.mHeight;
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public Object getUserData() {
		return this.mUserData;
	}

	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mColor = new Color(pRed, pGreen, pBlue);
	}

	public void setColor(final Color pColor) {
		this.mColor = pColor;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}
}
