/*
 * Package-private enum of five detail levels, ordered from LIGHT to FULL.
 */
package app.solvitix.view;

enum DetailLevel
{
    LIGHT, EASY, MEDIUM, ADVANCED, FULL
}
