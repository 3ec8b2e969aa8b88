package app.user;

/**
 * Declares no members and is package-private, so only this package can implement it.
 */
interface UserExtension {
}
