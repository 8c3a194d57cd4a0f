/*
 * Declares a public class that has no fields or methods.
 */
package com.garmevel.gbcloset.common.utils;

public class GBURLBuilder {

}
