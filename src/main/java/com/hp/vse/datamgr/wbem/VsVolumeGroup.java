/*
 * Holds a named volume group with two growable collections, one of logical and one of physical
 * volumes, each kept in the order the add calls were made.
 */
package com.hp.vse.datamgr.wbem;

import java.util.ArrayList;
import java.util.Collection;

public class VsVolumeGroup{

	private String name;
	private Collection lvols;
	private Collection pvols;

	public VsVolumeGroup(String name){

		this.lvols = new ArrayList(10);
		this.pvols = new ArrayList(4);
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public void addLogicalVolume( VsLogicalVolume lvol ){
		this.lvols.add( lvol );
	}

	public void addPhysicalVolume( VsPhysicalVolume pvol ){
		this.pvols.add( pvol );
	}

	/**
	 * Returns the internal collection itself, so additions made by callers change this group.
	 */
	public Collection getLogicalVolumes(){
		return lvols;
	}

	public Collection getPhysicalVolumes(){
		return pvols;
	}

	/**
	 * Prints only the name; neither volume collection is included.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();

		buf.append( "[\n" );
		buf.append( "Name:            " ).append( getName() );

		buf.append( "]" );

		return buf.toString();
	}
}
