/*
 * Empty class with no fields or methods.
 */
package app.twitter.model;

public class EmptyState
{
}
