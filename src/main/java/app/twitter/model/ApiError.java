/*
 * Empty Gson model class for an API error; it declares no fields.
 */
package app.twitter.model;

@SuppressWarnings("unused")
public class ApiError {
}
