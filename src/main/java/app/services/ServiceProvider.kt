/*
 * Marks a ValueLookup as a provider of services of type T.
 */
package app.services

import app.route.ValueLookup

interface ServiceProvider<T> : ValueLookup<T>
