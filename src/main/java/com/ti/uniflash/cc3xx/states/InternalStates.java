package com.ti.uniflash.cc3xx.states;

import com.ti.uniflash.session.support.IPropertyStore;

/**
 * This class holds the state of the CC3xx plugin
 */
public enum InternalStates
{
	INSTANCE;

	private boolean mActive;
	private IPropertyStore mPropStore;


	public void setActive(boolean active)
	{
		mActive = active;
	}


	/**
	 * Set the property store the plugin works with, without saving it
	 */
	public void setPropStoreNoSave(IPropertyStore propStore)
	{
		mPropStore = propStore;
	}


	public IPropertyStore getPropStore()
	{
		return mPropStore;
	}
}
