/*
 * Empty placeholder class with no fields, methods or constructors.
 */
package app.misc;

public class ReservedType {
}
