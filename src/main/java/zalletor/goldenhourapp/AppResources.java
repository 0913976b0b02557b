/*
 * Declares an empty final class with no fields or methods.
 */
package zalletor.goldenhourapp;

public final class AppResources
{
}
