/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.tnkfactory.ad.pub.action;

final class AdInternal {
	
}
