/*
 * Declares an empty interface with no methods, constants or supertypes.
 */
package com.obdarel.eazytype.spanish.free;

public interface Marker 
{
	
}
