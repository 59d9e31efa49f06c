package c.c.a;

/**
 * Stand-in for the Crashlytics kit (not served by any registry), under the minified name the code
 * uses: handed to d.a.a.a.f_2.a and never used; nothing is reported.
 */
public class a_2 {
}
