/*
 * Service lookup contract, extending ServiceLookup without adding members.
 */
package services

import app.route2.ServiceLookup

interface ServiceLocator : ServiceLookup
