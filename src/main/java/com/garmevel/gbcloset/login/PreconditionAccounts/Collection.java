package com.garmevel.gbcloset.login.PreconditionAccounts;

/**
 * An empty, package-private generic type; ClosetState's third constructor takes it as parameters.
 */
class Collection<T> {
}
