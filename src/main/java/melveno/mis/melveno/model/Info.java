/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package melveno.mis.melveno.model;

public class Info {}
