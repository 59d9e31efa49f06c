/*
 * Empty Gson model class with no fields or methods.
 */
package app.twitter.model;

@SuppressWarnings("unused")
public class Metadata {}
